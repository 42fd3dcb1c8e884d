// Stand-in for WorkManager's StartStopToken (not served by any registry here): the work id it stands for.
package androidx.work.impl;

public final class StartStopToken {
    public final String workSpecId;

    public StartStopToken(String workSpecId) {
        this.workSpecId = workSpecId;
    }
}
