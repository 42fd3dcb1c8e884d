/*
 * Decodes a data URL, writes the bytes to the public Downloads folder, and posts a notification
 * that opens the saved file. DownloadBridge.onFile runs it as a Function0 on a background thread,
 * and UI work is posted to the main looper. On API 29 and above the file goes through MediaStore
 * as a pending entry that is published after the write. Below that it is written directly under a
 * free numbered name and exposed through FileProvider. A caught write failure leaves saved null
 * and produces the failure toast.
 */
package app.download;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import ui.ToastRunnable;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import kotlin.io.CloseableKt;
import kotlin.ResultKt;

import kotlin.jvm.functions.Function0;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import kotlin.Unit;

import xyz.apnirc.shell.MainActivity;
import xyz.apnirc.shell.R;

public final class DataUrlSaver implements Function0 {
    /**
     * Supplies the activity used as Context and is handed to ToastRunnable.
     */
    public final DownloadBridge bridge;
    public final String dataUrl;
    /**
     * May hold a path; FileNames keeps only the part after the last slash.
     */
    public final String fileName;
    /**
     * Used only when the data URL header names no type.
     */
    public final String mimeType;

    public DataUrlSaver(DownloadBridge bridge, String dataUrl, String fileName, String mimeType) {
        this.bridge = bridge;
        this.dataUrl = dataUrl;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    /**
     * Returns Unit after queueing the toast; any throwable escaping the body is rethrown unchanged
     * through rethrow.
     */
    @Override
    public final Object invoke() {
        try {
            MainActivity mainActivity = this.bridge.activity;
            String dataUrl = this.dataUrl;
            String fileName = this.fileName;
            String mimeType = this.mimeType;
            // The first comma splits header from payload. Example: "data:text/plain;base64,SGk="
            // gives header "text/plain;base64" and headerMime "text/plain".
            int commaIndex = StringsKt.indexOf(dataUrl, ',', 0, false);
            boolean isDataUrl = StringsKt.startsWith(dataUrl, "data:", false);
            SavedFile saved = null;
            // Strings without the "data:" prefix or a comma skip saving and fall through to the
            // failure toast.
            if (isDataUrl && commaIndex >= 0) {
                // data:[<mime>][;base64],<payload>
                String header = dataUrl.substring(5, commaIndex);
                // With no ';' the whole header is the MIME type. For "data:;base64,…" it is blank,
                // so the passed mimeType is kept.
                String headerMime = StringsKt.substringBefore(header, ';', header);
                if (!StringsKt.isBlank(headerMime)) {
                    mimeType = headerMime;
                }
                if (StringsKt.isBlank(mimeType)) {
                    mimeType = "application/octet-stream";
                }
                String payload = dataUrl.substring(commaIndex + 1);
                byte[] bytes = null;
                try {
                    // Base64 is chosen by a substring test on the whole header. Otherwise the
                    // payload is percent-decoded, with a literal plus kept as a plus, then encoded
                    // back to UTF-8 bytes.
                    bytes = StringsKt.contains(header, "base64", false)
                            ? Base64.decode(payload, 0)
                            : URLDecoder.decode(payload.replace("+", "%2B"), "UTF-8").getBytes(Charsets.UTF_8);
                } catch (IllegalArgumentException ignored) {
                    // Malformed payload: nothing is saved.
                }

                if (bytes != null) {
                    // Example: fileName "a/b/report" with "application/pdf" becomes "report.pdf".
                    String displayName = FileNames.fileNameFor(fileName, mimeType);
                    // MediaStore.Downloads exists from API 29.
                    if (Build.VERSION.SDK_INT >= 29) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_display_name", displayName);
                        contentValues.put("mime_type", mimeType);
                        contentValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS);
                        // is_pending 1 keeps the entry hidden from other apps until it is cleared
                        // after the write.
                        contentValues.put("is_pending", Integer.valueOf(1));
                        ContentResolver contentResolver = mainActivity.getContentResolver();
                        // insert may return null, and then nothing is saved.
                        Uri fileUri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

                        if (fileUri != null) {
                            try {
                                OutputStream outStream = contentResolver.openOutputStream(fileUri);
                                if (outStream != null) {
                                    // If write throws, the stream is closed with the error
                                    // attached and the error is rethrown. The outer catch then
                                    // deletes the entry.
                                    try {
                                        outStream.write(bytes);
                                    } catch (Throwable error) {
                                        try {
                                            throw error;
                                        } catch (Throwable rethrown) {
                                            CloseableKt.closeFinally(outStream, error);
                                            throw rethrown;
                                        }
                                    }
                                    // A failing close also reaches the outer catch and deletes the
                                    // entry.
                                    outStream.close();
                                    // Written: publish the entry.
                                    contentValues.clear();
                                    contentValues.put("is_pending", Integer.valueOf(0));
                                    // Only is_pending is sent, because the values were cleared
                                    // first.
                                    contentResolver.update(fileUri, contentValues, null, null);
                                    saved = new SavedFile(fileUri, displayName, mimeType);
                                }
                            } catch (Exception writeError) {
                                // Drop the unfinished entry.
                                try {
                                    // A failed delete is swallowed; the failure result is
                                    // discarded.
                                    contentResolver.delete(fileUri, null, null);
                                } catch (Throwable deleteError) {
                                    ResultKt.createFailure(deleteError);
                                }
                            }
                        }
                    } else {
                        try {
                            // The mkdirs result is ignored. If the folder can't be used,
                            // FileOutputStream throws, and the catch below yields no saved file.
                            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            downloadsDir.mkdirs();
                            File file = new File(downloadsDir, displayName);
                            // Pick a free name: "name (1).ext", "name (2).ext", ...
                            int copy = 1;
                            while (file.exists()) {
                                // The base name and extension are recomputed from displayName each
                                // round, so suffixes never stack. Example: "report.pdf" taken
                                // gives "report (1).pdf", then "report (2).pdf"; "notes" gives
                                // "notes (1)".
                                int dotIndex = StringsKt.lastIndexOf(displayName, '.', StringsKt.getLastIndex(displayName), false);
                                String baseName = dotIndex == -1 ? displayName : displayName.substring(0, dotIndex);
                                String extension = StringsKt.substringAfterLast(displayName, '.', "");
                                String candidate = extension.length() == 0
                                        ? baseName + " (" + copy + ")"
                                        : baseName + " (" + copy + ")." + extension;
                                file = new File(downloadsDir, candidate);
                                copy++;
                            }
                            // Same close-and-rethrow pattern as the MediaStore path; errors land
                            // in the catch below.
                            FileOutputStream outStream = new FileOutputStream(file);
                            try {
                                outStream.write(bytes);
                            } catch (Throwable error) {
                                try {
                                    throw error;
                                } catch (Throwable rethrown) {
                                    CloseableKt.closeFinally(outStream, error);
                                    throw rethrown;
                                }
                            }
                            outStream.close();
                            // getUriForFile throws IllegalArgumentException when the file lies
                            // outside the provider's configured paths; that catch handles it too.
                            Uri uriForFile = FileProvider.getUriForFile(
                                    mainActivity,
                                    mainActivity.getPackageName() + ".fileprovider",
                                    file);
                            // Takes the name from the file, which may carry a " (n)" suffix that
                            // displayName lacks.
                            String name = file.getName();
                            saved = new SavedFile(uriForFile, name, mimeType);
                        } catch (Exception ignored) {
                            saved = null;
                        }
                    }

                    if (saved != null) {
                        String savedName = saved.name;
                        // Used as the PendingIntent request code, so each file name gets its own
                        // intent. A second save under the same name replaces the earlier intent.
                        int hashCode = savedName.hashCode();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        String intentType = saved.mime;
                        // Falls back to a wildcard type so a viewer can still be chosen.
                        if (StringsKt.isBlank(intentType)) {
                            intentType = "*/*";
                        }
                        intent.setDataAndType(saved.uri, intentType);
                        // The read grant lets the chosen viewer open the content URI; NEW_TASK is
                        // needed because the intent is launched from a notification.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // UPDATE_CURRENT refreshes an existing intent with the same request code
                        // to point at this file.
                        PendingIntent pendingIntent = PendingIntent.getActivity(mainActivity, hashCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(mainActivity, "alerts_v2");
                        Notification notification = builder.baseNotification;
                        notification.icon = R.drawable.ic_notification;
                        builder.contentTitle = NotificationCompat.Builder.limitLength("Download complete");
                        builder.contentText = NotificationCompat.Builder.limitLength(savedName + " \u2014 Downloads folder mein");
                        // 16 is Notification.FLAG_AUTO_CANCEL, so tapping the notification
                        // dismisses it.
                        builder.setFlags(16);
                        builder.contentIntent = pendingIntent;
                        Notification completeNotification = builder.build();
                        try {
                            // The notification id reuses the name hash, so a repeat name updates
                            // the earlier notification. A SecurityException (for example, no
                            // notification permission) is ignored so the toast still appears.
                            new NotificationManagerCompat(mainActivity).notify(savedName.hashCode(), completeNotification);
                        } catch (SecurityException ignored) {}
                    }
                }
            }
            // The success text includes the final saved name.
            String message = saved != null ? "Downloads mein save ho gaya: " + saved.name : "Could not save the file";
            Looper mainLooper = Looper.getMainLooper();
            // Toasts must be shown on the main thread, so the message is posted there from this
            // worker thread.
            new Handler(mainLooper).post(new ToastRunnable(this.bridge, 7, message));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Declared as a throw so the compiler sees the block end; rethrow itself does the
            // throwing.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the compiler needs no throws
        // clause. The cast is erased, and the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
