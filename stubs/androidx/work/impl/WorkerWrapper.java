// Stand-in for WorkManager's WorkerWrapper (not served by any registry here): records why it was stopped.
package androidx.work.impl;

public final class WorkerWrapper {
    public static final int STOP_REASON_NOT_STOPPED = -256;

    public volatile int stopReason = STOP_REASON_NOT_STOPPED;

    public void interrupt(int reason) {
        // This only records the reason; WorkManager's wrapper also cancels its future and stops
        // its worker.
        stopReason = reason;
    }
}
