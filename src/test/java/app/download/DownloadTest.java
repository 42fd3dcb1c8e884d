/*
 * Drives MainActivity's download paths end to end under Robolectric. Plain http(s) downloads from
 * the WebView listener become DownloadManager requests carrying the user agent, cookies, MIME type
 * and a Download destination. Blob and data URLs are left to the injected script, which reports
 * back through the AndroidDownload bridge. The bridge's onFile saves decoded data URLs on its own
 * thread, posts a toast and raises a completion notification whose intent opens the saved file.
 * onError and bad input only toast. The last test pins FileNames' naming and extension rules.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import xyz.apnirc.shell.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static MainActivity launch() {
        // setup runs the activity through onCreate and on to resumed, so the WebView, listener and
        // bridge exist.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static DownloadBridge bridge(MainActivity activity) {
        // The bridge is looked up by the same name MainActivity registers it under.
        return (DownloadBridge) shadowOf(activity.webView).getJavascriptInterface("AndroidDownload");
    }

    // The bridge saves on its own thread and posts its toast to the main looper.
    private static String awaitToast() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
        // the posted toast runs. It returns null if no toast ever came.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static Notification onlyNotification(MainActivity activity) {
        List<Notification> all = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String contentOf(MainActivity activity, Intent view) throws Exception {
        // Reading through the content resolver proves the notification's URI really resolves to
        // the saved bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void plainDownloadBecomesADownloadManagerRequest() {
        MainActivity activity = launch();
        // A cookie is set for the page's origin so the request has one to carry.
        CookieManager.getInstance().setCookie("https://webapp.example", "sid=42");
        DownloadListener listener = shadowOf(activity.webView).getDownloadListener();
        // The arguments are URL, user agent, content disposition, MIME type and content length.
        listener.onDownloadStart("https://webapp.example/files/7", "Agent/1", "attachment; filename=\"report.pdf\"", "application/pdf", 10);

        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        List<Pair<String, String>> headers = request.getRequestHeaders();
        // The user agent is header 0 and the cookie header is 1.
        assertEquals("Agent/1", headers.get(0).second);
        assertEquals("sid=42", headers.get(1).second);
        assertEquals("application/pdf", request.getMimeType());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        // The name report.pdf is taken from the content disposition.
        assertTrue(request.getDestination().getPath().endsWith("/Download/report.pdf"));
        // Read at once, without awaitToast: this path shows its toast during the listener call
        // itself.
        assertEquals("Downloading report.pdf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blobAndDataUrlsAreLeftToTheScriptAndFailuresToast() {
        MainActivity activity = launch();
        DownloadListener listener = shadowOf(activity.webView).getDownloadListener();
        // Neither blob nor data URLs create a request or a toast; the injected script is left to
        // handle them.
        listener.onDownloadStart("blob:https://webapp.example/1", "Agent/1", "", "image/png", 1);
        listener.onDownloadStart("data:text/plain,hi", "Agent/1", "", "text/plain", 1);
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        assertEquals(0, downloads.getRequestCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // DownloadManager takes http(s) only.
        listener.onDownloadStart("ftp://files.example/a.zip", "Agent/1", "", "application/zip", 1);
        // The failure toast also appears during the call.
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());

        // Without cookies the header is empty.
        listener.onDownloadStart("https://cdn.example/a.zip", "Agent/1", "", "application/zip", 1);
        // Index 0 because the ftp attempt made no request; header 1 is the cookie, empty for a
        // host with no cookies.
        assertEquals("", shadowOf(downloads.getRequest(0)).getRequestHeaders().get(1).second);
    }

    @Test
    public void dataUrlIsSavedToDownloadsWithANotification() throws Exception {
        MainActivity activity = launch();
        // The MIME argument is empty, so the text/plain type asserted below comes from the data
        // URL's own header.
        bridge(activity).onFile("data:text/plain;base64,aGVsbG8gd29ybGQ=", "hello.txt", "");
        assertEquals("Downloads mein save ho gaya: hello.txt", awaitToast());

        Notification notification = onlyNotification(activity);
        assertEquals("alerts_v2", notification.getChannelId());
        assertEquals("Download complete", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent view = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // From API 29 the file goes into MediaStore's downloads collection, hence the media
        // content URI.
        assertTrue(view.getData().toString().startsWith("content://media/external/downloads/"));
        assertEquals("hello world", contentOf(activity, view));
    }

    @Test
    public void percentEncodedPayloadIsDecodedAsText() throws Exception {
        MainActivity activity = launch();
        // With no media type the type falls back to application/octet-stream. Percent escapes
        // decode as UTF-8 (%C3%A9 becomes é), while + stays literal rather than turning into a
        // space.
        bridge(activity).onFile("data:,caf%C3%A9%20au%20lait+1", "menu.txt", "");
        assertEquals("Downloads mein save ho gaya: menu.txt", awaitToast());
        Intent view = shadowOf(onlyNotification(activity).contentIntent).getSavedIntent();
        assertEquals("application/octet-stream", view.getType());
        assertEquals("caf\u00e9 au lait+1", contentOf(activity, view));
    }

    @Test
    public void beforeApi29ATakenNameGetsANumberAndAFileProviderUri() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forcing API 28 takes the direct-file path; the finally block restores the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            MainActivity activity = launch();
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            downloads.mkdirs();
            // notes.txt already exists, so the save must pick the next free name, notes (1).txt.
            new File(downloads, "notes.txt").createNewFile();
            bridge(activity).onFile("data:text/plain;base64,b25l", "notes.txt", "text/plain");
            assertEquals("Downloads mein save ho gaya: notes (1).txt", awaitToast());
            Intent view = shadowOf(onlyNotification(activity).contentIntent).getSavedIntent();
            assertEquals("content", view.getData().getScheme());
            // Before API 29 the URI comes from the app's own FileProvider authority.
            assertEquals("xyz.apnirc.shell.fileprovider", view.getData().getAuthority());
            assertEquals("one", contentOf(activity, view));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void badInputAndScriptErrorsToast() throws Exception {
        MainActivity activity = launch();
        // onFile accepts only data URLs; an https URL fails with the save toast.
        bridge(activity).onFile("https://webapp.example/a.png", "a.png", "image/png");
        assertEquals("Could not save the file", awaitToast());

        // Reset so awaitToast waits for the new toast instead of returning the previous one at
        // once.
        ShadowToast.reset();
        // A lone base64 character decodes to nothing whole.
        bridge(activity).onFile("data:image/png;base64,Q", "a.png", "image/png");
        assertEquals("Could not save the file", awaitToast());

        ShadowToast.reset();
        // onError returns true and only toasts: no notification is raised.
        assertTrue(bridge(activity).onError("a.png"));
        assertEquals("Download failed", awaitToast());
        assertEquals(0, shadowOf(activity.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void fileNameRules() {
        // An extension of 1 to 5 characters is kept; only the part after the last slash counts.
        assertEquals("report.pdf", FileNames.fileNameFor("report.pdf", "image/png"));
        // Path segments are dropped and only c.pdf is kept.
        assertEquals("c.pdf", FileNames.fileNameFor("a/b/c.pdf", "application/pdf"));
        // "backup" has six characters, over the five-character limit, so it is not kept as an
        // extension and .pdf is appended.
        assertEquals("data.backup.pdf", FileNames.fileNameFor("data.backup", "application/pdf"));
        // The empty extension after the dot is not kept, so .jpg is appended, giving a double dot.
        assertEquals("photo..jpg", FileNames.fileNameFor("photo.", "image/jpeg"));
        // A blank name, parameters and case.
        assertEquals("download.png", FileNames.fileNameFor("  ", "IMAGE/PNG; q=1"));
        // The app's map comes before the platform's, which serves the rest; else "bin".
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpeg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        // The platform map now has jpeg for image/jpeg, yet the result is jpg.
        assertEquals("scan.jpg", FileNames.fileNameFor("scan", "image/jpeg"));
        assertEquals("notes.txt", FileNames.fileNameFor("notes", "text/plain"));
        // Case and the charset parameter are ignored before the lookup.
        assertEquals("notes.txt", FileNames.fileNameFor("notes", "Text/Plain; charset=utf-8"));
        // A type no map knows gives the bin extension.
        assertEquals("blob.bin", FileNames.fileNameFor("blob", "application/x-unknown"));
    }
}
