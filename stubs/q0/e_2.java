// Stand-in for WorkManager's OperationImpl (not served by any registry here): the recorded outcome.
package q0;

public final class e_2 {
    public volatile h0.x_2 state;

    public void e(h0.x_2 state) {
        this.state = state;
    }
}
