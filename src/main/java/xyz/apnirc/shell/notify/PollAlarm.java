/*
 * Keeps a notification poll running about every fifteen minutes. schedule registers an inexact,
 * repeating, elapsed-realtime alarm that wakes the device and broadcasts to this receiver.
 * onReceive then hands the poll to a new background thread.
 */
package xyz.apnirc.shell.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.notify.PollAlarmTask;

import kotlin.concurrent.ThreadsKt;

/** Fired by an inexact repeating alarm; polls for notifications off the main thread. */
public final class PollAlarm extends BroadcastReceiver {
    // Immutable, updating the alarm's existing PendingIntent.
    public static final int DEFAULT_FLAGS = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

    public static void schedule(Context context) {
        // Request code 0 and the same component intent give the same PendingIntent each time, so
        // rescheduling replaces the alarm.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, PollAlarm.class), DEFAULT_FLAGS);
        // The first poll fires one interval from now, not at once.
        context.getSystemService(AlarmManager.class).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, operation);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns. It can only be called inside
        // onReceive, and the pending result it gives must be finished when the poll ends, or the
        // broadcast times out.
        ThreadsKt.thread(true, false, null, null, -1, new PollAlarmTask(context, goAsync()));
    }
}
