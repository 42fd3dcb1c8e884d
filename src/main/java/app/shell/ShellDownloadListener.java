/*
 * Hands WebView downloads to the system DownloadManager, which saves them in the public Downloads
 * directory. The file name comes from URLUtil.guessFileName and is then adjusted by
 * FileNames.fileNameFor using the MIME type. The request carries the page's user agent and the
 * CookieManager cookies for the URL, so a download tied to a logged-in session is fetched with the
 * same session. A toast reports whether the request was queued.
 */
package app.shell;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import app.download.FileNames;

import xyz.apnirc.shell.MainActivity;

public final class ShellDownloadListener implements DownloadListener {
    public final MainActivity activity;

    public ShellDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // A null url throws NullPointerException here, before the scheme check.
        Intrinsics.checkNotNull(url);
        // blob: and data: URLs are left to the injected page script
        if (!StringsKt.startsWith(url, "blob:", false) && !StringsKt.startsWith(url, "data:", false)) {
            Intrinsics.checkNotNull(userAgent);
            Intrinsics.checkNotNull(contentDisposition);
            Intrinsics.checkNotNull(mimeType);
            Context context = activity;
            try {
                String guessedName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                Intrinsics.checkNotNullExpressionValue(guessedName, "guessFileName(...)");
                String fileName = FileNames.fileNameFor(guessedName, mimeType);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                        .addRequestHeader("User-Agent", userAgent);
                String cookie = CookieManager.getInstance().getCookie(url);
                // A URL with no stored cookies gets an empty Cookie header rather than a null
                // value. Visibility 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED, so the notification
                // stays after the download finishes.
                DownloadManager.Request downloadRequest = request.addRequestHeader("Cookie", cookie == null ? "" : cookie)
                        .setMimeType(mimeType).setNotificationVisibility(1)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                context.getSystemService(DownloadManager.class).enqueue(downloadRequest);
                // Duration 0 is Toast.LENGTH_SHORT; the failure toast below uses 1, LENGTH_LONG.
                Toast.makeText(context, "Downloading " + fileName, 0).show();
                return;
            } catch (Exception e) {
                Toast.makeText(context, "Download failed", 1).show();
                return;
            }
        }
    }
}
