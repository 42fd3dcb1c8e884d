// Stand-in for WorkManager's Logger (not served by any registry here): debug lines at LogConfig's level.
package h0;

import android.util.Log;

import log.LogConfig;

public final class q_2 {
    private static final q_2 INSTANCE = new q_2();

    public static q_2 d() {
        return INSTANCE;
    }

    public void a(String tag, String message) {
        if (LogConfig.get().level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
