/*
 * Hosts the web app in a WebView inside a pull-to-refresh layout and wires it to native helpers:
 * page, chrome and download clients, a JavaScript download bridge, and a file chooser whose
 * results come back through onActivityResult. onCreate also creates the alerts channel, asks for
 * notification permission and a battery-optimization exemption, schedules the polling alarm and
 * starts a background update check. Only then does it load the first URL. That URL comes from an
 * open_url extra when present, so a tapped notification opens its page; onNewIntent does the same
 * for an activity that is already running.
 */
package xyz.apnirc.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.download.DownloadBridge;
import app.shell.BatteryOptimizationClickListener;
import app.shell.ShellDownloadListener;
import app.shell.ShellFileChooserHandler;
import app.shell.ShellWebChromeClient;
import app.shell.ShellWebViewClient;
import app.update.UpdateChecker;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

import xyz.apnirc.shell.notify.PollAlarm;

public class MainActivity extends Activity {
    private static final String HOME_URL = "https://webapp.example";
    /**
     * The launcher and onActivityResult share this request code; results with any other code are
     * not passed to the chooser handler.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;

    // True once a page has finished loading.
    public boolean pageLoaded;
    public ValueCallback fileCallback;
    public ActivityResultLauncher fileChooserLauncher;
    public SwipeRefreshLayout swipeRefresh;
    public WebView webView;
    private ShellFileChooserHandler fileChooserHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileChooserHandler = new ShellFileChooserHandler(this);
        // Maps the AndroidX launcher interface onto the platform startActivityForResult, so the
        // picked files arrive through onActivityResult below.
        fileChooserLauncher = new ActivityResultLauncher() {
            @Override
            public void launch(Object input) {
                startActivityForResult((Intent) input, FILE_CHOOSER_REQUEST);
            }
        };

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on, or the page cannot reach the AndroidDownload bridge or run the
        // injected download script.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new ShellWebViewClient(this));
        webView.setWebChromeClient(new ShellWebChromeClient(this));
        webView.setDownloadListener(new ShellDownloadListener(this));
        // The injected download script calls this name.
        webView.addJavascriptInterface(new DownloadBridge(this), "AndroidDownload");

        swipeRefresh = new SwipeRefreshLayout(this);
        swipeRefresh.addView(webView);
        // Pull-to-refresh reloads whatever page is currently showing.
        swipeRefresh.setOnRefreshListener(webView::reload);
        setContentView(swipeRefresh);

        // Keeps the first frame from drawing until a page has loaded.
        final View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false cancels this frame, but the listener stays registered, so the
                // check runs again on the next draw pass.
                if (fileChooserHandler.isPageNotReady()) {
                    return false;
                }
                // Removed once the page is ready, so later frames no longer pay for the check.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // The download and poll notifications are posted on the alerts_v2 id. Creating a channel
        // that already exists does not make a second one, so this is repeated on every launch.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("alerts_v2", "Alerts", NotificationManager.IMPORTANCE_HIGH));
        // The runtime notification permission exists only from API 33; 0 is PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= 33 && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
            requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 2);
        }
        // Asks only while the app is still under battery optimization, so the dialog returns on
        // every launch until the exemption is granted.
        if (!getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(getPackageName())) {
            new AlertDialog.Builder(this)
                    .setTitle("Background notifications")
                    .setMessage("Allow the app to run in the background so that notifications arrive on time.")
                    .setPositiveButton("Allow", new BatteryOptimizationClickListener(this))
                    .setNegativeButton("Not now", null)
                    .show();
        }
        // Runs on every start. The PendingIntent it uses always matches, so the alarm is replaced
        // rather than added again.
        PollAlarm.schedule(this);
        // Kotlin's thread(start = true, isDaemon = false, no class loader, no name, priority -1 =
        // unchanged) starts at once. This keeps the network check off the main thread; the
        // application context keeps the thread from holding this activity.
        ThreadsKt.thread(true, false, null, null, -1, () -> {
            try {
                UpdateChecker.checkForUpdates(getApplicationContext());
            } catch (Exception ignored) {
                // A failed check leaves the app as it is.
            }
            return Unit.INSTANCE;
        });

        // A notification tap passes its page as open_url; without one, the home URL loads.
        String openUrl = getIntent().getStringExtra("open_url");
        webView.loadUrl(openUrl != null ? openUrl : HOME_URL);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent);
        String openUrl = intent.getStringExtra("open_url");
        // An intent without the extra leaves the current page as it is.
        if (openUrl != null) {
            webView.loadUrl(openUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's result goes to the handler, wrapped as an AndroidX ActivityResult.
        if (requestCode == FILE_CHOOSER_REQUEST) {
            fileChooserHandler.onActivityResult(new ActivityResult(resultCode, data));
        }
    }
}
