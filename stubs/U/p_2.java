// Stand-in for Room's SharedSQLiteStatement (not served by any registry here).
package U;

import androidx.work.impl.WorkDatabase;

public class p_2 {
    private final WorkDatabase database;
    private final String sql;

    public p_2(WorkDatabase database, String sql) {
        this.database = database;
        this.sql = sql;
    }

    public Z.i_2 a() {
        return new Z.i_2(database.db.compileStatement(sql));
    }

    public void n(Z.i_2 statement) {
        statement.statement.close();
    }
}
