/*
 * Sets up notification channels and posts or cancels notifications through the system
 * NotificationManager taken from the application context. Channels exist only on Android 8.0 (API
 * 26) and later, so createNotificationChannels does nothing below that. On those versions it
 * registers three channels with fixed ids.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper extends AppContext {

    public static void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

            // publish_result and message get maximum importance, a white light and vibration. tip
            // gets low importance with lights off.
            NotificationChannel publishResult = new NotificationChannel(
                    "publish_result",
                    ResourceUtil.getString(R.string.channel_publish_result_name),
                    NotificationManager.IMPORTANCE_MAX);
            publishResult.setDescription(ResourceUtil.getString(R.string.channel_publish_result_desc));
            publishResult.enableLights(true);
            publishResult.setLightColor(Color.WHITE);
            publishResult.enableVibration(true);
            // The pattern alternates off and on times in milliseconds, starting with a 100 ms
            // delay, and lasts 2800 ms in total.
            publishResult.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(publishResult);

            NotificationChannel message = new NotificationChannel(
                    "message",
                    ResourceUtil.getString(R.string.channel_message_name),
                    NotificationManager.IMPORTANCE_MAX);
            message.setDescription(ResourceUtil.getString(R.string.channel_message_desc));
            message.enableLights(true);
            message.setLightColor(Color.WHITE);
            message.enableVibration(true);
            message.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(message);

            NotificationChannel tip = new NotificationChannel(
                    "tip",
                    ResourceUtil.getString(R.string.channel_tip_name),
                    NotificationManager.IMPORTANCE_LOW);
            tip.setDescription(ResourceUtil.getString(R.string.channel_tip_desc));
            tip.enableLights(false);

            notificationManager.createNotificationChannel(tip);
        }
    }

    public static void showNotification(Notification notification, int id) {
        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the notification on screen. cancelNotification
        // with that id removes it.
        notificationManager.notify(id, notification);
    }

    public static void cancelNotification(int id) {
        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public static void configureBuilder(NotificationCompat.Builder builder) {
        // Applies only above API 23, that is from Android 7.0 on. Any exception from the theme
        // lookup is ignored and the builder keeps its default color.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                builder.setColor(ThemeManager.getInstance().getNotificationColor());
            } catch (Exception e) {
            }
        }
    }

}
