// Stand-in for AndroidX Core's NotificationManagerCompat (not served by any registry here).
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {
    private final NotificationManager manager;

    /**
     * Public here, while AndroidX builds it only through from(context).
     */
    public NotificationManagerCompat(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }

    public void notify(int id, android.app.Notification notification) {
        manager.notify(null, id, notification);
    }
}
