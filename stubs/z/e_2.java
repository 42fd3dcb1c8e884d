// Stand-in for AndroidX Core's font request result (not served by any registry here): a typeface or a
// failure status.
package z;

import android.graphics.Typeface;

public final class e_2 {
    public final Typeface a;
    public final int b;

    public e_2(Typeface typeface, int status) {
        this.a = typeface;
        this.b = status;
    }
}
