/*
 * Robolectric tests for b_2, q0.r_2 and a_2 over a WorkDatabase_Impl, a Processor and a
 * WorkManagerImpl held as fields, so each test method starts from fresh objects. fill() seeds the
 * workspec, dependency and worktag rows the tests build on. Every database call goes through
 * offMain, because the database rejects the test's main thread. The one Scheduler only records
 * ids, so the cancelled and scheduled lists show what reached schedulers.
 */
package r0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import androidx.core.provider.FontRequestWorker;
import androidx.core.provider.FontsContractCompat;
import androidx.work.Operation;
import androidx.work.impl.Processor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class WorkTest {
    private static final String A = UUID.randomUUID().toString();
    private final WorkDatabase_Impl db = new WorkDatabase_Impl();
    private final Processor processor = new Processor();
    private final List<String> cancelled = new ArrayList<>();
    private final List<String> scheduled = new ArrayList<>();
    /**
     * The context is null, and the Scheduler appends every id it gets, duplicates included.
     */
    private final WorkManagerImpl workManager = new WorkManagerImpl(null, db, Collections.singletonList(new Scheduler() {
        public void cancel(String id) { cancelled.add(id); }
        public void schedule(List<String> ids) { scheduled.addAll(ids); }
    }), processor);

    // The database refuses the main thread, which is the test's.
    private static <T> T offMain(Callable<T> call) throws Exception {
        // Runs the call on a new thread and blocks in get(), which rethrows any failure wrapped in
        // an ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get();
    }

    private int state(String id) throws Exception {
        return offMain(() -> db.workSpecDao().getState(id));
    }

    private void fill() {
        // b and d wait on a, c waits on b; d has finished.
        db.db.execSQL("INSERT INTO workspec VALUES (?, 0), ('b', 2), ('c', 2), ('d', 3), ('e', 0), ('x', 1)", new Object[]{A});
        // Dependency rows name the waiting work first, then its prerequisite.
        db.db.execSQL("INSERT INTO dependency VALUES ('b', ?), ('c', 'b'), ('d', ?)", new Object[]{A, A});
        // Tag rows put the tag first: sync covers x and d, and other covers e.
        db.db.execSQL("INSERT INTO worktag VALUES ('sync', 'x'), ('sync', 'd'), ('other', 'e')");
    }

    @Test
    public void cancelByIdReachesDependentWorkProcessorAndSchedulers() throws Exception {
        fill();
        WorkerWrapper worker = new WorkerWrapper();
        // A running worker for A lets the test check the stop reason it is handed.
        processor.running.put(A, worker);
        b_2 cancel = new b_2(workManager, UUID.fromString(A), 0);
        offMain(() -> { cancel.run(); return null; });

        // The cancel reaches A, then b and c through the dependency rows; d keeps state 3 because
        // it had already finished.
        assertEquals(5, state(A));
        assertEquals(5, state("b"));
        assertEquals(5, state("c"));
        assertEquals(3, state("d"));
        assertTrue(processor.cancelledIds.contains(A));
        assertEquals(1, worker.stopReason);
        // Schedulers are asked to cancel only A, not its dependents, and e, the only state-0 row
        // left, is the one scheduled.
        assertEquals(Collections.singletonList(A), cancelled);
        assertEquals(Collections.singletonList("e"), scheduled);
        assertSame(Operation.SUCCESS, cancel.operation.state);
    }

    @Test
    public void cancelByTagSkipsFinishedWorkAndFailuresAreRecorded() throws Exception {
        fill();
        b_2 cancel = new b_2(workManager, "sync", 1);
        offMain(() -> { cancel.run(); return null; });
        // Only x changes: d, under the same tag, had finished, and e carries a different tag.
        assertEquals(5, state("x"));
        assertEquals(3, state("d"));
        assertEquals(0, state("e"));
        assertEquals(Collections.singletonList("x"), cancelled);
        // A and e, both still at state 0, are scheduled; the order isn't checked, so both sides
        // become sets.
        assertEquals(new HashSet<>(Arrays.asList(A, "e")), new HashSet<>(scheduled));
        assertSame(Operation.SUCCESS, cancel.operation.state);

        // On the main thread the database refuses the work.
        b_2 refused = new b_2(workManager, UUID.fromString(A), 0);
        // Called on the test's main thread, where the database rejects the work.
        refused.run();
        // The IllegalStateException ends up as the operation's FAILURE instead of escaping run(),
        // and A stays at 0.
        assertTrue(((Operation.State.FAILURE) refused.operation.state).throwable instanceof IllegalStateException);
        assertEquals(0, state(A));
    }

    @Test
    public void tagsFontResultsAndStopWork() throws Exception {
        fill();
        q0.r_2 tags = new q0.r_2(db);
        assertEquals(Collections.singletonList("sync"), offMain(() -> tags.getTagsForWorkSpecId("x")));
        assertEquals(Collections.emptyList(), offMain(() -> tags.getTagsForWorkSpecId(null)));

        List<Object> delivered = new ArrayList<>();
        q0.r_2 fonts = new q0.r_2(new FontsContractCompat.FontRequestCallback() {
            public void onTypefaceRetrieved(Typeface typeface) { delivered.add(typeface); }
            public void onTypefaceRequestFailed(int reason) { delivered.add(reason); }
        }, new Handler(Looper.getMainLooper()));
        // The first result carries a typeface and the second only a status; onTypefaceRetrieved
        // and then onTypefaceRequestFailed(-3) are expected.
        fonts.onTypefaceResult(new FontRequestWorker.TypefaceResult(Typeface.DEFAULT, 0));
        fonts.onTypefaceResult(new FontRequestWorker.TypefaceResult(null, -3));
        // Both deliveries are posted to the main-looper Handler, so nothing arrives until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Typeface.DEFAULT, -3), delivered);

        WorkerWrapper worker = new WorkerWrapper();
        processor.running.put("w", worker);
        new q0.r_2(processor, new WorkManagerTaskExecutor()).stopWork(new StartStopToken("w"), 7);
        // stopWork lands asynchronously through the executor, so this polls every 10 ms, up to 500
        // times (about 5 s), for reason 7.
        for (int i = 0; i < 500 && worker.stopReason != 7; i++) {
            Thread.sleep(10);
        }
        assertEquals(7, worker.stopReason);
    }

    @Test
    public void processNameIsThisApp() {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), a_2.INSTANCE.getProcessName());
    }
}
