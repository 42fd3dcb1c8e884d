// Stand-in for WorkManager's SystemForegroundService (not served by any registry here): the service that
// foreground work runs in; it binds to nothing.
package androidx.work.impl.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SystemForegroundService extends Service {
    public static final String TAG = "SystemFgService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
