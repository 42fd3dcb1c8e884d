// Stand-in for WorkManager's StopWorkRunnable (not served by any registry here): stops the token's worker.
package r0;

public final class m_2 implements Runnable {
    private final i0.f processor;
    private final i0.l_2 token;
    private final int reason;

    public m_2(i0.f processor, i0.l_2 token, boolean stopInForeground, int reason) {
        this.processor = processor;
        this.token = token;
        this.reason = reason;
    }

    @Override
    public void run() {
        i0.r_2 worker;
        synchronized (processor.k) {
            worker = processor.b(token.a);
        }
        i0.f.d(token.a, worker, reason);
    }
}
