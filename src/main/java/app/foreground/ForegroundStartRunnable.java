/*
 * Carries one foreground-start request for a SystemForegroundService and, when run, picks the
 * startForeground path that suits the device's SDK level. SDK 31 and above go through
 * ForegroundStartCompat, which absorbs refused starts. SDK 29–30 go through
 * ForegroundStartCompat29. Older releases call the two-argument overload.
 */
package app.foreground;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundService;

public final class ForegroundStartRunnable implements Runnable {
    public final SystemForegroundService service;
    public final int id;
    public final Notification notification;
    public final int foregroundServiceType;

    public ForegroundStartRunnable(SystemForegroundService service, int id, Notification notification, int foregroundServiceType) {
        this.service = service;
        this.id = id;
        this.notification = notification;
        this.foregroundServiceType = foregroundServiceType;
    }

    @Override
    public final void run() {
        int sdk = Build.VERSION.SDK_INT;
        int type = foregroundServiceType;
        Notification notif = notification;
        int notificationId = id;
        Service targetService = service;
        // Only the SDK 31+ branch may name ForegroundServiceStartNotAllowedException, because that
        // class does not exist on earlier releases.
        if (sdk >= 31) {
            ForegroundStartCompat.startForegroundCompat(targetService, notificationId, notif, type);
        } else if (sdk >= 29) {
            ForegroundStartCompat29.startForegroundCompat(targetService, notificationId, notif, type);
        } else {
            // Before SDK 29 startForeground takes no service type, so foregroundServiceType is
            // dropped here.
            targetService.startForeground(notificationId, notif);
        }
    }
}
