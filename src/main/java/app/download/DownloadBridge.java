/*
 * Exposes two methods to page JavaScript. onFile hands a data URL to DataUrlSaver on a new thread,
 * and onError queues a failure toast on the main thread.
 */
package app.download;

import ui.ToastRunnable;

import kotlin.concurrent.ThreadsKt;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import xyz.apnirc.shell.MainActivity;

public final class DownloadBridge {
    public final MainActivity activity;

    public DownloadBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @JavascriptInterface
    public final void onFile(final String dataUrl, final String name, final String mime) {
        // Starts a non-daemon thread at once with default priority, so the JavaScript call returns
        // before saving begins.
        ThreadsKt.thread(true, false, null, null, -1, new DataUrlSaver(this, dataUrl, name, mime));
    }

    @JavascriptInterface
    public final boolean onError(String name) {
        // Returns whether the toast was queued; the name argument is not used.
        return new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, 7, "Download failed"));
    }
}
