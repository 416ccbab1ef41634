package com.jalnerix.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalnerix.serivce.ManagerService;
import com.jalnerix.state.Activation;
import com.jalnerix.state.WakeLockManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Wakes the smart Wi-Fi service: at boot, on Wi-Fi changes and when one of its alarms fires.
 */
public class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ManagerService.start(context, ManagerService.INIT_ACTION, null);
            return;
        }
        if (Activation.isServiceEnabled(context)) {
            // The service releases the lock when it has handled the command.
            WakeLockManager.getInstance().acquire(context);
            ManagerService.start(context, intent.getAction(), new Intent(intent));
        }
    }

    /** Turns the receiver's Wi-Fi and boot listening on or off. */
    public static void setReceiverEnabled(Context context, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, EventReceiver.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    private static PendingIntent pending(Context context, String action, Intent intent) {
        Intent broadcast = intent == null ? new Intent() : new Intent(intent);
        broadcast.setClass(context, EventReceiver.class).setAction(action);
        return PendingIntent.getBroadcast(context, 0, broadcast,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sets (or with set false cancels) an alarm that repeats every interval: from the given time of
     * day {hour, minute} when there is one, else from now.
     */
    public static void scheduleRepeating(Context context, int[] timeOfDay, long intervalMillis, String action,
            Intent intent, boolean set) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = pending(context, action, intent);
        alarms.cancel(operation);
        if (set) {
            Calendar start = Calendar.getInstance();
            if (timeOfDay != null) {
                start.set(Calendar.HOUR_OF_DAY, timeOfDay[0]);
                start.set(Calendar.MINUTE, timeOfDay[1]);
                start.set(Calendar.SECOND, 0);
                if (start.getTimeInMillis() < System.currentTimeMillis()) {
                    start.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else {
                start.setTimeInMillis(System.currentTimeMillis() + intervalMillis);
            }
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), intervalMillis, operation);
        }
    }

    /** Sets (or with set false cancels) a one-time alarm. */
    public static void scheduleAlarm(Context context, Date time, String action, Intent intent, boolean set) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = pending(context, action, intent);
        alarms.cancel(operation);
        if (set) {
            alarms.set(AlarmManager.RTC_WAKEUP, time.getTime(), operation);
        }
    }
}
