package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import xyz.apnirc.shell.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private static final byte[] APK = "PK\u0003\u0004 not really an apk".getBytes();
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("shell.update.url", server.url("/app/android.json").toString());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("shell.update.url");
        server.shutdown();
    }

    private void serve(int versionCode, String sha256, String notes) {
        server.enqueue(new MockResponse().setBody("{\"versionCode\":" + versionCode + ",\"versionName\":\"1.1\",\"url\":\""
                + server.url("/app.apk") + "\",\"sha256\":\"" + sha256 + "\",\"notes\":\"" + notes + "\"}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(APK)));
    }

    private static String sha256() throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(APK)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(context.getSystemService(NotificationManager.class));
    }

    private File apk() {
        return new File(context.getExternalFilesDir(null), "updates/update-4.apk");
    }

    @Test
    public void startDownloadsACheckedUpdateAndOffersIt() throws Exception {
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(false);
        serve(4, sha256(), "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 500 && notifications().getNotification(2001) == null; i++) {
            Thread.sleep(10);
        }
        Notification ready = notifications().getNotification(2001);
        assertEquals("Update ready", ready.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Version 1.1 is ready to install.", ready.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertArrayEquals(APK, Files.readAllBytes(apk().toPath()));
        // This app may not install packages yet: the settings screen comes first.
        Intent intent = shadowOf(ready.contentIntent).getSavedIntent();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void allowedInstallOpensTheApkAndOldDownloadsGo() throws Exception {
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        File old = new File(context.getExternalFilesDir(null), "updates/update-3.apk");
        old.getParentFile().mkdirs();
        old.createNewFile();
        serve(4, "", "Faster start");
        UpdateChecker.checkForUpdates(context);

        assertFalse(old.exists());
        Notification ready = notifications().getNotification(2001);
        assertEquals("Faster start", ready.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent install = shadowOf(ready.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("xyz.apnirc.shell.fileprovider", install.getData().getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(APK, in.readAllBytes());
        }
    }

    @Test
    public void aMismatchOrNoNewerVersionOffersNothing() throws Exception {
        serve(4, "00" + sha256().substring(2), "");
        UpdateChecker.checkForUpdates(context);
        assertFalse(apk().exists());
        assertEquals(0, notifications().size());

        server.enqueue(new MockResponse().setBody("{\"versionCode\":3,\"url\":\"" + server.url("/app.apk") + "\"}"));
        UpdateChecker.checkForUpdates(context);
        assertEquals(3, server.getRequestCount());
        assertEquals(0, notifications().size());
    }
}
