// Stand-in for WorkManager's Schedulers (not served by any registry here).
package i0;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class k_2 {
    // The schedule pass: hands the enqueued work to every scheduler.
    public static void b(Object configuration, WorkDatabase database, List<h_2> schedulers) {
        if (schedulers == null || schedulers.isEmpty()) {
            return;
        }
        List<String> enqueued = database.t().idsInState(0);
        if (enqueued.isEmpty()) {
            return;
        }
        for (h_2 scheduler : schedulers) {
            scheduler.schedule(enqueued);
        }
    }
}
