/*
 * Swallows the page's console messages and routes file-input requests to an activity-result
 * launcher. MainActivity.fileCallback holds at most one pending ValueCallback. A new request
 * answers the old one with null, stores itself, then launches the chooser intent.
 * ShellFileChooserHandler later takes the callback and answers it.
 */
package app.shell;

import kotlin.jvm.internal.Intrinsics;

import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;

import xyz.apnirc.shell.MainActivity;

public final class ShellWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public ShellWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Returning true marks the message as handled, so the WebView's default console logging is
        // skipped.
        return true;
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback callback, WebChromeClient.FileChooserParams params) {
        MainActivity mainActivity = activity;
        // Cancel any chooser request that is still waiting for a result
        ValueCallback previous = mainActivity.fileCallback;
        if (previous != null) {
            // A null value tells the WebView the earlier file input was cancelled.
            previous.onReceiveValue(null);
        }
        mainActivity.fileCallback = callback;
        try {
            ActivityResultLauncher launcher = mainActivity.fileChooserLauncher;
            Intrinsics.checkNotNull(params);
            launcher.launch(params.createIntent());
            return true;
        } catch (Exception e) {
            // No result will arrive for a launch that threw, so the field goes back to the
            // no-pending state. Returning false tells the WebView the chooser was not shown.
            mainActivity.fileCallback = null;
            return false;
        }
    }
}
