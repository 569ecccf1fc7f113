/*
 * Runs the stopwatch's alarm and notifications. scheduleAlarm sets a wake-up alarm that starts
 * UpdateService. That service posts a completion notification under the curren_frag id and then
 * stops itself, and cancelAlarm removes both the pending alarm and that notification.
 * showStopwatchNotification posts a separate running-stopwatch notification under the
 * stopwatch_fragment id, and dismissNotification removes it. The layout resource ints serve here
 * only as notification ids, so each poster and its canceller must pass the same one.
 */
package electron.media.pro.allsmarttool.functionality.stoptimer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import electron.media.pro.allsmarttool.R;

public class AlarmUpdater {

    /**
     * diff is a delay in milliseconds from now, for example 60000 fires about a minute after the
     * call and wakes the device if it sleeps. The request code is always 0 with
     * FLAG_UPDATE_CURRENT, so every call reuses one PendingIntent and a new alarm replaces an
     * earlier one.
     */
    public static void scheduleAlarm(Context context, long diff) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, UpdateService.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
        // -1 means no alarm should be set
        if (diff != -1L) {
            // The trigger is wall-clock time: now plus diff in milliseconds.
            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + diff, pendingIntent);
        }
    }


    /**
     * Removes the notification posted by showStopwatchNotification; any exception is swallowed so
     * lifecycle callers carry on.
     */
    public static void dismissNotification(Context context) {
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.layout.stopwatch_fragment);
        } catch (Exception e) { }
    }


    public static void cancelAlarm(Context context) {
        try {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, UpdateService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_NO_CREATE returns the PendingIntent scheduleAlarm made (same service, request
            // code 0) or null if none exists, so this lookup never creates one just to cancel it.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                manager.cancel(pendingIntent);
            }
        } catch (Exception e) { }
        // A separate try means a failure while cancelling the alarm still lets the completion
        // notification from UpdateService be removed.
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.layout.curren_frag);
        } catch (Exception e) { }
    }


    /**
     * time is elapsed milliseconds; setWhen backdates the timestamp to when the stopwatch started,
     * e.g. time 90000 gives now minus 90 seconds. Tapping reopens StopAct and auto-cancel removes
     * the notification; below API 14 nothing is posted.
     */
    public static void showStopwatchNotification(Context context, long time) {
        if (Build.VERSION.SDK_INT >= 14) {
            Intent intent = new Intent(context, StopAct.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Notification countdownCompleteNotification = new Notification.Builder(context).setContentTitle(context.getString(R.string.stopw_act_title)).setContentText(context.getString(R.string.subnotificationtitle)).setWhen(System.currentTimeMillis() - time).setSmallIcon(R.drawable.notification_icon).setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)).setAutoCancel(true).build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(R.layout.stopwatch_fragment, countdownCompleteNotification);
        }
    }


    /**
     * Started by the alarm from scheduleAlarm; each start posts the completion notification once
     * and then stops the service.
     */
    public static class UpdateService extends Service {

        private void showNotification() {
            Intent resultIntent = new Intent(this, StopAct.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Tapping opens StopAct with launch_countdown true; FLAG_ONE_SHOT lets that
            // PendingIntent fire once.
            resultIntent.putExtra("launch_countdown", true);

            Notification countdownCompleteNotification = new Notification.Builder(getApplicationContext()).setContentTitle(getString(R.string.stopw_act_title)).setContentText(getString(R.string.countdown_complete)).setSmallIcon(R.drawable.notification_icon).setContentIntent(PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT)).build();
            // These field writes come after build() and set the light pattern and, only when the
            // setting allows, vibration on the built object.
            try {
                countdownCompleteNotification.ledARGB = -8355712;
                countdownCompleteNotification.ledOnMS = 500;
                countdownCompleteNotification.ledOffMS = 1000;
                if (SettingsActivity.isVibrationEnabled()) {
                    countdownCompleteNotification.vibrate = new long[]{1000};
                }
                // FLAG_SHOW_LIGHTS is what makes the LED colour and on/off timings above take
                // effect.
                countdownCompleteNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
                countdownCompleteNotification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
            } catch (Exception e) {}
            // Only the default sound is turned on, so the vibration and lights set above are kept.
            countdownCompleteNotification.defaults |= Notification.DEFAULT_SOUND;
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(R.layout.curren_frag, countdownCompleteNotification);
        }


        @Override
        public IBinder onBind(Intent i) {
            // Returning null means clients cannot bind; the service is only started.
            return null;
        }


        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // START_NOT_STICKY tells the system not to recreate the service after it is killed.
            showNotification();
            stopSelf();
            return START_NOT_STICKY;
        }
    }
}
