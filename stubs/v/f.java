// Stand-in for AndroidX Core's FontRequestCallback (not served by any registry here).
package v;

import android.graphics.Typeface;

public abstract class f {
    public abstract void onTypefaceRetrieved(Typeface typeface);

    public abstract void onTypefaceRequestFailed(int reason);
}
