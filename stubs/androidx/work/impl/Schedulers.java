// Stand-in for WorkManager's Schedulers (not served by any registry here).
package androidx.work.impl;

import java.util.List;

public final class Schedulers {
    // The schedule pass: hands the enqueued work to every scheduler.
    public static void schedule(Object configuration, WorkDatabase database, List<Scheduler> schedulers) {
        if (schedulers == null || schedulers.isEmpty()) {
            return;
        }
        // Hands out every enqueued id and marks none as scheduled, unlike WorkManager, which
        // limits the batch and marks what it hands out.
        List<String> enqueued = database.workSpecDao().idsInState(0);
        if (enqueued.isEmpty()) {
            return;
        }
        for (Scheduler scheduler : schedulers) {
            scheduler.schedule(enqueued);
        }
    }
}
