// Stand-in for WorkManager's Scheduler (not served by any registry here).
package androidx.work.impl;

import java.util.List;

public interface Scheduler {
    // Cancels the work with this id.
    void cancel(String workSpecId);

    void schedule(List<String> workSpecIds);
}
