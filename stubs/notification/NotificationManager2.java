// Stand-in for AndroidX Core's NotificationManagerCompat (not served by any registry here).
package notification;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManager2 {
    private final NotificationManager manager;

    public NotificationManager2(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }

    public void notify(int id, android.app.Notification notification) {
        manager.notify(null, id, notification);
    }
}
