/*
 * Launches MainActivity once through Robolectric's full setup and compares the URL its WebView
 * last loaded with the expected start URL.
 */
package xyz.apnirc.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

/**
 * The README's start: launches MainActivity as Android does, with the open_url system property as the
 * intent's extra when given, and prints the URL its WebView opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void start() {
        String openUrl = System.getProperty("open_url");
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("xyz.apnirc.shell", MainActivity.class.getName());
        if (openUrl != null) {
            intent.putExtra("open_url", openUrl);
        }
        // setup() runs create, start, post-create, resume and visible, so the first load has
        // happened by the time get() returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        String opened = shadowOf(activity.webView).getLastLoadedUrl();
        System.out.println("Opened " + opened);
        // With no property set, the app's own home URL is expected.
        assertEquals(openUrl != null ? openUrl : "https://webapp.example", opened);
    }
}
