// Stand-in for Room's SharedSQLiteStatement (not served by any registry here).
package androidx.room;

import androidx.sqlite.db.framework.FrameworkSQLiteStatement;
import androidx.work.impl.WorkDatabase;

public class SharedSQLiteStatement {
    private final WorkDatabase database;
    private final String sql;

    public SharedSQLiteStatement(WorkDatabase database, String sql) {
        this.database = database;
        this.sql = sql;
    }

    public FrameworkSQLiteStatement acquire() {
        // Compiles anew on each call, while Room reuses one compiled statement.
        return new FrameworkSQLiteStatement(database.db.compileStatement(sql));
    }

    public void release(FrameworkSQLiteStatement statement) {
        statement.statement.close();
    }
}
