/*
 * Robolectric tests of MainActivity: what it loads and installs at start-up, and how its WebView
 * clients, refresh layout, file chooser and battery-exemption dialog behave. Each test launches a
 * fresh activity through setup(), drives it through shadows or by calling the installed
 * WebViewClient and WebChromeClient directly, and asserts on what the shadows recorded.
 * ShadowFileChooserParams is registered through @Config so chooser results can be parsed without a
 * WebView provider. Tests that call checkActivities(true) make startActivity throw for intents
 * that no registered activity resolves, which drives the activity into its fallback paths.
 */
package xyz.apnirc.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.download.DownloadBridge;
import app.shell.ShellDownloadListener;
import app.shell.ShellWebChromeClient;
import app.shell.ShellWebViewClient;
import xyz.apnirc.shell.notify.PollAlarm;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowFileChooserParams.class)
public class MainActivityTest {

    /** The platform parses a chooser result through the WebView provider, which Robolectric lacks. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Only RESULT_OK with a data intent yields an array, holding that intent's URI (which
            // may itself be null); any other result gives null.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    private static MainActivity launch(Intent intent) {
        // setup() drives create, start, post-create, resume and visible, so the start-up load,
        // dialog and alarm already exist when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * True when no pre-draw listener on the content view cancels the frame.
     */
    private static boolean firstFrameDraws(MainActivity activity) {
        // dispatchOnPreDraw answers whether a listener cancelled the draw.
        return !activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnPreDraw();
    }

    /**
     * A main-frame GET with a gesture and no redirect, built around the given URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * Open-mode params that accept any type; createIntent gives the ACTION_GET_CONTENT intent the
     * test later finds started for a result.
     */
    private static WebChromeClient.FileChooserParams chooserParams() {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
    }

    @Test
    public void opensTheWebAppWithEveryShellPart() {
        MainActivity activity = launch();
        ShadowWebView webView = shadowOf(activity.webView);
        assertEquals("https://webapp.example", webView.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getWebViewClient() instanceof ShellWebViewClient);
        assertTrue(webView.getWebChromeClient() instanceof ShellWebChromeClient);
        assertTrue(webView.getDownloadListener() instanceof ShellDownloadListener);
        assertTrue(webView.getJavascriptInterface("AndroidDownload") instanceof DownloadBridge);
        // The WebView must be the layout's first child, because the refresh layout only asks child
        // 0 whether it can still scroll up before taking a pull.
        assertEquals(activity.webView, activity.swipeRefresh.getChildAt(0));
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("alerts_v2"));
        // The first permission in the most recent request must be the notification one.
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The first frame waits for a finished page.
        assertFalse(firstFrameDraws(activity));

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // The poll alarm repeats every fifteen minutes, and its PendingIntent's saved intent
        // targets PollAlarm.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
        assertEquals(PollAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void opensTheUrlANotificationHandsOn() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("open_url", "https://webapp.example/chat/7");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        assertEquals("https://webapp.example/chat/7", shadowOf(activity.webView).getLastLoadedUrl());

        // newIntent hands a second link to the same activity, which must load it in the existing
        // WebView.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("open_url", "https://webapp.example/chat/9"));
        assertEquals("https://webapp.example/chat/9", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void keepsOwnLinksAndOpensOthersElsewhere() {
        MainActivity activity = launch();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // False keeps the load in the WebView: both the app's host and its subdomain
        // m.webapp.example stay.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://webapp.example/a")));
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://m.webapp.example/b")));

        // notwebapp.example ends in the same letters but is a different host, so it goes out as an
        // ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://notwebapp.example/c")));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://notwebapp.example/c", started.getDataString());

        // No app handles the link.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        // With no activity to resolve the link, the load is still taken from the WebView, and a
        // toast says so.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://elsewhere.example/d")));
        assertEquals("No app can open that link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLoadInjectsTheScriptAndMarksThePageReady() {
        MainActivity activity = launch();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageStarted(activity.webView, "https://webapp.example", null);
        // The script evaluated at page start must reference AndroidDownload.onFile.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("AndroidDownload.onFile"));

        // Set first, so the test can see onPageFinished clear it.
        activity.swipeRefresh.setRefreshing(true);
        client.onPageFinished(activity.webView, "https://webapp.example");
        assertTrue(activity.pageLoaded);
        assertFalse(activity.swipeRefresh.isRefreshing());
        // Once a page has finished, the pre-draw hold is released and the first frame may draw.
        assertTrue(firstFrameDraws(activity));
    }

    @Test
    public void pullingDownReloads() {
        MainActivity activity = launch();
        long now = SystemClock.uptimeMillis();
        // This is 200 dp in pixels, well past the layout's 64 dp trigger. The MOVE at half way
        // clears the touch slop so the layout can take the gesture, and the UP past the trigger
        // starts the refresh.
        float pull = 200 * activity.getResources().getDisplayMetrics().density;
        activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 10 + pull / 2, 0));
        activity.swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10 + pull, 0));
        // The refresh listener reloads exactly once, and the layout stays refreshing until a page
        // finishes.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertTrue(activity.swipeRefresh.isRefreshing());
    }

    @Test
    public void fileChooserResultReachesTheWaitingCallbackOnce() {
        MainActivity activity = launch();
        WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();
        List<Object> first = new ArrayList<>();
        List<Object> second = new ArrayList<>();
        assertTrue(client.onShowFileChooser(activity.webView, (ValueCallback<Uri[]>) first::add, chooserParams()));
        // A second request cancels the first.
        assertTrue(client.onShowFileChooser(activity.webView, (ValueCallback<Uri[]>) second::add, chooserParams()));
        // The superseded callback receives exactly one null.
        assertEquals(1, first.size());
        assertNull(first.get(0));

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/file/1");
        // The same result arrives twice; the waiting callback must be cleared after the first, so
        // the second is dropped.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, second.size());
        // ShadowFileChooserParams turns the OK result into a one-element array holding the picked
        // URI.
        assertEquals(picked, ((Uri[]) second.get(0))[0]);
        assertNull(activity.fileCallback);

        // A chooser that cannot be launched drops the callback.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        // The failed launch returns false and must not leave a callback waiting.
        assertFalse(client.onShowFileChooser(activity.webView, (ValueCallback<Uri[]>) first::add, chooserParams()));
        assertNull(activity.fileCallback);
    }

    @Test
    public void consoleMessagesAreSwallowed() {
        MainActivity activity = launch();
        ConsoleMessage message = new ConsoleMessage("hi", "https://webapp.example", 1, ConsoleMessage.MessageLevel.LOG);
        // Returning true marks the message as handled, so the WebView does not log it itself.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onConsoleMessage(message));
    }

    @Test
    public void batteryDialogAsksForTheExemption() {
        MainActivity activity = launch();
        // Drops whatever the launch itself started, so the next started activity comes from the
        // dialog.
        shadowOf(activity).clearNextStartedActivities();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a Handler message, so the looper must be
        // idled before the started intent exists.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", request.getAction());
        // The request names this app through a package: URI.
        assertEquals("package:xyz.apnirc.shell", request.getDataString());
    }

    @Test
    public void batteryDialogFallsBackToTheSettingsList() {
        MainActivity activity = launch();
        shadowOf(activity).clearNextStartedActivities();
        // Only the general list can be opened.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        // A resolvable settings activity is registered for the general list only, so the direct
        // exemption request fails and the dialog must fall back to that list.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"), settings);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
