// Stand-in for WorkManager's Operation.State (not served by any registry here); b is SUCCESS.
package h0;

public class x_2 {
    public static final x_2 b = new x_2();

    x_2() {
    }
}
