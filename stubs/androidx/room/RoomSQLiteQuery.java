// Stand-in for Room's RoomSQLiteQuery (not served by any registry here): SQL with its bound arguments.
package androidx.room;

import java.util.Arrays;

public final class RoomSQLiteQuery {
    public final String sql;
    // Arguments by their 1-based index; null binds SQL NULL.
    public final String[] args;

    private RoomSQLiteQuery(String sql, int count) {
        this.sql = sql;
        this.args = new String[count + 1];
    }

    public static RoomSQLiteQuery acquire(int count, String sql) {
        // Builds a fresh query on each call, while Room takes pooled instances.
        return new RoomSQLiteQuery(sql, count);
    }

    public void bindNull(int index) {
        args[index] = null;
    }

    public void bindString(int index, String value) {
        args[index] = value;
    }

    public void release() {
        Arrays.fill(args, null);
    }
}
