package app.notify;

import K0.h_2;

import Q0.c_2;

import Z0.o_2;
import Z0.p_2;
import Z0.r_2;
import Z0.t_2;
import Z0.v_2;

import h1.l_2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import app.work.dispatch.i_2;

import s.u_2;

import xyz.apnirc.shell.MainActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polls the notification endpoint with the site's auth cookie and posts one notification per new
 * item. Progress is kept as the highest seen id under "last_id" in the "notify" preferences.
 */
public abstract class NotificationPoller {
    private static final String BASE_URL = "https://notify-api.example/api";
    private static final String ORIGIN = "https://app.example";
    public static final p_2 httpClient;

    static {
        o_2 httpClientBuilder = new o_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        h_2.e(timeUnit, "unit");
        // Builder fields v and w get timeouts of 10 and 20 seconds.
        httpClientBuilder.v = a1.b_2.b("timeout", 10L);
        h_2.e(timeUnit, "unit");
        httpClientBuilder.w = a1.b_2.b("timeout", 20L);
        httpClient = new p_2(httpClientBuilder);
    }

    // Reads the auth token from the site's cookies; null when absent or blank.
    public static String getAuthToken() {
        String cookie = CookieManager.getInstance().getCookie(ORIGIN);
        if (cookie == null) {
            return null;
        }
        for (String str : (Iterable<String>) c_2.X(cookie, new char[]{';'})) {
            String trimmed = c_2.d0(str).toString();
            // The first cookie starting with auth_token= decides; if its value fails the c_2.S
            // check, later cookies are not tried.
            if (Q0.k_2.K(trimmed, "auth_token=", false)) {
                String token = c_2.Y(trimmed, '=');
                if (!c_2.S(token)) {
                    return token;
                }
                return null;
            }
        }
        return null;
    }

    public static long getLastId(Context context) {
        h_2.e(context, "context");
        // Defaults to 0, so the first poll asks for everything since id 0.
        return context.getSharedPreferences("notify", 0).getLong("last_id", 0L);
    }

    public static void pollNotifications(Context context) {
        h_2.e(context, "context");
        String authToken = getAuthToken();
        if (authToken != null) {
            long lastId = getLastId(context);
            i_2 requestBuilder = new i_2(4);
            requestBuilder.p(BASE_URL + "/app-notifications?since=" + lastId);
            requestBuilder.j("Authorization", "Bearer ".concat(authToken));
            requestBuilder.j("Origin", ORIGIN);
            requestBuilder.j("Accept", "application/json");
            requestBuilder.j("X-App-Version", "1.0.2");
            r_2 request = requestBuilder.a();
            t_2 response;
            try {
                p_2 client = httpClient;
                client.getClass();
                // Any failure while executing the call ends the poll silently, leaving last_id
                // unchanged.
                response = new d1.h_2(client, request, false).e();
            } catch (Exception unused) {
                return;
            }
            String body = null;
            try {
                try {
                    int code = response.g;
                    // Only a 2xx body is read; other codes leave body null, so nothing is shown.
                    if (200 <= code && code < 300) {
                        v_2 responseBody = response.j;
                        if (responseBody != null) {
                            body = responseBody.l();
                        }
                    }
                } catch (Throwable th) {
                    // Close the response while keeping the original failure.
                    l_2.f(response, th);
                    throw th;
                }
                response.close();
            } catch (Exception unused) {
                return;
            }
            if (body != null) {
                showNotifications(context, body);
            }
        }
    }

    public static int showNotifications(Context context, String json) {
        JSONArray items;
        h_2.e(context, "context");
        try {
            items = new JSONObject(json).optJSONArray("data");
        } catch (Exception unused) {
            return 0;
        }
        if (items == null) {
            return 0;
        }
        long lastId = getLastId(context);
        int length = items.length();
        int shown = 0;
        for (int index = 0; index < length; index++) {
            JSONObject item = items.optJSONObject(index);
            if (item != null) {
                long id = item.optLong("id", 0L);
                // Each item is compared with the stored id, not the running maximum, so array
                // order does not matter. An item without an id gets 0 and is skipped while the
                // stored id is 0 or more.
                if (id > getLastId(context)) {
                    // The cast keeps the low 32 bits and is also the PendingIntent request code.
                    // Extras are not compared when intents match, so distinct codes keep each
                    // item's open_url apart.
                    int notificationId = (int) id;
                    String title = item.optString("title", "Update");
                    h_2.d(title, "optString(...)");
                    String body = item.optString("body", "");
                    h_2.d(body, "optString(...)");
                    String url = item.optString("url");
                    h_2.b(url);
                    // optString gives "" for a missing url; values passing c_2.S are dropped, so
                    // no open_url extra is added.
                    if (c_2.S(url)) {
                        url = null;
                    }
                    Intent intent = new Intent(context, (Class<?>) MainActivity.class);
                    intent.setFlags(603979776);
                    if (url != null) {
                        intent.putExtra("open_url", url);
                    }
                    PendingIntent activity = PendingIntent.getActivity(context, notificationId, intent, 201326592);
                    s.i_2 notificationBuilder = new s.i_2(context, "alerts_v2");
                    notificationBuilder.o.icon = 2131165280;
                    notificationBuilder.e = s.i_2.b(title);
                    notificationBuilder.f = s.i_2.b(body);
                    q0.l_2 style = new q0.l_2(0);
                    style.b = s.i_2.b(body);
                    notificationBuilder.d(style);
                    notificationBuilder.c(16);
                    notificationBuilder.g = activity;
                    notificationBuilder.h = 1;
                    Notification notification = notificationBuilder.o;
                    notification.defaults = -1;
                    notification.flags |= 1;
                    notificationBuilder.k = "msg";
                    Notification built = notificationBuilder.a();
                    h_2.d(built, "build(...)");
                    try {
                        // A refused post is ignored; the item still counts as shown and still
                        // advances lastId.
                        new u_2(context).a(notificationId, built);
                    } catch (SecurityException unused2) {
                    }
                    shown++;
                    if (id > lastId) {
                        lastId = id;
                    }
                }
            }
        }
        // Saved only when it moves forward, via apply, which does not wait for disk. Example:
        // stored 5, ids 6, 9, 7 show three notifications and store 9.
        if (lastId > getLastId(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("notify", 0);
            h_2.d(sharedPreferences, "getSharedPreferences(...)");
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong("last_id", lastId);
            edit.apply();
        }
        return shown;
    }
}
