// Stand-in for AndroidX Core's typeface delivery (not served by any registry here); the int and boolean
// only picked a case in the minified build.
package W0;

import android.graphics.Typeface;

public final class i_2 implements Runnable {
    private final v.f callback;
    private final Typeface typeface;

    public i_2(v.f callback, Typeface typeface, int unused, boolean unusedFlag) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
