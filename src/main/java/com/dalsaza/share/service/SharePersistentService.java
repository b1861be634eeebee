/*
 * Keeps the app alive in the background as a foreground service that shows a low-priority
 * notification, and tapping the notification opens the notification settings. The static running
 * flag is set in onCreate and cleared in onDestroy, so start and stop skip redundant calls. start
 * uses startForegroundService on API 26 and later, and the startForeground call in onCreate meets
 * that requirement.
 */
package com.dalsaza.share.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dalsaza.share.R;
import com.dalsaza.share.module.setting.SettingChildActivity;
import com.dalsaza.share.module.util.SystemFragmentActivity;

import unnamed.AppContext;
import unnamed.NotificationSettingFragment;
import unnamed.ResourceUtil;

public class SharePersistentService extends Service {

    /**
     * Reflects the service state only once onCreate or onDestroy has run. Two start calls made
     * before onCreate both send an intent, though the system creates the service only once.
     */
    public static boolean running = false;

    /**
     * SDK_INT > N_MR1 means API 26 or later. There a background app must use
     * startForegroundService, and the service must then call startForeground promptly.
     */
    public static void start() {
        if (!running) {
            Context context = AppContext.getApplication();
            Intent intent = new Intent(context, SharePersistentService.class);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Does nothing while running is false, e.g. before onCreate has run.
     */
    public static void stop() {
        if (running) {
            final Context context = AppContext.getApplication();
            final Intent intent = new Intent(context, SharePersistentService.class);
            context.stopService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY makes the system recreate the service after it is killed and call this with
        // a null intent. The intent is never read here.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        running = true;

        // Called in onCreate so every creation keeps the foreground promise made by
        // startForegroundService. 1001 is this notification's fixed id.
        startForeground(1001,
                buildNotification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared so that a later start() launches the service again.
        running = false;

        stopForeground(true);
    }

    protected Notification buildNotification() {
        // Opens SettingChildActivity hosting NotificationSettingFragment, with no extra arguments.
        final Intent intent = SystemFragmentActivity.createIntent(this,
                NotificationSettingFragment.class,
                null, SettingChildActivity.class);
        // FLAG_IMMUTABLE is the explicit mutability flag that PendingIntents need from API 31.
        // Request code 0 reuses a single PendingIntent.
        final PendingIntent fullScreenPendingIntent = PendingIntent
                .getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // From API 26 a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("4",
                    ResourceUtil.getString(R.string.channel_persistent_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The channel id "4" must match the channel created above, or the notification won't show
        // on API 26 and later.
        return new NotificationCompat.Builder(this, "4")
                .setSmallIcon(R.drawable.ic_notification_persistent)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(fullScreenPendingIntent)
                .setContentTitle(ResourceUtil.getString(R.string.persistent_notification_title))
                .setContentText(ResourceUtil.getString(R.string.persistent_notification_text)).build();
    }
}
