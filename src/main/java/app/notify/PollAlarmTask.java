package app.notify;

import K0.h_2;

import android.content.BroadcastReceiver;
import android.content.Context;

import w0.g_2;

import xyz.apnirc.shell.notify.PollAlarm;

public final class PollAlarmTask implements J0.a_2 {
    public final Context context;
    public final BroadcastReceiver.PendingResult pendingResult;

    public PollAlarmTask(Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.context = context;
        this.pendingResult = pendingResult;
    }

    /**
     * Polls with the application context, not the receiver's. Exceptions are swallowed; other
     * throwables finish the pending result and then propagate. Either way finish runs exactly
     * once.
     */
    @Override
    public final Object a() {
        Context context = this.context;
        BroadcastReceiver.PendingResult pendingResult = this.pendingResult;
        int flags = PollAlarm.DEFAULT_FLAGS;
        try {
            Context applicationContext = context.getApplicationContext();
            h_2.d(applicationContext, "getApplicationContext(...)");
            NotificationPoller.pollNotifications(applicationContext);
        } catch (Exception unused) {
        } catch (Throwable th) {
            pendingResult.finish();
            throw th;
        }
        pendingResult.finish();
        return g_2.a;
    }
}
