package com.brivavia.h5_base.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brivavia.h5_base.R;

/**
 * Posts notifications on two fixed channels through one NotificationManagerCompat. The constructor
 * registers the channels, so every new instance repeats that step.
 */
public class NotificationUtil {
    // Custom channel ID
    public static final String CHANNEL_ID_DEFAULT = "default_channel";
    public static final String CHANNEL_ID_IMPORTANT = "important_channel";

    // Notification channel name and description
    private static final String CHANNEL_NAME_DEFAULT = "默认通知";
    private static final String CHANNEL_DESC_DEFAULT = "常规通知内容";
    private static final String CHANNEL_NAME_IMPORTANT = "重要通知";
    private static final String CHANNEL_DESC_IMPORTANT = "需要立即关注的通知";

    private final Context mContext;
    private final NotificationManagerCompat mNotificationManager;

    public NotificationUtil(Context context) {
        mContext = context;
        mNotificationManager = NotificationManagerCompat.from(context);
        initNotificationChannels();
    }

    /**
     * Initialize Notification Channels (applicable to Android 8.0 and above)
     */
    private void initNotificationChannels() {
        // Channels exist only from Android 8.0; on older versions the builder's priority and
        // defaults apply instead. Once a channel id is registered, the system keeps its importance
        // and vibration, so changes made here take effect only under a new id or after a
        // reinstall. Only name and description update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default Channel - Common Notifications
            NotificationChannel defaultChannel = new NotificationChannel(
                    CHANNEL_ID_DEFAULT,
                    CHANNEL_NAME_DEFAULT,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            defaultChannel.setDescription(CHANNEL_DESC_DEFAULT);
            defaultChannel.enableVibration(true);
            // The pattern starts with the delay: no wait, then one 1000 ms vibration.
            defaultChannel.setVibrationPattern(new long[]{0, 1000});

            // Important Channel - Emergency Notifications
            NotificationChannel importantChannel = new NotificationChannel(
                    CHANNEL_ID_IMPORTANT,
                    CHANNEL_NAME_IMPORTANT,
                    NotificationManager.IMPORTANCE_HIGH
            );
            importantChannel.setDescription(CHANNEL_DESC_IMPORTANT);
            importantChannel.enableVibration(true);
            // No wait, 500 ms on, 200 ms off, 500 ms on: two short pulses.
            importantChannel.setVibrationPattern(new long[]{0, 500, 200, 500});
            // Shows the full content on the lock screen.
            importantChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            mNotificationManager.createNotificationChannel(defaultChannel);
            mNotificationManager.createNotificationChannel(importantChannel);
        }
    }

    /**
     * Send a basic notification
     *
     * @param notificationId Notification ID, used for updating/canceling
     * @param title          Notification title
     * @param content        Notification content
     * @param targetIntent   Intent after clicking the notification
     */
    public void sendBasicNotification(int notificationId, String title, String content,
                                      Intent targetIntent) {
        // The notification id is also the request code. A later call with the same id and an equal
        // intent replaces this PendingIntent's extras through FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = createPendingIntent(targetIntent, notificationId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID_DEFAULT)
                .setSmallIcon(R.mipmap.ic_launcher) // Small icon (required)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true) // Auto-cancel after click
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(System.currentTimeMillis());

        // Optional: Set large icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setLargeIcon(BitmapFactory.decodeResource(
                    mContext.getResources(), R.mipmap.ic_launcher));
        }

        // Posting again with the same id updates the shown notification instead of adding a second
        // one.
        mNotificationManager.notify(notificationId, builder.build());
    }

    /**
     * Send a notification with action buttons
     *
     * @param notificationId Notification ID
     * @param title          Notification title
     * @param content        Notification content
     * @param targetIntent   Intent after clicking the notification
     * @param actionIntent   Intent after clicking the action button
     * @param actionTitle    Text on the action button
     */
    public void sendActionNotification(int notificationId, String title, String content,
                                       Intent targetIntent, Intent actionIntent, String actionTitle) {
        PendingIntent contentPendingIntent = createPendingIntent(targetIntent, notificationId);
        // The action uses id + 1 as its request code so it differs from the content intent. That
        // code is the same as the content code of the next id: the action of id 5 and the content
        // of id 6 both use 6, and with equal intents the later extras win.
        PendingIntent actionPendingIntent = createPendingIntent(actionIntent, notificationId + 1);

        // On Android 8.0 and later the important channel governs sound and vibration. setPriority
        // and setDefaults only act on older versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID_IMPORTANT)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentPendingIntent)
                .addAction(R.mipmap.ic_launcher,
                        actionTitle,
                        actionPendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL); // Enable sound/vibration/light reminders

        mNotificationManager.notify(notificationId, builder.build());
    }

    /**
     * Send a notification with a progress bar
     *
     * @param notificationId Notification ID
     * @param title          Notification title
     * @param progress       Current progress
     * @param max            Maximum value
     */
    public void sendProgressNotification(int notificationId, String title, int progress, int max) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID_DEFAULT)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setProgress(max, progress, false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true); // Non-removable

        // Progress at or past max ends the ongoing state: the text becomes "完成", max 0 removes the
        // bar, and the user can swipe it away. A max of 0 counts as finished from the first call.
        if (progress >= max) {
            builder.setContentText("完成")
                    .setProgress(0, 0, false)
                    .setOngoing(false);
        }

        mNotificationManager.notify(notificationId, builder.build());
    }


    public void cancelNotification(int notificationId) {
        mNotificationManager.cancel(notificationId);
    }

    public void cancelAllNotifications() {
        mNotificationManager.cancelAll();
    }


    /**
     * With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code and an equal
     * intent is kept, and only its extras are replaced.
     */
    private PendingIntent createPendingIntent(Intent intent, int requestCode) {
        return PendingIntent.getActivity(
                mContext,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }
}
