// Stand-in for AndroidX Core's NotificationCompat.BigTextStyle (not served by any registry here); the
// constructor's argument only picked a case in the minified build.
package app.work.dispatch;

public final class BigTextStyle {
    public CharSequence bigText;

    public BigTextStyle(int unused) {
    }
}
