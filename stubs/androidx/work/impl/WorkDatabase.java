// Stand-in for WorkManager's Room database (not served by any registry here), on android.database.sqlite.
// Work states: 0 enqueued, 1 running, 2 blocked, 3 succeeded, 4 failed, 5 cancelled.
package androidx.work.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.ArrayList;

public abstract class WorkDatabase {
    public final SQLiteDatabase db;

    protected WorkDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    // The WorkSpec dao.
    public abstract q0.p_2 t();

    // The Dependency dao.
    public abstract q0.c_2 f();

    // Refuses the main thread, as Room does without allowMainThreadQueries.
    public void b() {
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public void c() {
        db.beginTransaction();
    }

    public void o() {
        db.setTransactionSuccessful();
    }

    public void k() {
        db.endTransaction();
    }

    // Runs a query with its bound arguments.
    public Cursor m(U.m_2 query) {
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
        U.m_2 query = U.m_2.a(1, sql);
        query.n(1, argument);
        b();
        Cursor cursor = m(query);
        try {
            ArrayList<String> values = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
            return values;
        } finally {
            cursor.close();
            query.b();
        }
    }
}
