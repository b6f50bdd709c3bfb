/*
 * Base for turning push payloads into system notifications and for holding one process-wide
 * helper. A subclass is created once through a NotificationHelperFactory and cached in a static
 * field, and later getInstance calls return that same object. generateDefaultNotification filters
 * the incoming Bundle by account ID and alert text, copies selected keys into the extras of a tap
 * intent, and posts through a builder from createDefaultNotificationBuilder, which first makes
 * sure the default channel exists on Android O and later. isFromNotification lets the opened
 * activity detect the flag placed in those extras.
 */
package com.dordeza.ccasd.cmp;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dordeza.ccasd.library.AppSharedSystemPreference;
import com.dordeza.nimbuswatch.R;

public abstract class NotificationHelper {

    protected static final String PARA_ALERT = "alert";
    protected static final String PARA_PRODUCTID = "productid";
    protected static final String PARA_SOLUTIONID = "solutionid";
    protected static final String PARA_ACCOUNTID = "accountID";
    protected static final String PARA_PUSHTYPE = "pushtype";
    protected static final String PARA_APP_PARAMETER = "appparameter";
    protected static final String PARA_SOUND = "sound";

    protected static final String PARA_FROMNOTIFICATION = "fromNotification";

    private static final String CHANNEL_ID_DEFAULT = "channel_id_default";

    // Only notifications addressed to this account (or to no account) are shown
    private static final String ACCOUNT_ID = "10103001";

    /**
     * Whichever factory reaches getInstance first decides the subclass held here for the life of
     * the process.
     */
    private static NotificationHelper NOTIFICATION_HELPER = null;

    public static boolean hasInstance() {
        return NOTIFICATION_HELPER != null;
    }

    public static NotificationHelper getNotificationHelper() {
        return NOTIFICATION_HELPER;
    }

    /**
     * The factory is called only while no helper exists; any factory passed afterwards is ignored
     * and the cached helper is returned.
     */
    public static NotificationHelper getInstance(NotificationHelperFactory factory) {
        if (NOTIFICATION_HELPER == null) {
            NOTIFICATION_HELPER = factory.createNotificationHelper();
        }
        return NOTIFICATION_HELPER;
    }

    /**
     * The channel is created only when no channel with this ID exists, so changing the settings
     * here has no effect where the channel was already made.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, String channelId, String channelName, int importance, int lockScreenVisibility) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(lockScreenVisibility);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Uses the app name both as the channel name and as the notification title; callers add the
     * text, small icon and content intent.
     */
    public static NotificationCompat.Builder createDefaultNotificationBuilder(Context context) {
        String channelName = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, CHANNEL_ID_DEFAULT, channelName, NotificationManager.IMPORTANCE_DEFAULT, NotificationCompat.VISIBILITY_PRIVATE);
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID_DEFAULT)
                .setContentTitle(channelName)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
    }


    /**
     * True only for intents built by generateDefaultNotification; a null intent or a missing extra
     * gives false.
     */
    public static boolean isFromNotification(Intent intent) {
        return intent != null && intent.getBooleanExtra(NotificationHelper.PARA_FROMNOTIFICATION, false);
    }

    public static void clearAllNotification(Context context) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancelAll();
    }

    public abstract String getRegisterAppPlatform();

    public abstract String getRegisterServiceId();

    /**
     * Unpacks the intent's extras and hands them to the Bundle overload, which each subclass
     * implements.
     */
    public void generateNotification(Context context, Intent intent) {
        generateNotification(context, intent.getExtras());
    }

    public abstract void generateNotification(Context context, Bundle data);

    /**
     * smallIcon is used when Utils.hasLOLLIPOP() is false and lollipopSmallIcon otherwise;
     * wakeActivity is the activity started when the notification is tapped.
     */
    public void generateDefaultNotification(Context context, Bundle data, int smallIcon, int lollipopSmallIcon, Class<?> wakeActivity) {
        new AppSharedSystemPreference(context);
        String accountID = data.getString(PARA_ACCOUNTID);
        // ACCOUNT_ID is a non-empty constant, so the length test passes and only the account
        // comparison decides; for example accountID "10103002" drops the message with no
        // notification.
        if (ACCOUNT_ID.length() != 0 && (accountID == null || ACCOUNT_ID.equalsIgnoreCase(accountID))) {
            String alert = data.getString(PARA_ALERT);
            // A payload without an alert string posts nothing.
            if (alert != null) {
                String pushtype = data.getString(PARA_PUSHTYPE);
                Bundle extra = new Bundle();
                extra.putBoolean(NotificationHelper.PARA_FROMNOTIFICATION, true);
                extra.putString(NotificationHelper.PARA_PUSHTYPE, pushtype);
                extra.putString(NotificationHelper.PARA_PRODUCTID, data.getString(NotificationHelper.PARA_PRODUCTID));
                extra.putString(NotificationHelper.PARA_SOLUTIONID, data.getString(NotificationHelper.PARA_SOLUTIONID));
                extra.putString(NotificationHelper.PARA_APP_PARAMETER, data.getString(NotificationHelper.PARA_APP_PARAMETER));
                String sound = data.getString(NotificationHelper.PARA_SOUND);

                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder notificationBuilder = NotificationHelper.createDefaultNotificationBuilder(context);
                // Only an explicitly empty sound value limits defaults to lights; a missing sound
                // key or any non-empty value turns on sound, vibration and lights. Example: sound
                // "" gives lights only, no sound key gives all defaults.
                if (sound != null && sound.isEmpty()) {
                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                } else {
                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
                }
                notificationBuilder.setContentText(alert);
                if (Utils.hasLOLLIPOP()) {
                    notificationBuilder.setSmallIcon(lollipopSmallIcon);
                    notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    notificationBuilder.setSmallIcon(smallIcon);
                }

                Intent intent = new Intent(context, wakeActivity);
                intent.putExtras(extra);
                // If wakeActivity is already at the top it receives the new intent instead of a
                // second instance being created, and any activities above it are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The alert's hash is the request code, so with FLAG_UPDATE_CURRENT a second push
                // with the same text reuses the pending intent and replaces its extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, alert.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);
                // The notification ID is the same hash, so two pushes with identical alert text
                // (or colliding hashes) replace each other instead of stacking.
                int id = alert.hashCode();
                mNotifyMgr.notify(id, notificationBuilder.build());
            }
        }
    }
}
