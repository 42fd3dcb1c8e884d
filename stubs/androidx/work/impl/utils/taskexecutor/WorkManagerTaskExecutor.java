// Stand-in for WorkManager's task executor (not served by any registry here): a main-thread handler and
// a background executor that runs tasks one at a time.
package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class WorkManagerTaskExecutor {
    public final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * This owns its own thread, where WorkManager's executor serialises the executor that it is
     * given.
     */
    private final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    public void executeOnTaskThread(Runnable task) {
        backgroundExecutor.execute(task);
    }
}
