// Stand-in for WorkManager's Room database (not served by any registry here), on android.database.sqlite.
// Work states: 0 enqueued, 1 running, 2 blocked, 3 succeeded, 4 failed, 5 cancelled.
package androidx.work.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.room.RoomSQLiteQuery;
import androidx.work.impl.model.DependencyDao;
import androidx.work.impl.model.WorkSpecDao;

import java.util.ArrayList;

public abstract class WorkDatabase {
    public final SQLiteDatabase db;

    protected WorkDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    // The WorkSpec dao.
    public abstract WorkSpecDao workSpecDao();

    // The Dependency dao.
    public abstract DependencyDao dependencyDao();

    // Refuses the main thread, as Room does without allowMainThreadQueries.
    public void assertNotMainThread() {
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    // Runs a query with its bound arguments.
    public Cursor query(RoomSQLiteQuery query) {
        // Unlike Room's query, this checks neither the thread nor the transaction, so callers must
        // call assertNotMainThread themselves first.
        return db.rawQueryWithFactory((database, driver, editTable, program) -> {
            for (int i = 1; i < query.args.length; i++) {
                if (query.args[i] == null) {
                    program.bindNull(i);
                } else {
                    program.bindString(i, query.args[i]);
                }
            }
            return new SQLiteCursor(driver, editTable, program);
        }, query.sql, null, null);
    }

    // The first column of every row of a query with one string argument.
    public ArrayList<String> queryStrings(String sql, String argument) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(1, sql);
        query.bindString(1, argument);
        assertNotMainThread();
        Cursor cursor = query(query);
        try {
            ArrayList<String> values = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
            return values;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
