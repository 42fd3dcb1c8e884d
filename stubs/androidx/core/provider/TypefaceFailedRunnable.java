// Stand-in for AndroidX Core's font failure delivery (not served by any registry here).
package androidx.core.provider;

public final class TypefaceFailedRunnable implements Runnable {
    private final FontsContractCompat.FontRequestCallback callback;
    private final int status;

    public TypefaceFailedRunnable(FontsContractCompat.FontRequestCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
