// Stand-in for WorkManager's Processor (not served by any registry here): the running workers by work id.
package i0;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class f {
    public static final String l = "Processor";
    public final Object k = new Object();
    // Ids of cancelled work.
    public final Set<String> i = new HashSet<>();
    public final Map<String, r_2> running = new HashMap<>();

    // Removes and returns the worker of this id, if one runs.
    public r_2 b(String id) {
        return running.remove(id);
    }

    // Interrupts a removed worker; false when there was none.
    public static boolean d(String id, r_2 worker, int reason) {
        if (worker == null) {
            h0.q_2.d().a(l, "WorkerWrapper could not be found for " + id);
            return false;
        }
        worker.interrupt(reason);
        h0.q_2.d().a(l, "WorkerWrapper interrupted for " + id);
        return true;
    }
}
