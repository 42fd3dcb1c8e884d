package app.update;

import format.MessageFormat;

import text.Strings;

import http.HttpClientBuilder;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import http.ResponseBody;

import httputil.Durations;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import connection.RealCall;

import io.Closer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

import app.work.dispatch.BigTextStyle;
import app.work.dispatch.HttpRequestBuilder;

import notification.NotificationBuilder;
import notification.NotificationManager2;

public abstract class UpdateChecker {

    public static final HttpClient httpClient;

    static {
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.connectTimeout = Durations.checkDuration("timeout", 10L);
        builder.readTimeout = Durations.checkDuration("timeout", 60L);
        httpClient = new HttpClient(builder);
    }

    public static void checkForUpdates(Context context) throws IOException, NoSuchAlgorithmException {
        HttpClient client = httpClient;
        JSONObject jsonObject;
        try {
            HttpRequestBuilder requestBuilder = new HttpRequestBuilder(4);
            requestBuilder.url("https://updates.example/app/android.json");
            HttpRequest request = requestBuilder.build();
            HttpResponse response = new RealCall(client, request, false).execute();
            try {
                int code = response.code;
                if (200 <= code && code < 300) {
                    ResponseBody body = response.body;
                    if (body != null) {
                        jsonObject = new JSONObject(body.string());
                    } else {
                        jsonObject = null;
                    }
                } else {
                    jsonObject = null;
                }
            } catch (Throwable th) {
                Closer.closeSuppressed(response, th);
                throw th;
            }
            response.close();
        } catch (Exception e) {
            jsonObject = null;
        }
        if (jsonObject == null) {
            return;
        }
        int versionCode = jsonObject.optInt("versionCode", 0);
        // Only a published version code above 3 counts as an update
        if (versionCode <= 3) {
            return;
        }
        String url = jsonObject.optString("url");
        String downloadUrl = Strings.isBlank(url) ? null : url;
        if (downloadUrl == null) {
            return;
        }
        String versionName = jsonObject.optString("versionName");
        int versionCodeInt = jsonObject.optInt("versionCode");
        String notes = jsonObject.optString("notes");
        String expectedChecksum = jsonObject.optString("sha256");
        String trimmedChecksum = Strings.trim(expectedChecksum).toString();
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
            File outputFile = new File(updatesDir, "update-" + versionCodeInt + ".apk");
            HttpRequestBuilder downloadRequestBuilder = new HttpRequestBuilder(4);
            downloadRequestBuilder.url(downloadUrl);
            HttpRequest downloadRequest = downloadRequestBuilder.build();
            HttpResponse downloadResponse = new RealCall(client, downloadRequest, false).execute();
            File savedFile = null;
            try {
                int downloadCode = downloadResponse.code;
                if (200 <= downloadCode && downloadCode < 300) {
                    ResponseBody downloadBody = downloadResponse.body;
                    if (downloadBody != null) {
                        FileOutputStream outputStream = new FileOutputStream(outputFile);
                        try {
                            InputStream inputStream = downloadBody.source().inputStream();
                            byte[] buffer = new byte[8192];
                            for (int read = inputStream.read(buffer); read >= 0; read = inputStream.read(buffer)) {
                                outputStream.write(buffer, 0, read);
                            }
                        } catch (Throwable th) {
                            Closer.closeSuppressed(outputStream, th);
                            throw th;
                        }
                        outputStream.close();
                        savedFile = outputFile;
                    }
                }
            } catch (Throwable th) {
                Closer.closeSuppressed(downloadResponse, th);
                throw th;
            }
            downloadResponse.close();
            downloadedFile = savedFile;
        } catch (Exception e) {
        }
        if (downloadedFile == null) {
            return;
        }
        // The checksum is optional; when given, a mismatch discards the download
        if (trimmedChecksum.length() > 0) {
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
                Closer.closeSuppressed(fileInputStream, th);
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
            if (!hex.equalsIgnoreCase(trimmedChecksum)) {
                downloadedFile.delete();
                return;
            }
        }
        Context pkgContext = context;
        Intent installIntent;
        if (Build.VERSION.SDK_INT >= 26 && !pkgContext.getPackageManager().canRequestPackageInstalls()) {
            // Send the user to the settings screen that allows installs from this app
            installIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES").setData(Uri.parse("package:" + pkgContext.getPackageName())).addFlags(268435456);
        } else {
            // Read-URI grant plus new task
            Intent intent = new Intent("android.intent.action.VIEW").setDataAndType(FileProvider.getUriForFile(pkgContext, pkgContext.getPackageName() + ".fileprovider", downloadedFile), "application/vnd.android.package-archive").addFlags(1).addFlags(268435456);
            installIntent = intent;
        }
        final Intent finalIntent = installIntent;
        // Immutable, updating any existing pending intent
        PendingIntent pendingIntent = PendingIntent.getActivity(pkgContext, 2001, finalIntent, 67108864 | 134217728);
        String notesBlankCheck = Strings.isBlank(notes) ? null : notes;
        String message = notesBlankCheck == null ? MessageFormat.format("Version ", versionName, " is ready to install.") : notesBlankCheck;
        NotificationBuilder builder = new NotificationBuilder(pkgContext, "alerts_v2");
        builder.baseNotification.icon = 2131165280;
        builder.contentTitle = NotificationBuilder.limitLength("Update ready");
        builder.contentText = NotificationBuilder.limitLength(message);
        BigTextStyle style = new BigTextStyle(0);
        style.bigText = NotificationBuilder.limitLength(message);
        builder.setStyle(style);
        builder.setFlags(16);
        builder.contentIntent = pendingIntent;
        Notification notif = builder.build();
        try {
            new NotificationManager2(pkgContext).notify(2001, notif);
        } catch (SecurityException e) {
        }
    }
}
