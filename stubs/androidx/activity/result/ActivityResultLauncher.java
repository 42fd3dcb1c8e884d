// Stand-in for AndroidX Activity's ActivityResultLauncher (not served by any registry here): the activity
// that registers it decides how an input is launched.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    /**
     * AndroidX also declares unregister() and an options overload.
     */
    public abstract void launch(I input);
}
