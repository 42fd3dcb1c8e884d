// Stand-in for AndroidX Core's FontsContractCompat (not served by any registry here): its font callback.
package androidx.core.provider;

import android.graphics.Typeface;

public final class FontsContractCompat {
    /**
     * Abstract here, while AndroidX gives both callbacks empty bodies.
     */
    public abstract static class FontRequestCallback {
        public abstract void onTypefaceRetrieved(Typeface typeface);

        public abstract void onTypefaceRequestFailed(int reason);
    }
}
