/*
 * Cancels background work inside one database transaction, marking the work and everything that
 * depends on it as cancelled. It then tells the processor and every scheduler, and reschedules
 * pending work. Mode 0 cancels a single work id given as a UUID; any other mode cancels all
 * unfinished work carrying a tag. run records the outcome in operation instead of throwing, so
 * callers watch that object for success or failure.
 */
package r0;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;
import androidx.work.Logger;
import androidx.work.Operation;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.Processor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.model.DependencyDao;
import androidx.work.impl.model.WorkSpecDao;

import java.util.LinkedList;
import java.util.UUID;

public final class b_2 implements Runnable {
    public final Object argument;
    public final int mode;
    /**
     * Created per task; its state is set exactly once, by run.
     */
    public final OperationImpl operation;
    public final WorkManagerImpl workManager;

    public b_2(WorkManagerImpl workManager, Object argument, int mode) {
        this.mode = mode;
        this.workManager = workManager;
        this.argument = argument;
        this.operation = new OperationImpl();
    }

    public final void runInternal() {
        switch (this.mode) {
            case 0: {
                // The argument is a work UUID.
                WorkDatabase workDatabase = workManager.workDatabase;
                workDatabase.beginTransaction();
                try {
                    // In mode 0 the argument must be a UUID, otherwise the cast throws and run
                    // records a failure.
                    cancel(workManager, ((UUID) this.argument).toString());
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
                // Runs after the transaction has ended, outside it.
                Schedulers.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers);
                return;
            }
            default: {
                // The argument is a string used to look up work spec ids.
                WorkDatabase workDatabase = workManager.workDatabase;
                workDatabase.beginTransaction();
                try {
                    // Every id is cancelled inside the same outer transaction, so a throw rolls
                    // back all database changes. Processor and scheduler cancels already issued
                    // for earlier ids are not rolled back.
                    for (String id : workDatabase.workSpecDao().getUnfinishedWorkWithTag((String) this.argument)) {
                        cancel(workManager, id);
                    }
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
                Schedulers.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers);
                return;
            }
        }
    }

    @Override
    public final void run() {
        // Never rethrows; the outcome is recorded in operation as success or as a wrapped failure.
        try {
            runInternal();
            this.operation.markState(Operation.SUCCESS);
        } catch (Throwable th) {
            this.operation.markState(new Operation.State.FAILURE(th));
        }
    }

    public static void cancel(WorkManagerImpl workManager, String workSpecId) {
        WorkDatabase workDatabase = workManager.workDatabase;
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        DependencyDao dependencyDao = workDatabase.dependencyDao();
        // Breadth-first over the given id and the ids linked to it.
        LinkedList<String> queue = new LinkedList<>();
        queue.add(workSpecId);
        while (!queue.isEmpty()) {
            String id = queue.remove();
            int state = workSpecDao.getState(id);
            // Rows in state 3 or 4 are left unchanged, but their dependents are still queued
            // below.
            if (state != 3 && state != 4) {
                WorkDatabase specDatabase = workSpecDao.database;
                specDatabase.assertNotMainThread();
                SharedSQLiteStatement statement = workSpecDao.setCancelledState;
                FrameworkSQLiteStatement compiled = statement.acquire();
                if (id == null) {
                    compiled.bindNull(1);
                } else {
                    compiled.bindString(1, id);
                }
                // Nested inside the caller's transaction, so this update only becomes durable when
                // the outer transaction commits.
                specDatabase.beginTransaction();
                try {
                    compiled.executeUpdateDelete();
                    specDatabase.setTransactionSuccessful();
                } finally {
                    specDatabase.endTransaction();
                    // Releasing in finally returns the shared compiled statement for reuse even if
                    // the update throws.
                    statement.release(compiled);
                }
            }
            // There is no visited set, so an id reachable through two dependency paths is
            // processed once per path.
            queue.addAll(dependencyDao.getDependentWorkIds(id));
        }
        // Only the starting id reaches the processor and schedulers, not the linked ids. It is
        // added to processor.cancelledIds under processor.lock before processor.cleanUpWorker runs.
        Processor processor = workManager.processor;
        WorkerWrapper worker;
        synchronized (processor.lock) {
            Logger.get().debug(Processor.TAG, "Processor cancelling " + workSpecId);
            processor.cancelledIds.add(workSpecId);
            worker = processor.cleanUpWorker(workSpecId);
        }
        // Interrupts outside the lock with reason 1; the worker returned by cleanUpWorker is
        // passed on as is.
        Processor.interrupt(workSpecId, worker, 1);
        for (Scheduler scheduler : workManager.schedulers) {
            // Every registered scheduler is told to drop the starting id.
            scheduler.cancel(workSpecId);
        }
    }
}
