// Stand-in for WorkManager's Processor (not served by any registry here): the running workers by work id.
package androidx.work.impl;

import androidx.work.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Processor {
    public static final String TAG = "Processor";
    public final Object lock = new Object();
    // Ids of cancelled work.
    public final Set<String> cancelledIds = new HashSet<>();
    public final Map<String, WorkerWrapper> running = new HashMap<>();

    // Removes and returns the worker of this id, if one runs.
    public WorkerWrapper cleanUpWorker(String id) {
        // Removes from this one map only, unlike WorkManager's Processor, which also checks its
        // foreground workers and may stop the foreground service.
        return running.remove(id);
    }

    // Interrupts a removed worker; false when there was none.
    public static boolean interrupt(String id, WorkerWrapper worker, int reason) {
        if (worker == null) {
            Logger.get().debug(TAG, "WorkerWrapper could not be found for " + id);
            return false;
        }
        worker.interrupt(reason);
        Logger.get().debug(TAG, "WorkerWrapper interrupted for " + id);
        return true;
    }
}
