// Stand-in for Room's RoomSQLiteQuery (not served by any registry here): SQL with its bound arguments.
package U;

import java.util.Arrays;

public final class m_2 {
    public final String sql;
    // Arguments by their 1-based index; null binds SQL NULL.
    public final String[] args;

    private m_2(String sql, int count) {
        this.sql = sql;
        this.args = new String[count + 1];
    }

    public static m_2 a(int count, String sql) {
        return new m_2(sql, count);
    }

    public void g(int index) {
        args[index] = null;
    }

    public void n(int index, String value) {
        args[index] = value;
    }

    public void b() {
        Arrays.fill(args, null);
    }
}
