/*
 * Two untyped slots whose meaning depends on the constructor used: a Room database and tag insert
 * statement for tag queries; a font callback and handler for typeface results; or a work processor
 * and task executor for stopping work. Each method casts the slots to the types its matching
 * constructor stores. Calling a method on an instance built by another constructor therefore fails
 * with a ClassCastException.
 */
package q0;

import android.database.Cursor;
import android.os.Handler;

import androidx.core.provider.FontRequestWorker;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.TypefaceFailedRunnable;
import androidx.core.provider.TypefaceRetrievedRunnable;
import androidx.room.RoomSQLiteQuery;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.model.WorkTagDeleteStatement;
import androidx.work.impl.model.WorkTagInsertStatement;
import androidx.work.impl.utils.StopWorkRunnable;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class r_2 {
    public final Object first;
    public final Object second;

    public r_2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public r_2(WorkDatabase_Impl workDatabase) {
        this.first = workDatabase;
        this.second = new WorkTagInsertStatement(workDatabase, 6);
        new WorkTagDeleteStatement(workDatabase, 20);
    }

    /**
     * Needs the database constructor and must run off the main thread. A null id binds SQL NULL,
     * which "=" never matches, so the result is an empty list.
     */
    public ArrayList getTagsForWorkSpecId(String id) {
        ArrayList tags;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        WorkDatabase_Impl workDatabase = (WorkDatabase_Impl) this.first;
        workDatabase.assertNotMainThread();
        Cursor cursor = workDatabase.query(query);
        try {
            tags = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // A null tag column is kept as a null entry rather than skipped.
                tags.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
        } finally {
            // Runs even when the query fails, closing the cursor and returning the query object to
            // Room's pool.
            cursor.close();
            query.release();
        }
        return tags;
    }

    /**
     * Needs the constructor taking the callback and handler; the callback then runs on the
     * handler's thread, not the caller's.
     */
    public void onTypefaceResult(FontRequestWorker.TypefaceResult result) {
        int status = result.status;
        Handler handler = (Handler) this.second;
        FontsContractCompat.FontRequestCallback callback = (FontsContractCompat.FontRequestCallback) this.first;
        // A non-zero status is posted as a failure; only status 0 passes result.typeface on.
        if (status != 0) {
            handler.post(new TypefaceFailedRunnable(callback, status));
        } else {
            handler.post(new TypefaceRetrievedRunnable(callback, result.typeface, 11, false));
        }
    }

    public r_2(Processor processor, WorkManagerTaskExecutor workTaskExecutor) {
        Intrinsics.checkNotNullParameter(processor, "processor");
        Intrinsics.checkNotNullParameter(workTaskExecutor, "workTaskExecutor");
        this.first = processor;
        this.second = workTaskExecutor;
    }

    /**
     * The stop itself runs later on the executor's task thread, so this returns before the work
     * has stopped.
     */
    public void stopWork(StartStopToken workSpecId, int reason) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        ((WorkManagerTaskExecutor) this.second).executeOnTaskThread(new StopWorkRunnable((Processor) this.first, workSpecId, false, reason));
    }
}
