/*
 * Passes the foreground service type through the three-argument startForeground; holds no state
 * and returns once the platform call returns.
 */
package app.foreground;

import android.app.Notification;
import android.app.Service;

public abstract class ForegroundStartCompat29 {
    /** API 29 and 30: startForeground with a service type, which cannot be refused there. */
    public static void startForegroundCompat(Service service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }
}
