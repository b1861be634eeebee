/*
 * Saves images in the background and reports each save through notifications and toasts. Each
 * start intent carries an ImageSaveTask, which onStartCommand enqueues unless it is already known.
 * download then subscribes an ImageSaveObserver to ImageDownloader, and the observer ends in
 * markSucceeded or markFailed. completionMap is the shared state: false while a task runs, true
 * once it succeeds, and removed when it fails. Progress arrives as EventBus events on the main
 * thread, and the service stops itself once no task is left running.
 */
package com.dalsaza.share.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Random;

import android.support.v4.app.NotificationCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import unnamed.AppLog;
import unnamed.AppSettings;
import unnamed.DeviceUtils;
import unnamed.ImageDownloader;
import unnamed.ImageSaveTask;
import unnamed.MainThreadHandler;
import unnamed.NotificationHelper;
import unnamed.PayErrorChecker;
import unnamed.R;
import unnamed.ResourceUtil;
import unnamed.ToastUtil;
import unnamed.WeiboException;

public class ImageSaveService extends Service {

    public static void start(Context context, ImageSaveTask request) {
        context.startService(createIntent(context, request));
    }

    /**
     * Also used for the retry action in showFailureNotification, so a retry delivers the same task
     * to onStartCommand again.
     */
    public static Intent createIntent(Context context, ImageSaveTask request) {
        final Intent intent = new Intent(context, ImageSaveService.class);
        intent.putExtra("imageSave", request);
        return intent;
    }

    private ImageDownloader imageDownloader;

    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate, which runs before any onStartCommand, so download can rely on it.
        imageDownloader = new ImageDownloader();

        // Registering lets onMessageEvent receive DownloadProgress events, and onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    /**
     * Keys are matched by ImageSaveTask equals and hashCode. Value false means running and true
     * means saved; failed tasks are removed.
     */
    private HashMap<ImageSaveTask, Boolean> completionMap = new HashMap();

    /**
     * A task already in completionMap, running or saved, is ignored, so a duplicate start does
     * nothing. A failed task was removed, so its retry is accepted and its old error cleared
     * first. START_REDELIVER_INTENT asks the system to send the last intent again if the process
     * is killed before the service stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.logDebug("ImageSaveService onStartCommand invoke");
        final ImageSaveTask request = intent.getParcelableExtra("imageSave");
        if (request != null) {
            if (completionMap.get(request) == null) {
                request.setError(null);
                enqueue(request);
            }
        }
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the task at once, with no waiting line or limit on concurrent downloads.
     */
    protected void enqueue(ImageSaveTask task) {
        startTask(task);
    }

    protected void download(ImageSaveTask request) {
        // The observer ties the result back to this request. The thread it runs on depends on the
        // Single that ImageDownloader returns.
        imageDownloader.download(request).subscribe(new ImageSaveObserver(request));
    }

    /**
     * Carries one download's outcome to markSucceeded or markFailed for its own request.
     */
    public class ImageSaveObserver implements SingleObserver<Boolean> {

        ImageSaveTask request;

        @Override
        public void onSuccess(Boolean result) {
            handleResult(result);
        }

        public ImageSaveObserver(ImageSaveTask request) {
            this.request = request;
        }

        /**
         * A false result counts as a failure with a message-less IllegalStateException, which
         * markFailed shows through toString, e.g. "java.lang.IllegalStateException".
         */
        public void handleResult(Boolean result) {
            AppLog.logDebug("onCompleted invoke");
            if (result) {
                markSucceeded(request, true);
            } else {
                markFailed(request, new IllegalStateException());
            }
        }

        @Override
        public void onError(Throwable error) {
            AppLog.logDebug("request fail, error : %s", error);
            markFailed(request, error);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }
    }

    /**
     * The entry goes in as false before download starts, so stopIfAllFinished treats the task as
     * running until it ends.
     */
    protected void startTask(ImageSaveTask request) {
        completionMap.put(request, false);

        download(request);

        showQueuedNotification(request);
    }

    /**
     * Keeping the entry as true, rather than removing it, makes later starts of the same task
     * ignored.
     */
    protected void markSucceeded(ImageSaveTask request, Object data) {
        completionMap.put(request, true);
        showSuccessNotification(request);
        stopIfAllFinished();
    }

    protected void markFailed(ImageSaveTask request, Throwable err) {
        // Pay errors and errors caused by an authorization failure both show the same fixed
        // message. Only pay errors also trigger handlePayError.
        if (PayErrorChecker.isPayError(err)) {
            PayErrorChecker.handlePayError(3);
        }

        // Picks the text in this order: the fixed auth message, a WeiboException's own message, or
        // otherwise toString. toString gives the class name and then the message, e.g.
        // "java.io.IOException: timeout".
        String errorMsg;
        if (PayErrorChecker.isPayError(err)
                || (err.getCause() instanceof WeiboException && ((WeiboException) err.getCause()).isAuthError())) {
            errorMsg = ResourceUtil.getString(R.string.image_save_auth_error);
        } else if (err instanceof WeiboException) {
            errorMsg = err.getMessage();
        } else {
            errorMsg = err.toString();
        }

        // Removing the entry lets a retry enqueue this task again and keeps it from blocking
        // stopIfAllFinished.
        completionMap.remove(request);
        showFailureNotification(request, errorMsg);
        stopIfAllFinished();
    }

    protected void showQueuedNotification(ImageSaveTask request) {
        final NotificationCompat.Builder builder = createNotificationBuilder(request, false);
        // Minimum priority with an indeterminate bar, and a toast also confirms the start.
        builder.setPriority(NotificationCompat.PRIORITY_MIN)
                .setTicker(ResourceUtil.getString(R.string.image_saving)).setContentTitle(ResourceUtil.getString(R.string.image_saving))
                .setProgress(0, 0, true);

        NotificationHelper.showNotification(builder.build(), getNotificationId(request));
        ToastUtil.showToast(R.string.image_saving);
    }

    protected void updateProgress(ImageDownloader.DownloadProgress p) {
        final ImageSaveTask request = p.getTask();

        // Once a task has an error, late progress events are dropped so they don't repaint its
        // notification.
        if (request.getError() != null) {
            return;
        }
        final NotificationCompat.Builder builder = createNotificationBuilder(request, false);

        // getProgress is on a 0 to 1 scale. For example, 0.995 gives 99 and shows the current and
        // total counts, while 1.0 gives 100 and shows the plain saving title. The bar stays
        // indeterminate either way.
        if ((int) (p.getProgress() * 100) >= 100) {
            builder.setContentTitle(ResourceUtil.getString(R.string.image_saving))
                    .setProgress(0, 0, true);
        } else {
            builder.setContentTitle(ResourceUtil.getFormattedString(R.string.image_saving_progress, p.getCurrent(), p
                    .getTotal()))
                    .setProgress(0, 0, true);
        }

        NotificationHelper.showNotification(builder.build(), getNotificationId(request));
    }

    protected void showSuccessNotification(ImageSaveTask request) {
        final NotificationCompat.Builder builder = createNotificationBuilder(request, true)
                .setTicker(
                        ResourceUtil.getString(R.string.image_save_success)).setContentTitle(
                        ResourceUtil.getString(R.string.image_save_success));

        // The same id is kept so the delayed cancel below removes this exact notification.
        final int notificationId = getNotificationId(request);
        NotificationHelper.showNotification(builder.build(), notificationId);
        ToastUtil.showToast(ResourceUtil.getFormattedString(R.string.image_saved_to,
                AppSettings.getImageDir().toString()));

        // Dismiss the success notification after 3 seconds
        MainThreadHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationHelper.cancelNotification(notificationId);
            }
        }, 3000);
    }


    protected void showFailureNotification(ImageSaveTask request, String err) {
        // The retry action sends the start intent again. onStartCommand then finds the task
        // missing from completionMap and enqueues it.
        final Intent intent = createIntent(this, request);
        // The task's hash as request code gives each task its own PendingIntent, so
        // FLAG_UPDATE_CURRENT replaces only the extras of the same task.
        final PendingIntent pendingIntent = PendingIntent.getService(this, request.hashCode(), intent,
                PendingIntent
                .FLAG_UPDATE_CURRENT);
        final NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, getString(R.string.retry), pendingIntent).build();

        // Maximum priority and auto-cancel, plus lights blinking 2000 ms on and 2000 ms off, and
        // long-press feedback, when the settings allow them.
        final NotificationCompat.Builder builder = createNotificationBuilder(request, true).setPriority(Notification.PRIORITY_MAX)
                .setTicker(
                        ResourceUtil
                        .getString(R.string.image_save_failed)).setContentTitle(ResourceUtil.getString(R.string.image_save_failed))
                .setContentText(err).addAction(action).setAutoCancel(true);

        if (AppSettings.isLightEnabled()) {
            builder.setLights(Color.WHITE, 2000, 2000);
        }
        NotificationHelper.showNotification(builder.build(), getNotificationId(request));

        if (AppSettings.isVibrationOn()) {
            DeviceUtils.performLongPressFeedback();
        }
        ToastUtil.showToast(ResourceUtil.getString(R.string.image_save_failed) + ": " + err);
    }

    /**
     * All notifications go to the "tip" channel at high priority and alert only once. end marks
     * the final success or failure notification.
     */
    protected NotificationCompat.Builder createNotificationBuilder(ImageSaveTask request, boolean end) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "tip")
                .setOnlyAlertOnce(true).setOngoing(false).setPriority
                (Notification.PRIORITY_HIGH).setSmallIcon(R.drawable.ic_notification_image_save);

        // Only end notifications with vibration on get {0, 100, 0, 100}, two 100 ms pulses. All
        // others get {0, 0}, which does not vibrate.
        if (!end || !AppSettings.isVibrationOn()) {
            builder.setVibrate(new long[]{0, 0});
        } else {
            builder.setVibrate(new long[]{0, 100, 0, 100});
        }

        NotificationHelper.configureBuilder(builder);

        return builder;
    }

    protected int getNotificationId(ImageSaveTask request) {
        // Zero means the task has no id of its own. A random id from 0 to Integer.MAX_VALUE - 1 is
        // then drawn on this call.
        int notificationId = request.getNotificationId();
        if (notificationId == 0) {
            notificationId = new Random().nextInt(Integer.MAX_VALUE);
        }
        return notificationId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImageDownloader.DownloadProgress p) {
        updateProgress(p);
    }

    /**
     * Stops when every entry is true, including when the map is empty. Example: {A: true, B:
     * false} keeps running; when B fails it is removed, leaving {A: true}, and the service stops.
     */
    protected void stopIfAllFinished() {
        boolean allFinished = true;
        for (ImageSaveTask task : completionMap.keySet()) {
            if (!completionMap.get(task)) {
                allFinished = false;
                break;
            }
        }

        if (allFinished) {
            // stopForeground(true) also removes any foreground notification before stopSelf.
            stopForeground(true);
            stopSelf();
            AppLog.logDebug("ImageSaveService QueueIsAllFinish");
        }
    }
}
