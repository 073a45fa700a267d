package com.norneto.schools.parent.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.Settings;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.modal.ParentNotification;

import java.util.List;

/**
 * Posts system notifications for server messages and reads them back when the user taps one: the
 * tap opens the app with the notification (as JSON under EXTRA_NOTIFICATION) in the intent.
 */
public class NotificationUtil {

    public static final String EXTRA_NOTIFICATION = "notification";

    private static final String CHANNEL_ID = "norneto_notifications";

    private static final String SILENT_CHANNEL_ID = "norneto_notifications_silent";

    /**
     * Titled with the school's name. With "silence notifications" set, it is posted without
     * sound or vibration.
     */
    public static void publishNotification(Context context, String message, ParentNotification parentNotification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // From Android 8 a channel, not the notification, decides on sound: silenced ones go to a quiet channel.
        Settings settings = AppContext.getSettings();
        boolean silenced = settings != null && settings.isSilenceNotifications();
        String channelId = silenced ? SILENT_CHANNEL_ID : CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(silenced ? new NotificationChannel(SILENT_CHANNEL_ID, "Silenced notifications", NotificationManager.IMPORTANCE_LOW)
                    : new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The running main screen is reopened; without one the app starts from its launcher.
        Intent intent = AppContext.getMenuActivity() != null ? new Intent(context, AppContext.getMenuActivity().getClass())
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_NOTIFICATION, GsonUtil.buildGson().toJson(parentNotification));
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notifications)
                .setContentTitle(AppContext.getSchoolName())
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (!silenced) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        }
        manager.notify(notificationId, builder.build());
    }

    /**
     * Keeps the notification a tapped system notification carried, so the main screen can open
     * its page. Intents without one are ignored.
     */
    public static void parseNotification(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_NOTIFICATION)) {
            return;
        }
        ParentNotification parentNotification = GsonUtil.buildGson().fromJson(intent.getStringExtra(EXTRA_NOTIFICATION), ParentNotification.class);
        if (parentNotification != null) {
            AppContext.setParentNotification(parentNotification);
        }
        intent.removeExtra(EXTRA_NOTIFICATION);
    }

    /**
     * Addressed to a parent and, once a parent is logged in, to that parent.
     */
    public static boolean isValidParentNotification(ParentNotification parentNotification) {
        if (parentNotification == null || !parentNotification.isValidParentNotification()) {
            return false;
        }
        return AppContext.getParentProfile() == null || AppContext.getParentProfile().getParent() == null
                || parentNotification.getParentId().equals(AppContext.getParentProfile().getParent().getId());
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager != null ? activityManager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }
}
