/*
 * Schedules local notifications as exact wake-up alarms, and shows each one when its alarm
 * broadcast comes back to this same class acting as a receiver. A schedule call parses the date
 * and lets LLLocalNotification supply an int id. It then sets an alarm whose broadcast carries the
 * id, title, text and app package, uses the id as the PendingIntent request code, and adds it to a
 * preferences string set under the caller's key. Cancelling by key rebuilds a matching
 * PendingIntent for each stored id, cancels its alarm and drops the set. The scheduling side reads
 * its activity from LLActivity.selfInstance, so that must be set before either static entry point
 * is used.
 */
package com.beldavel.LLNotificationManager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLCustomPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Class LLNotificationManager provide and manager push notifications in your APP
 */

public class LLNotificationManager extends BroadcastReceiver {
    /**
     * Scheduled date strings must give month/day/year, then 24-hour time with seconds.
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
    /**
     * The small icon is looked up by this name as a drawable in the app's own package; without it
     * onReceive posts nothing.
     */
    private static final String DEFAULT_ICON = "nm_notification_icon";
    private static final String DEFAULT_ICON_RES_TYPE = "drawable";
    /**
     * Extra keys for the alarm broadcast: setLocalNotification writes them and onReceive reads
     * them back.
     */
    private static final String NOTIFICATION_APP_BUNDLE_ID = "com.beldavel.LLNotificationManager.EXTRA_APP_BUNDLE_ID";
    private static final String NOTIFICATION_ID = "com.beldavel.LLNotificationManager.EXTRA_ID";
    private static final String NOTIFICATION_TEXT = "com.beldavel.LLNotificationManager.EXTRA_TEXT";
    private static final String NOTIFICATION_TITLE = "com.beldavel.LLNotificationManager.EXTRA_TITLE";
    private static final String TAG = "LLNotificationManager";
    private static final boolean TEST = false;
    private static LLNotificationManager instanceTest;
    private Object _activity;
    private String _preferencesPrefix = "";

    /**
     * A public no-argument constructor lets the system create this receiver when an alarm
     * broadcast arrives; the static entry points use the separate holder instance instead.
     */
    public LLNotificationManager() {
        LLCustomDebug.logDebug(TAG, "Start LLNotificationManager");
    }

    public LLNotificationManager(Activity activity) {
    }

    private static LLNotificationManager getInstance() {
        return LLNotificationManager.Singleton.getInstance();
    }

    /**
     * Builds the prefix once, so a key such as "daily" is stored as "LLNotificationManager.daily".
     */
    private String getPreferencesPrefix() {
        if (_preferencesPrefix.isEmpty()) {
            _preferencesPrefix = LLNotificationManager.class.getSimpleName() + ".";
        }
        return _preferencesPrefix;
    }

    /**
     * Runs for each alarm broadcast. A missing id falls back to 0 and a missing title or text to
     * an empty string, and without the package extra nothing is shown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        int id = bundle.getInt(NOTIFICATION_ID, 0);
        String title = bundle.getString(NOTIFICATION_TITLE, "");
        String text = bundle.getString(NOTIFICATION_TEXT, "");
        String appBundleId = bundle.getString(NOTIFICATION_APP_BUNDLE_ID);
        if (appBundleId != null) {
            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(appBundleId);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(notificationIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT makes all notifications share one content
            // PendingIntent that opens the package's launch activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            Resources resources = context.getResources();
            int identifier = resources.getIdentifier(DEFAULT_ICON, DEFAULT_ICON_RES_TYPE, context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, and a notification without a
            // small icon cannot be posted, so that case is only logged.
            if (identifier != 0) {
                builder.setSmallIcon(identifier);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = builder.build();
                // Posting again with the same id replaces the notification already shown under it.
                notificationManager.notify(id, notification);
                LLCustomDebug.logDebug(TAG, "Show notification with id " + id);
            } else {
                LLCustomDebug.logDebug(TAG, String.format("Failed show notification with id %s. Icon not found in resource path: /%s/%s/",
                        id, DEFAULT_ICON_RES_TYPE, DEFAULT_ICON));
            }
        }
    }

    /**
     * Returns without scheduling or recording anything when the date does not parse.
     */
    private void scheduleLocalNotification(String key, String externalId, String title, String text, String strDate) {
        Date fireDate;
        try {
            // The date is parsed in the device's default time zone, so the fire time is local
            // wall-clock time.
            DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            fireDate = dateFormat.parse(strDate);
        } catch (ParseException e) {
            LLCustomDebug.logDebug(TAG, "Invalid date: " + strDate + ". Expected format: " + DATE_FORMAT);
            return;
        }
        LLCustomDebug.logDebug(TAG, "Set local notification for " + strDate + ", with key - " + key + ", and id - " + externalId);
        // The id source passed here is the external id followed by the date text, not the external
        // id alone.
        LLLocalNotification localNotification = new LLLocalNotification(externalId + strDate, title, text, fireDate);
        setLocalNotification(localNotification, fireDate);

        // Remember the scheduled ids under the key so they can be canceled later
        Activity activity = getCurrentActivity();
        // Ids accumulate per key until cancelled, and because they are kept in a set, each id is
        // stored once.
        Set<String> setIDs = LLCustomPreferences.getStringSet(activity, getPreferencesPrefix() + key, new HashSet<String>());
        setIDs.add(String.valueOf(localNotification.getId()));
        LLCustomPreferences.putStringSet(activity, getPreferencesPrefix() + key, setIDs);
    }

    private void cancelLocalNotifications(String key) {
        Activity activity = getCurrentActivity();
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so this bare intent to the same component, with
        // the stored id as request code, finds the alarm set in setLocalNotification.
        Intent intent = new Intent(getCurrentActivity(), LLNotificationManager.class);
        Set<String> setIDs = LLCustomPreferences.getStringSet(activity, getPreferencesPrefix() + key, new HashSet<String>());
        for (String id : setIDs) {
            // Ids were stored with String.valueOf, so Integer.valueOf turns each one back into the
            // request code used when scheduling.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, Integer.valueOf(id), intent, 0);
            alarmManager.cancel(pendingIntent);
            LLCustomDebug.logDebug(TAG, "Cancel notification pendingIntent: " + pendingIntent.toString());
        }
        // The key's set is dropped after the loop, so a second cancel with the same key finds no
        // ids.
        LLCustomPreferences.remove(activity, getPreferencesPrefix() + key);
        LLCustomDebug.logDebug(TAG, "Local notifications with 'key' has been canceled. Key: " + key);
    }

    private Activity getCurrentActivity() {
        return LLActivity.selfInstance;
    }

    private void setLocalNotification(LLLocalNotification localNotification, Date fireDate) {
        Activity activity = getCurrentActivity();
        Bundle bundle = new Bundle();
        bundle.putInt(NOTIFICATION_ID, localNotification.getId());
        bundle.putString(NOTIFICATION_APP_BUNDLE_ID, activity.getPackageName());
        bundle.putString(NOTIFICATION_TEXT, localNotification.getText());
        bundle.putString(NOTIFICATION_TITLE, localNotification.getTitle());
        Intent intent = new Intent(activity, LLNotificationManager.class);
        intent.putExtras(bundle);
        // The notification id doubles as the request code: different ids get separate alarms,
        // while two schedules with the same id share one PendingIntent and one alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, localNotification.getId(), intent, 0);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() may be deferred or batched, so setExact keeps the requested time;
        // RTC_WAKEUP uses wall-clock epoch time and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, fireDate.getTime(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, fireDate.getTime(), pendingIntent);
        }
        LLCustomDebug.logDebug(TAG, "PendingIntent has been setted: " + pendingIntent.toString()
                + " with notification id: " + localNotification.getId());
    }

    /**
     * The key groups ids so that LLNotificationManagerCancelAllLocalNotificationWithKey can cancel
     * them together.
     */
    public static void LLNotificationManagerScheduleLocalNotification(String key, String id, String title, String text, String date) {
        getInstance().scheduleLocalNotification(key, id, title, text, date);
    }

    public static void LLNotificationManagerCancelAllLocalNotificationWithKey(String key) {
        getInstance().cancelLocalNotifications(key);
    }

    private static class Singleton {
        private static final LLNotificationManager INSTANCE = new LLNotificationManager();

        private static LLNotificationManager getInstance() {
            return INSTANCE;
        }

    }
}
