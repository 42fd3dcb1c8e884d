// Stand-in for WorkManager's StopWorkRunnable (not served by any registry here): stops the token's worker.
package androidx.work.impl.utils;

import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkerWrapper;

public final class StopWorkRunnable implements Runnable {
    private final Processor processor;
    private final StartStopToken token;
    private final int reason;

    /**
     * The stopInForeground flag is ignored here; WorkManager's runnable uses it to pick between
     * stopping foreground work and ordinary work.
     */
    public StopWorkRunnable(Processor processor, StartStopToken token, boolean stopInForeground, int reason) {
        this.processor = processor;
        this.token = token;
        this.reason = reason;
    }

    @Override
    public void run() {
        WorkerWrapper worker;
        synchronized (processor.lock) {
            worker = processor.cleanUpWorker(token.workSpecId);
        }
        Processor.interrupt(token.workSpecId, worker, reason);
    }
}
