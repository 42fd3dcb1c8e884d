// Stand-in for AndroidX Core's font failure delivery (not served by any registry here).
package I;

public final class b_2 implements Runnable {
    private final v.f callback;
    private final int status;

    public b_2(v.f callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
