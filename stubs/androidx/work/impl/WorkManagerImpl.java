// Stand-in for WorkManager's WorkManagerImpl (not served by any registry here): the parts cancelling uses.
package androidx.work.impl;

import java.util.List;

public final class WorkManagerImpl {
    // The configuration; the stand-in's schedule pass reads nothing from it.
    public final Object configuration;
    public final WorkDatabase workDatabase;
    public final List<Scheduler> schedulers;
    public final Processor processor;

    public WorkManagerImpl(Object configuration, WorkDatabase workDatabase, List<Scheduler> schedulers, Processor processor) {
        this.configuration = configuration;
        this.workDatabase = workDatabase;
        this.schedulers = schedulers;
        this.processor = processor;
    }
}
