// Stand-in for Room's generated WorkDatabase_Impl (not served by any registry here): an in-memory SQLite
// database with the tables the first commit's SQL uses.
package androidx.work.impl;

import android.database.sqlite.SQLiteDatabase;

public final class WorkDatabase_Impl extends WorkDatabase {
    private final q0.p_2 workSpecDao = new q0.p_2(this);
    private final q0.c_2 dependencyDao = new q0.c_2(this);

    public WorkDatabase_Impl() {
        super(SQLiteDatabase.create(null));
        db.execSQL("CREATE TABLE workspec (id TEXT NOT NULL PRIMARY KEY, state INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE dependency (work_spec_id TEXT NOT NULL, prerequisite_id TEXT NOT NULL, PRIMARY KEY(work_spec_id, prerequisite_id))");
        db.execSQL("CREATE TABLE worktag (tag TEXT NOT NULL, work_spec_id TEXT NOT NULL, PRIMARY KEY(tag, work_spec_id))");
    }

    @Override
    public q0.p_2 t() {
        return workSpecDao;
    }

    @Override
    public q0.c_2 f() {
        return dependencyDao;
    }
}
