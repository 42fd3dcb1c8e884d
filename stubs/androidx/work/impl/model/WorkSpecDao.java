// Stand-in for WorkManager's WorkSpec dao (not served by any registry here).
package androidx.work.impl.model;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

public final class WorkSpecDao {
    public final WorkDatabase database;
    // Marks one work spec cancelled.
    public final SharedSQLiteStatement setCancelledState;

    public WorkSpecDao(WorkDatabase database) {
        this.database = database;
        this.setCancelledState = new SharedSQLiteStatement(database, "UPDATE workspec SET state=5 WHERE id=?");
    }

    // The state of a work spec, or -1 when there is none.
    public int getState(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(1, "SELECT state FROM workspec WHERE id=?");
        query.bindString(1, id);
        database.assertNotMainThread();
        Cursor cursor = database.query(query);
        try {
            // This gives an int, with -1 when there is no row, where WorkManager's dao returns a
            // WorkInfo.State or null.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
            query.release();
        }
    }

    // Ids of the unfinished work with this tag.
    public ArrayList<String> getUnfinishedWorkWithTag(String tag) {
        return database.queryStrings("SELECT id FROM workspec WHERE state NOT IN (3, 4, 5) AND id IN (SELECT work_spec_id FROM worktag WHERE tag=?)", tag);
    }

    // Ids of the work in a state.
    public ArrayList<String> idsInState(int state) {
        return database.queryStrings("SELECT id FROM workspec WHERE state=?", String.valueOf(state));
    }
}
