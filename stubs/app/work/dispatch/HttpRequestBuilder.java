// Stand-in for WorkManager's task executor (not served by any registry here): a main-thread handler and
// a background executor that runs tasks one at a time.
package app.work.dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class HttpRequestBuilder {
    public final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    public void b(Runnable task) {
        backgroundExecutor.execute(task);
    }
}
