/*
 * Pins the behaviour of small compatibility helpers under Robolectric. It covers how
 * ReceiverCompat rewrites receiver flags and permissions and starts services, and how
 * ForegroundStartRunnable picks the startForeground form by SDK level and handles refusals. It
 * also checks that MainThreadExecutor defers work to the main looper. SDK levels are forced by
 * reflection on Build.VERSION.SDK_INT and restored in finally blocks. Registrations and logs are
 * read back through Robolectric shadows after each call.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;

import androidx.work.impl.foreground.SystemForegroundService;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.foreground.ForegroundStartRunnable;
import app.threading.MainThreadExecutor;
import log.LogConfig;

@RunWith(RobolectricTestRunner.class)
public class CompatCallsTest {
    /**
     * The permission name the helper falls back to; the expected failure message must name it
     * exactly.
     */
    private static final String OWN_PERMISSION = "xyz.apnirc.shell.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The receiver's body is empty because only its registration record is inspected.
     */
    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Receivers are listed in registration order, so the last entry is the one the call just made.
     */
    private ShadowApplication.Wrapper lastRegistered() {
        return shadowOf(app).getRegisteredReceivers().get(shadowOf(app).getRegisteredReceivers().size() - 1);
    }

    @Test
    public void receiverRegistrationKeepsBitZeroOrGuardsWithTheAppPermission() {
        IntentFilter filter = new IntentFilter("xyz.apnirc.shell.PING");
        // Flags 3 set bits 0 and 1; only bit 0 survives (1), and no permission is attached.
        ReceiverCompat.registerReceiverCompat(app, RECEIVER, filter, null, null, 3);
        assertEquals(1, lastRegistered().flags);
        assertNull(lastRegistered().broadcastPermission);

        // Bit 2 with a caller-given permission: the flags come through as 0 and the given
        // permission guards the receiver.
        ReceiverCompat.registerReceiverCompat(app, RECEIVER, filter, "some.PERMISSION", null, 4);
        assertEquals(0, lastRegistered().flags);
        assertEquals("some.PERMISSION", lastRegistered().broadcastPermission);

        // Bit 2 with no caller permission, while the app does not hold its own permission, makes
        // registration throw.
        try {
            ReceiverCompat.registerReceiverCompat(app, RECEIVER, filter, null, null, 4);
            throw new AssertionError("registered without the permission");
        } catch (RuntimeException expected) {
            assertEquals("Permission " + OWN_PERMISSION + " is required by your application to receive broadcasts, please add it to your manifest", expected.getMessage());
        }

        // Once the app holds its permission, flags 5 (bits 0 and 2) register with that permission
        // as the guard.
        shadowOf(app).grantPermissions(OWN_PERMISSION);
        ReceiverCompat.registerReceiverCompat(app, RECEIVER, filter, null, null, 5);
        assertEquals(OWN_PERMISSION, lastRegistered().broadcastPermission);

        Intent service = new Intent(app, SystemForegroundService.class);
        ReceiverCompat.startForegroundServiceCompat(app, service);
        assertEquals(service, shadowOf(app).getNextStartedService());
    }

    @Test
    public void foregroundStartUsesTheTypeFromApi29AndLogsRefusals() {
        SystemForegroundService service = Robolectric.buildService(SystemForegroundService.class).create().get();
        Notification notification = new Notification.Builder(service, "alerts_v2").build();
        new ForegroundStartRunnable(service, 7, notification, 1).run();
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(1, service.getForegroundServiceType());

        // SDK_INT is a static field shared by every test in the JVM, hence the save and the
        // restore in finally.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
            new ForegroundStartRunnable(service, 8, notification, 8).run();
            assertEquals(8, service.getForegroundServiceType());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            new ForegroundStartRunnable(service, 9, notification, 2).run();
            assertEquals(9, shadowOf(service).getLastForegroundNotificationId());
            // Below API 29 the type argument is dropped, so the service reports type 0 even though
            // 2 was passed.
            assertEquals(0, service.getForegroundServiceType());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // The refusal is caught inside run. At level 6 nothing is written for it.
        shadowOf(service).setThrowInStartForeground(new ForegroundServiceStartNotAllowedException("in background"));
        LogConfig.get().level = 6;
        new ForegroundStartRunnable(service, 10, notification, 1).run();
        assertTrue(ShadowLog.getLogsForTag(SystemForegroundService.TAG).isEmpty());
        LogConfig.get().level = 5;
        shadowOf(service).setThrowInStartForeground(new SecurityException("no type"));
        new ForegroundStartRunnable(service, 11, notification, 1).run();
        // At level 5 the SecurityException is logged. get(0) is that entry because the level-6
        // call wrote none.
        assertEquals("Unable to start foreground service", ShadowLog.getLogsForTag(SystemForegroundService.TAG).get(0).msg);
        LogConfig.get().level = 4;
    }

    @Test
    public void mainThreadExecutorRunsOnTheMainLooper() {
        // A one-slot array lets the lambda record its thread.
        Thread[] ranOn = new Thread[1];
        new MainThreadExecutor(new WorkManagerTaskExecutor()).execute(() -> ranOn[0] = Thread.currentThread());
        // Still null: execute posts the task instead of running it inline, even though the test
        // thread is the main thread.
        assertNull(ranOn[0]);
        // Idling the paused main looper runs the posted task.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
