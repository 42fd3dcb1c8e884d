/*
 * Checks the notification poll from the alarm to the shown notifications against a MockWebServer.
 * The base URL is passed through the shell.notify.base system property. The poll reads an
 * auth_token cookie for app.example and sends it as a Bearer token with an Origin header. It asks
 * for items since the last stored id, kept under last_id in the notify preferences.
 * showNotifications shows only items with an id above that value, uses each id as the notification
 * id, and stores the largest id seen. A missing token, a failed answer or unreadable JSON shows
 * nothing and leaves the stored id alone.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import xyz.apnirc.shell.notify.PollAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationPollerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // Points the poller at the mock server; it is cleared after each test so no later test
        // inherits it.
        System.setProperty("shell.notify.base", server.url("/api").toString());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("shell.notify.base");
        server.shutdown();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(context.getSystemService(NotificationManager.class));
    }

    private void storeLastId(long id) {
        // commit writes synchronously, so the value is in place before the poller reads it.
        context.getSharedPreferences("notify", 0).edit().putLong("last_id", id).commit();
    }

    @Test
    public void alarmPollsAndShowsEachNewItem() throws Exception {
        // The unrelated theme cookie makes the poller pick auth_token out of several cookies.
        CookieManager.getInstance().setCookie("https://app.example", "theme=dark");
        CookieManager.getInstance().setCookie("https://app.example", "auth_token=tok1");
        // The second item has no title and no url, which exercises the fallbacks asserted below.
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"id\":3,\"title\":\"Hi\",\"body\":\"First\",\"url\":\"https://webapp.example/m/3\"},{\"id\":4,\"body\":\"Second\"}]}"));

        PollAlarm.schedule(context);
        // Sending the alarm's PendingIntent delivers the broadcast; idling the main looper runs
        // onReceive.
        shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The request comes from a background thread, hence the bounded five-second wait.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // since=0 because no last id has been stored yet.
        assertEquals("/api/app-notifications?since=0", request.getPath());
        assertEquals("Bearer tok1", request.getHeader("Authorization"));
        assertEquals("https://app.example", request.getHeader("Origin"));
        // Waits, up to about five seconds, for the stored id to reach 4, the largest item id.
        for (int i = 0; i < 500 && NotificationPoller.getLastId(context) != 4; i++) {
            Thread.sleep(10);
        }
        assertEquals(4, NotificationPoller.getLastId(context));
        assertEquals(2, notifications().size());

        // Each notification's id is its item id.
        Notification first = notifications().getNotification(3);
        assertEquals("alerts_v2", first.getChannelId());
        assertEquals("Hi", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals("xyz.apnirc.shell.MainActivity", open.getComponent().getClassName());
        assertEquals("https://webapp.example/m/3", open.getStringExtra("open_url"));
        Notification second = notifications().getNotification(4);
        // A missing title falls back to Update, and a missing url adds no open_url extra.
        assertEquals("Update", second.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse(shadowOf(second.contentIntent).getSavedIntent().hasExtra("open_url"));
    }

    @Test
    public void onlyItemsAboveTheStoredIdAreShownInAnyOrder() {
        storeLastId(5);
        // With 5 stored, items 6, 9 and 7 are shown; 3 is not, and the item without an id is
        // skipped. The stored id becomes 9, the largest, even though 7 comes after it in the list.
        int shown = NotificationPoller.showNotifications(context, "{\"data\":[{\"id\":6},{\"id\":9},{\"title\":\"no id\"},{\"id\":7},{\"id\":3}]}");
        assertEquals(3, shown);
        assertEquals(9, NotificationPoller.getLastId(context));
        assertNotNull(notifications().getNotification(7));

        // Items are read only from a data array; any other key shows nothing.
        assertEquals(0, NotificationPoller.showNotifications(context, "{\"items\":[{\"id\":10}]}"));
        assertEquals(0, NotificationPoller.showNotifications(context, "not json"));
        // Neither failed parse moves the stored id off 9.
        assertEquals(9, NotificationPoller.getLastId(context));
    }

    @Test
    public void noTokenOrAFailedAnswerShowsNothing() throws Exception {
        // With no cookie, and then an empty token, no request is made at all.
        NotificationPoller.pollNotifications(context);
        CookieManager.getInstance().setCookie("https://app.example", "auth_token=");
        NotificationPoller.pollNotifications(context);
        assertEquals(0, server.getRequestCount());

        CookieManager.getInstance().setCookie("https://app.example", "auth_token=tok2");
        // A 503 answer is not parsed even though its body holds an item, so nothing is shown and
        // the stored id stays 0.
        server.enqueue(new MockResponse().setResponseCode(503).setBody("{\"data\":[{\"id\":1}]}"));
        NotificationPoller.pollNotifications(context);
        assertEquals(1, server.getRequestCount());
        assertEquals(0, notifications().size());
        assertEquals(0, NotificationPoller.getLastId(context));
    }
}
