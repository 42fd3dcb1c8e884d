// Stand-in for AndroidX Core's typeface delivery (not served by any registry here); the int and boolean
// only picked a case in the minified build.
package androidx.core.provider;

import android.graphics.Typeface;

public final class TypefaceRetrievedRunnable implements Runnable {
    private final FontsContractCompat.FontRequestCallback callback;
    private final Typeface typeface;

    public TypefaceRetrievedRunnable(FontsContractCompat.FontRequestCallback callback, Typeface typeface, int unused, boolean unusedFlag) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
