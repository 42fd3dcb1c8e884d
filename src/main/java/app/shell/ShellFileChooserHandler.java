/*
 * Serves two MainActivity callbacks: it reports whether a page load has completed, and it returns
 * file-chooser results to the WebView. onActivityResult takes the pending ValueCallback that
 * ShellWebChromeClient.onShowFileChooser stored in MainActivity.fileCallback. It clears the field,
 * then converts the result code and intent into URIs with FileChooserParams.parseResult. If no
 * callback is pending, the result is ignored.
 */
package app.shell;

import page.PageReadyCheck;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import xyz.apnirc.shell.MainActivity;

public final class ShellFileChooserHandler implements PageReadyCheck, ActivityResultCallback {
    public final MainActivity activity;

    public ShellFileChooserHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isPageNotReady() {
        // pageLoaded turns true in ShellWebViewClient.onPageFinished, so the page is not ready until
        // a load completes.
        return !activity.pageLoaded;
    }

    @Override
    public void onActivityResult(Object resultObj) {
        ActivityResult result = (ActivityResult) resultObj;
        MainActivity mainActivity = activity;
        ValueCallback callback = mainActivity.fileCallback;
        // The field is cleared before delivery so a later onShowFileChooser does not treat this
        // callback as still pending and answer it a second time with null.
        mainActivity.fileCallback = null;
        if (callback != null) {
            callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
        }
    }
}
