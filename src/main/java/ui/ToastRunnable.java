/*
 * Wraps one toast request so a background thread can hand it to the main looper. run reads the
 * bridge's activity field and the message only when it executes.
 */
package ui;

import android.widget.Toast;

import app.download.DownloadBridge;

/** Shows a message as a short toast on the bridge's activity; posted to the main looper. */
public final class ToastRunnable implements Runnable {
    public final DownloadBridge bridge;
    public final int kind;
    public final String message;

    public ToastRunnable(DownloadBridge bridge, int kind, String message) {
        this.bridge = bridge;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void run() {
        // The 0 is Toast.LENGTH_SHORT. makeText needs a looper thread, which is why this runs as a
        // posted task.
        Toast.makeText(bridge.activity, message, 0).show();
    }
}
