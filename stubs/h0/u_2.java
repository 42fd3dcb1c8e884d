// Stand-in for WorkManager's Operation.State.FAILURE (not served by any registry here).
package h0;

public final class u_2 extends x_2 {
    public final Throwable a;

    public u_2(Throwable throwable) {
        this.a = throwable;
    }
}
