// Stand-in for AndroidX Core's NotificationCompat (not served by any registry here): its Builder builds
// through android.app.Notification.Builder; BigTextStyle's constructor argument only picked a case in the
// minified build.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationCompat {
    public static final class BigTextStyle {
        public CharSequence bigText;

        /**
         * Ignores its argument; AndroidX's BigTextStyle takes no int and sets its text through
         * bigText(), not a public field.
         */
        public BigTextStyle(int unused) {
        }
    }

    public static final class Builder {
        private static final int MAX_CHARSEQUENCE_LENGTH = 5120;

        private final Context context;
        private final String channelId;
        private BigTextStyle style;
        // Icon, defaults and flags are set on this notification directly.
        public final Notification baseNotification = new Notification();
        public CharSequence contentTitle;
        public CharSequence contentText;
        public PendingIntent contentIntent;
        public int priority;
        public String category;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
            baseNotification.when = System.currentTimeMillis();
        }

        public static CharSequence limitLength(CharSequence text) {
            if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
                return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
            }
            return text;
        }

        public void setStyle(BigTextStyle style) {
            this.style = style;
        }

        /**
         * Only ORs bits in, unlike AndroidX's setFlag(flag, value), which also clears them.
         */
        public void setFlags(int flag) {
            baseNotification.flags |= flag;
        }

        @SuppressWarnings("deprecation")
        public Notification build() {
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setWhen(baseNotification.when)
                    .setSmallIcon(baseNotification.icon)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setAutoCancel((baseNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(baseNotification.defaults)
                    .setPriority(priority)
                    .setCategory(category);
            if (style != null) {
                builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
            }
            Notification notification = builder.build();
            notification.flags |= baseNotification.flags;
            return notification;
        }
    }
}
