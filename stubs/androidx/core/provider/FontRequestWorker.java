// Stand-in for AndroidX Core's FontRequestWorker (not served by any registry here): its font request
// result, a typeface or a failure status.
package androidx.core.provider;

import android.graphics.Typeface;

public final class FontRequestWorker {
    public static final class TypefaceResult {
        public final Typeface typeface;
        public final int status;

        public TypefaceResult(Typeface typeface, int status) {
            this.typeface = typeface;
            this.status = status;
        }
    }
}
