/*
 * Runs one notification poll on behalf of a broadcast receiver that kept its PendingResult open.
 * It then finishes that result, so the system can treat the broadcast as handled.
 */
package app.notify;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PollAlarmTask implements Function0 {
    public final Context context;
    public final BroadcastReceiver.PendingResult pendingResult;

    public PollAlarmTask(Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        BroadcastReceiver.PendingResult pendingResult = this.pendingResult;
        try {
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            // Polls with the application context rather than the receiver's context.
            NotificationPoller.pollNotifications(applicationContext);
        } catch (Exception unused) {
        } catch (Throwable th) {
            pendingResult.finish();
            throw th;
        }
        pendingResult.finish();
        return Unit.INSTANCE;
    }
}
