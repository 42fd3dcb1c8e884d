// Stand-in for WorkManager's WorkManagerImpl (not served by any registry here): the parts cancelling uses.
package i0;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class q_2 {
    // The configuration; the stand-in's schedule pass reads nothing from it.
    public final Object j;
    public final WorkDatabase k;
    public final List<h_2> m;
    public final f n;

    public q_2(Object configuration, WorkDatabase database, List<h_2> schedulers, f processor) {
        this.j = configuration;
        this.k = database;
        this.m = schedulers;
        this.n = processor;
    }
}
