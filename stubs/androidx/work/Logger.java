// Stand-in for WorkManager's Logger (not served by any registry here): debug lines at LogConfig's level.
package androidx.work;

import android.util.Log;

import log.LogConfig;

public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        if (LogConfig.get().level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
