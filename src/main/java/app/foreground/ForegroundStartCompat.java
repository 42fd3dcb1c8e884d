/*
 * Starts a service in the foreground with an explicit service type and absorbs both
 * ForegroundServiceStartNotAllowedException and SecurityException, so a refused start returns
 * normally instead of crashing the caller. ForegroundStartRunnable calls it only on SDK 31 and
 * above, where that exception class exists.
 */
package app.foreground;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;
import android.util.Log;

import androidx.work.impl.foreground.SystemForegroundService;

import log.LogConfig;

public abstract class ForegroundStartCompat {
    public static void startForegroundCompat(Service service, int id, Notification notification, int foregroundServiceType) {
        try {
            service.startForeground(id, notification, foregroundServiceType);
        } catch (ForegroundServiceStartNotAllowedException e) {
            LogConfig config = LogConfig.get();
            String tag = SystemForegroundService.TAG;
            // Android log levels rise from VERBOSE (2) to ASSERT (7), so a configured level of
            // DEBUG (3) lets the warning through and ERROR (6) suppresses it.
            if (config.level <= Log.WARN) {
                Log.w(tag, "Unable to start foreground service", e);
            }
        } catch (SecurityException e) {
            LogConfig config = LogConfig.get();
            String tag = SystemForegroundService.TAG;
            if (config.level <= Log.WARN) {
                Log.w(tag, "Unable to start foreground service", e);
            }
        }
    }
}
