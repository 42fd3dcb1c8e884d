/*
 * Checks a JSON update manifest over HTTP and, when it announces a version code above 3 with a
 * download URL, downloads that package into the app's external "updates" folder. If the manifest
 * gives a SHA-256 value, the file's hash must match it. It then posts a notification whose tap
 * either opens the package installer or, on Android 8.0 and later without install permission, the
 * unknown-sources settings screen. All network calls share one static client and run
 * synchronously, so checkForUpdates blocks its caller through both requests and the hashing.
 */
package app.update;

import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.concurrent.TimeUnit;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import okhttp3.internal.connection.RealCall;

import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import xyz.apnirc.shell.R;

public abstract class UpdateChecker {

    /**
     * Shared by both requests: connections fail after 10 seconds, and reads fail after 60 seconds
     * without data.
     */
    public static final OkHttpClient httpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    public static void checkForUpdates(Context context) throws IOException, NoSuchAlgorithmException {
        OkHttpClient client = httpClient;
        JSONObject jsonObject;
        try {
            Request.Builder requestBuilder = new Request.Builder();
            // A "shell.update.url" system property overrides the built-in manifest address.
            requestBuilder.url(System.getProperty("shell.update.url", "https://updates.example/app/android.json"));
            Request request = requestBuilder.build();
            // Executes synchronously on the calling thread. Any failure here, or in parsing below,
            // is caught at the outer handler and ends the check quietly.
            Response response = new RealCall(client, request, false).execute();
            try {
                int code = response.code();
                // Non-2xx statuses and missing bodies yield no manifest, which the null check
                // below turns into an early return.
                if (200 <= code && code < 300) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        jsonObject = new JSONObject(body.string());
                    } else {
                        jsonObject = null;
                    }
                } else {
                    jsonObject = null;
                }
            } catch (Throwable th) {
                // Closes the response while keeping the original throwable as the one rethrown.
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            response.close();
        } catch (Exception e) {
            jsonObject = null;
        }
        if (jsonObject == null) {
            return;
        }
        // A missing or non-numeric versionCode defaults to 0, so it never counts as an update.
        int versionCode = jsonObject.optInt("versionCode", 0);
        // Only a published version code above 3 counts as an update
        if (versionCode <= 3) {
            return;
        }
        String url = jsonObject.optString("url");
        // A missing or blank url ends the check, since there is nothing to download.
        String downloadUrl = StringsKt.isBlank(url) ? null : url;
        if (downloadUrl == null) {
            return;
        }
        String versionName = jsonObject.optString("versionName");
        int versionCodeInt = jsonObject.optInt("versionCode");
        String notes = jsonObject.optString("notes");
        String expectedChecksum = jsonObject.optString("sha256");
        // optString gives an empty result for a missing key. A missing or whitespace-only sha256
        // therefore trims to nothing, and verification is skipped.
        String trimmedChecksum = StringsKt.trim((CharSequence) expectedChecksum).toString();
        File downloadedFile = null;
        try {
            File updatesDir = new File(context.getExternalFilesDir(null), "updates");
            updatesDir.mkdirs();
            // Older downloads are removed before fetching the new package
            File[] oldFiles = updatesDir.listFiles();
            if (oldFiles != null) {
                int length = oldFiles.length;
                int i = 0;
                while (i < length) {
                    File file = oldFiles[i];
                    file.delete();
                    i++;
                }
            }
            // The name carries the version code; for example, versionCode 7 gives "update-7.apk".
            File outputFile = new File(updatesDir, "update-" + versionCodeInt + ".apk");
            Request.Builder downloadRequestBuilder = new Request.Builder();
            downloadRequestBuilder.url(downloadUrl);
            Request downloadRequest = downloadRequestBuilder.build();
            Response downloadResponse = new RealCall(client, downloadRequest, false).execute();
            File savedFile = null;
            try {
                int downloadCode = downloadResponse.code();
                // Only a 2xx response with a body is written to disk. Otherwise savedFile stays
                // null and the method returns below without notifying.
                if (200 <= downloadCode && downloadCode < 300) {
                    ResponseBody downloadBody = downloadResponse.body();
                    if (downloadBody != null) {
                        FileOutputStream outputStream = new FileOutputStream(outputFile);
                        try {
                            InputStream inputStream = downloadBody.source().inputStream();
                            byte[] buffer = new byte[8192];
                            // Copies in 8 KiB chunks until read reports end of stream with -1.
                            for (int read = inputStream.read(buffer); read >= 0; read = inputStream.read(buffer)) {
                                outputStream.write(buffer, 0, read);
                            }
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(outputStream, th);
                            throw th;
                        }
                        outputStream.close();
                        savedFile = outputFile;
                    }
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(downloadResponse, th);
                throw th;
            }
            downloadResponse.close();
            // Set only after both streams closed normally. Any exception during the download
            // leaves downloadedFile null.
            downloadedFile = savedFile;
        } catch (Exception e) {
        }
        if (downloadedFile == null) {
            return;
        }
        // The checksum is optional; when given, a mismatch discards the download
        if (trimmedChecksum.length() > 0) {
            // A file read error while hashing is not caught here. It propagates as the declared
            // IOException.
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            final MessageDigest messageDigest = instance;
            FileInputStream fileInputStream = new FileInputStream(downloadedFile);
            try {
                byte[] readBuffer = new byte[8192];
                while (true) {
                    int count = fileInputStream.read(readBuffer);
                    if (count <= 0) {
                        break;
                    }
                    messageDigest.update(readBuffer, 0, count);
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(fileInputStream, th);
                throw th;
            }
            fileInputStream.close();
            StringBuilder sb = new StringBuilder();
            StringBuilder stringBuilder = sb;
            sb.append("");
            byte[] digest = instance.digest();
            int digestLength = digest.length;
            int byteIndex = 0;
            int index = 0;
            // Each of the 32 digest bytes becomes two lowercase hex digits, giving a 64-character
            // string. For example, byte 0x0a becomes "0a", and byte -1 becomes "ff" because the
            // formatter adds 256 to negative Byte values.
            while (byteIndex < digestLength) {
                byte b = digest[byteIndex];
                int nextIndex = index + 1;
                if (nextIndex > 1) {
                    stringBuilder.append("");
                }
                stringBuilder.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                byteIndex++;
                index = nextIndex;
            }
            stringBuilder.append("");
            String hex = sb.toString();
            // The comparison ignores case, so an uppercase checksum in the manifest also matches.
            // On mismatch, the file is deleted and no notification is shown.
            if (!hex.equalsIgnoreCase(trimmedChecksum)) {
                downloadedFile.delete();
                return;
            }
        }
        Intent installIntent;
        // Below API 26 this branch is never taken, and the install intent is used directly.
        if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
            // Send the user to the settings screen that allows installs from this app
            installIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES").setData(Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // Read-URI grant plus new task
            Intent intent = new Intent("android.intent.action.VIEW").setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", downloadedFile), "application/vnd.android.package-archive").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent = intent;
        }
        final Intent finalIntent = installIntent;
        // Immutable, updating any existing pending intent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2001, finalIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        String notesOrNull = StringsKt.isBlank(notes) ? null : notes;
        // Blank notes fall back to a generic message. For example, versionName "1.4" gives
        // "Version 1.4 is ready to install."
        String message = notesOrNull == null ? "Version " + versionName + " is ready to install." : notesOrNull;
        // On Android 8.0 and later, the notification appears only if a channel with this id has
        // already been created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alerts_v2");
        builder.baseNotification.icon = R.drawable.ic_notification;
        builder.contentTitle = NotificationCompat.Builder.limitLength("Update ready");
        builder.contentText = NotificationCompat.Builder.limitLength(message);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(0);
        // The same text is used for the expanded view so that long release notes are not cut to
        // one line.
        style.bigText = NotificationCompat.Builder.limitLength(message);
        builder.setStyle(style);
        builder.setFlags(16);
        builder.contentIntent = pendingIntent;
        Notification notif = builder.build();
        try {
            // If posting throws SecurityException, the check ends silently, leaving the verified
            // package on disk.
            new NotificationManagerCompat(context).notify(2001, notif);
        } catch (SecurityException e) {
        }
    }
}
