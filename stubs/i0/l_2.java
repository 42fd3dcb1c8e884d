// Stand-in for WorkManager's StartStopToken (not served by any registry here): the work id it stands for.
package i0;

public final class l_2 {
    public final String a;

    public l_2(String workSpecId) {
        this.a = workSpecId;
    }
}
