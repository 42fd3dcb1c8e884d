// Stand-in for Room's generated WorkDatabase_Impl (not served by any registry here): an in-memory SQLite
// database with the tables the first commit's SQL uses.
package androidx.work.impl;

import android.database.sqlite.SQLiteDatabase;

import androidx.work.impl.model.DependencyDao;
import androidx.work.impl.model.WorkSpecDao;

public final class WorkDatabase_Impl extends WorkDatabase {
    private final WorkSpecDao workSpecDao = new WorkSpecDao(this);
    private final DependencyDao dependencyDao = new DependencyDao(this);

    public WorkDatabase_Impl() {
        // This is an in-memory database with only the tables and columns used here, unlike Room's
        // generated class, which opens WorkManager's file database with its full schema.
        super(SQLiteDatabase.create(null));
        db.execSQL("CREATE TABLE workspec (id TEXT NOT NULL PRIMARY KEY, state INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE dependency (work_spec_id TEXT NOT NULL, prerequisite_id TEXT NOT NULL, PRIMARY KEY(work_spec_id, prerequisite_id))");
        db.execSQL("CREATE TABLE worktag (tag TEXT NOT NULL, work_spec_id TEXT NOT NULL, PRIMARY KEY(tag, work_spec_id))");
    }

    @Override
    public WorkSpecDao workSpecDao() {
        return workSpecDao;
    }

    @Override
    public DependencyDao dependencyDao() {
        return dependencyDao;
    }
}
