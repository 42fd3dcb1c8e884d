/*
 * Registers broadcast receivers and starts foreground services through one static entry point
 * each. When flag 4 (Context.RECEIVER_NOT_EXPORTED) is set and no permission is given, the
 * receiver is registered under a permission named after the app's package, which the app itself
 * must hold. Otherwise the call passes straight through.
 */
package app.compat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class ReceiverCompat {

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter intentFilter, String permission, Handler handler, int flags) {
        // Only bit 1 of flags reaches the platform here; bit 4 only picks the path. Example: flags
        // 5 with permission "p" registers with flags 1.
        if ((flags & 4) == 0 || permission != null) {
            return context.registerReceiver(receiver, intentFilter, permission, handler, flags & 1);
        }
        // Not exported and no permission given: guard the receiver with the app's own permission.
        String notExportedPermission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        // 0 is PackageManager.PERMISSION_GRANTED; without that grant the method throws instead of
        // registering the receiver.
        if (context.checkSelfPermission(notExportedPermission) == 0) {
            return context.registerReceiver(receiver, intentFilter, notExportedPermission, handler);
        } else {
            throw new RuntimeException("Permission " + notExportedPermission + " is required by your application to receive broadcasts, please add it to your manifest");
        }
    }

    public static ComponentName startForegroundServiceCompat(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
