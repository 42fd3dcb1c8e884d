/*
 * Adapts WorkManager's task executor into a plain Executor that runs every task on the main
 * thread. It posts each task to that executor's main-thread handler, so a task always runs later
 * and never inline in the caller.
 */
package app.threading;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

public final class MainThreadExecutor implements Executor {
    public final WorkManagerTaskExecutor taskExecutor;

    public MainThreadExecutor(WorkManagerTaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    @Override
    public final void execute(Runnable runnable) {
        this.taskExecutor.mainThreadHandler.post(runnable);
    }
}
