// Stand-in for WorkManager's Logger configuration (not served by any registry here): the lowest
// android.util.Log priority that is written.
package log;

import android.util.Log;

public final class LogConfig {
    private static final LogConfig INSTANCE = new LogConfig();

    public int level = Log.INFO;

    public static LogConfig get() {
        return INSTANCE;
    }
}
