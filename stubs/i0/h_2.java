// Stand-in for WorkManager's Scheduler (not served by any registry here).
package i0;

import java.util.List;

public interface h_2 {
    // Cancels the work with this id.
    void a(String workSpecId);

    void schedule(List<String> workSpecIds);
}
