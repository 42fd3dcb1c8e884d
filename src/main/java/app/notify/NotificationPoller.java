/*
 * Polls a notification endpoint for items newer than a stored id and shows each new one as a
 * system notification. pollNotifications reads the auth token from the cookie store and the last
 * seen id, then makes a blocking GET with the shared client. On a 2xx body it hands the JSON to
 * showNotifications. That method posts one notification per new item and writes the highest id it
 * handled back to the "notify" preferences under "last_id", so the next poll asks only for later
 * items.
 */
package app.notify;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

import kotlin.io.CloseableKt;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import xyz.apnirc.shell.MainActivity;
import xyz.apnirc.shell.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members and is never instantiated.
 */
public abstract class NotificationPoller {
    private static final String BASE_URL = "https://notify-api.example/api";
    private static final String ORIGIN = "https://app.example";
    /**
     * One client shared by every poll and built once in the static initializer below, so its
     * connection pool and timeouts apply to all requests.
     */
    public static final OkHttpClient httpClient;

    static {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
        // Connect and read timeouts of 10 and 20 seconds.
        httpClientBuilder.connectTimeout(10L, timeUnit);
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
        httpClientBuilder.readTimeout(20L, timeUnit);
        httpClient = httpClientBuilder.build();
    }

    // Reads the auth token from the site's cookies; null when absent or blank.
    public static String getAuthToken() {
        String cookie = CookieManager.getInstance().getCookie(ORIGIN);
        if (cookie == null) {
            return null;
        }
        // Splits the cookie header into name=value pairs, e.g. "a=1; auth_token=xyz" gives "a=1"
        // and " auth_token=xyz", which trims to "auth_token=xyz" and yields "xyz".
        for (String str : StringsKt.split(cookie, new char[]{';'}, false, 0)) {
            String trimmed = StringsKt.trim((CharSequence) str).toString();
            // The first cookie starting with auth_token= decides; if its value is blank, later
            // cookies are not tried.
            if (StringsKt.startsWith(trimmed, "auth_token=", false)) {
                // Cuts at the first '=', so a value that itself contains '=' stays whole:
                // "auth_token=a=b" gives "a=b".
                String token = StringsKt.substringAfter(trimmed, '=', trimmed);
                if (!StringsKt.isBlank(token)) {
                    return token;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Mode 0 is private access; a missing key gives 0, so the first poll asks for everything since
     * 0.
     */
    public static long getLastId(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context.getSharedPreferences("notify", 0).getLong("last_id", 0L);
    }

    public static void pollNotifications(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String authToken = getAuthToken();
        // Without a token no request is made and the stored id is left unchanged.
        if (authToken != null) {
            long lastId = getLastId(context);
            Request.Builder requestBuilder = new Request.Builder();
            // The system property "shell.notify.base" overrides the base address when set; "since"
            // carries the stored last id.
            requestBuilder.url(System.getProperty("shell.notify.base", BASE_URL) + "/app-notifications?since=" + lastId);
            requestBuilder.header("Authorization", "Bearer ".concat(authToken));
            requestBuilder.header("Origin", ORIGIN);
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("X-App-Version", "1.0.2");
            Request request = requestBuilder.build();
            Response response;
            try {
                OkHttpClient client = httpClient;
                client.getClass();
                // Executes synchronously and blocks the calling thread until the response headers
                // arrive or a timeout fires. Any failure, such as a timeout or a refused
                // connection, ends the poll silently with no retry.
                response = new RealCall(client, request, false).execute();
            } catch (Exception unused) {
                return;
            }
            String body = null;
            try {
                try {
                    int code = response.code();
                    // Only 2xx responses have their body read; any other code leaves body null, so
                    // the response is closed and nothing is shown.
                    if (200 <= code && code < 300) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            body = responseBody.string();
                        }
                    }
                } catch (Throwable th) {
                    // Close the response while keeping the original failure.
                    CloseableKt.closeFinally(response, th);
                    throw th;
                }
                // Closing on the success path releases the connection before the notifications are
                // built.
                response.close();
            } catch (Exception unused) {
                // A failure while reading or closing the body ends the poll without showing
                // anything.
                return;
            }
            if (body != null) {
                showNotifications(context, body);
            }
        }
    }

    /**
     * Expects an object with a "data" array and returns how many items were posted. Malformed JSON
     * or a missing or non-array "data" returns 0 and leaves the stored id alone.
     */
    public static int showNotifications(Context context, String json) {
        JSONArray items;
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            items = new JSONObject(json).optJSONArray("data");
        } catch (Exception unused) {
            return 0;
        }
        if (items == null) {
            return 0;
        }
        // Local running maximum of the ids handled, starting from the stored value; it is written
        // back only after the loop.
        long lastId = getLastId(context);
        int length = items.length();
        int shown = 0;
        for (int index = 0; index < length; index++) {
            JSONObject item = items.optJSONObject(index);
            if (item != null) {
                long id = item.optLong("id", 0L);
                // Compares against the stored value, which is not updated until after the loop, so
                // every id in this response is judged against the id from before the call. For
                // example, with stored 5 and ids [7, 6, 7], all three are posted and lastId ends
                // at 7. Items with no id get 0 and are skipped.
                if (id > getLastId(context)) {
                    // Truncates to the low 32 bits, e.g. 4294967297 becomes 1. The result is both
                    // the notification id and the PendingIntent request code, so a later item with
                    // the same value replaces the earlier notification.
                    int notificationId = (int) id;
                    String title = item.optString("title", "Update");
                    Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
                    String body = item.optString("body", "");
                    Intrinsics.checkNotNullExpressionValue(body, "optString(...)");
                    String url = item.optString("url");
                    Intrinsics.checkNotNull(url);
                    // optString gives "" for a missing url; blank values are dropped, so
                    // no open_url extra is added.
                    if (StringsKt.isBlank(url)) {
                        url = null;
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    // Brings an existing MainActivity to the top instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (url != null) {
                        intent.putExtra("open_url", url);
                    }
                    // A distinct request code per notification keeps their intents apart.
                    // FLAG_UPDATE_CURRENT puts the newest extras into an existing PendingIntent
                    // that has the same code.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "alerts_v2");
                    notificationBuilder.baseNotification.icon = R.drawable.ic_notification;
                    notificationBuilder.contentTitle = NotificationCompat.Builder.limitLength(title);
                    notificationBuilder.contentText = NotificationCompat.Builder.limitLength(body);
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(0);
                    style.bigText = NotificationCompat.Builder.limitLength(body);
                    notificationBuilder.setStyle(style);
                    // 16 is the platform's auto-cancel flag, so tapping the notification dismisses
                    // it.
                    notificationBuilder.setFlags(16);
                    notificationBuilder.contentIntent = contentIntent;
                    notificationBuilder.priority = 1;
                    Notification notification = notificationBuilder.baseNotification;
                    notification.defaults = -1;
                    notification.flags |= 1;
                    notificationBuilder.category = "msg";
                    Notification built = notificationBuilder.build();
                    Intrinsics.checkNotNullExpressionValue(built, "build(...)");
                    try {
                        // A SecurityException, such as when notification permission is denied, is
                        // swallowed. The item still counts as shown and still advances lastId, so
                        // it is not requested again.
                        new NotificationManagerCompat(context).notify(notificationId, built);
                    } catch (SecurityException unused2) {
                    }
                    shown++;
                    if (id > lastId) {
                        lastId = id;
                    }
                }
            }
        }
        // Preferences are written only when a newer id was handled; apply() commits
        // asynchronously.
        if (lastId > getLastId(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("notify", 0);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong("last_id", lastId);
            edit.apply();
        }
        return shown;
    }
}
