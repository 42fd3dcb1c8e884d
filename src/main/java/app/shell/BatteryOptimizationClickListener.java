/*
 * Handles a dialog button that asks the system to exempt this app from battery optimization. It
 * first opens the per-app request screen, addressed with a "package:" URI built from this app's
 * package name. If that launch throws, it opens the general battery-optimization settings list. A
 * failure of that fallback is wrapped by ResultKt.createFailure and the result dropped, so the
 * click never propagates an exception.
 */
package app.shell;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kotlin.ResultKt;

import xyz.apnirc.shell.MainActivity;

public final class BatteryOptimizationClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public BatteryOptimizationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = activity;
        try {
            context.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                    .setData(Uri.parse("package:" + context.getPackageName())));
        } catch (Exception e) {
            // Fall back to the general battery optimization settings screen
            try {
                context.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
            } catch (Throwable t) {
                ResultKt.createFailure(t);
            }
        }
    }
}
