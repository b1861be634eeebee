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

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AuthException;
import unnamed.ApiException;
import unnamed.EditTextUtils;
import unnamed.ImageDownloader;
import unnamed.ImageSaveTask;
import unnamed.MainHandler;
import unnamed.NotificationUtils;
import unnamed.PayErrorChecker;
import unnamed.ProStatusStore;
import unnamed.ResUtils;
import unnamed.ToastUtils;
import unnamed.Logger;
import unnamed.cwt;
import unnamed.cxa;
import unnamed.dis;
import unnamed.djc;
import unnamed.dy;

public class ImageSaveService extends Service {

    public static void start(Context context, ImageSaveTask request) {
        context.startService(createIntent(context, request));
    }

    public static Intent createIntent(Context context, ImageSaveTask request) {
        final Intent intent = new Intent(context, ImageSaveService.class);
        intent.putExtra("imageSave", request);
        return intent;
    }

    private ImageDownloader imageDownloader;

    @Override
    public void onCreate() {
        super.onCreate();

        imageDownloader = new ImageDownloader();

        dis.a().a(this);
    }

    /**
     * false means downloading and true means saved. Failed tasks are removed, so a retry can
     * enqueue them again and they don't block stopping.
     */
    private HashMap<ImageSaveTask, Boolean> completionMap = new HashMap();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("StatusPublishService onStartCommand invoke");
        final ImageSaveTask request = intent.getParcelableExtra("imageSave");
        if (request != null) {
            // Lookup relies on ImageSaveTask equality, because each intent yields a fresh
            // unparcelled copy. Tasks that are running or already saved are ignored.
            if (completionMap.get(request) == null) {
                // Clears any earlier error so updateProgress doesn't skip a retried task.
                request.setError((Throwable) null);
                enqueue(request);
            }
        }
        // If the process is killed, the system redelivers the last intent and the task restarts.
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

        dis.a().b(this);
    }

    protected void enqueue(ImageSaveTask task) {
        startTask(task);
    }

    protected void download(ImageSaveTask request) {
        imageDownloader.download(request).a(new ImageSaveObserver(request));
    }

    public class ImageSaveObserver implements cwt {

        ImageSaveTask request;

        @Override
        public void c_(Object result) {
            handleResult((Boolean)result);
        }

        public ImageSaveObserver(ImageSaveTask request) {
            this.request = request;
        }

        public void handleResult(Boolean result) {
            Logger.log("onCompleted invoke");
            if (result) {
                markSucceeded(request, true);
            } else {
                markFailed(request, new IllegalStateException());
            }
        }

        @Override
        public void a(Throwable error) {
            Logger.log("request fail, error : %s", error);
            markFailed(request, error);
        }

        @Override
        public void a(cxa disposable) {
        }
    }

    protected void startTask(ImageSaveTask request) {
        // Recorded before the download starts, so stopIfAllFinished counts it as unfinished.
        completionMap.put(request, false);

        download(request);

        showQueuedNotification(request);
    }

    protected void markSucceeded(ImageSaveTask request, Object data) {
        completionMap.put(request, true);
        showSuccessNotification(request);
        stopIfAllFinished();
    }

    protected void markFailed(ImageSaveTask request, Throwable err) {
        // Pay errors and errors caused by AuthException both show the same fixed message. Only pay
        // errors also trigger handlePayError.
        if (PayErrorChecker.isPayError(err)) {
            PayErrorChecker.handlePayError(3);
        }

        String errorMsg;
        if (PayErrorChecker.isPayError(err)
                || (err.getCause() != null && err.getCause() instanceof AuthException)) {
            errorMsg = ResUtils.getString(2131821173);
        } else if (err instanceof ApiException) {
            errorMsg = ((ApiException) err).getErrorMessage();
        } else {
            errorMsg = err.toString();
        }

        completionMap.remove(request);
        showFailureNotification(request, errorMsg);
        stopIfAllFinished();
    }

    protected void showQueuedNotification(ImageSaveTask request) {
        final dy.b builder = createNotificationBuilder(request, false);
        builder.b(-2)
                .d(ResUtils.getString(2131820797)).a((CharSequence) ResUtils.getString(2131820797))
                .a(0, 0, true);

        NotificationUtils.show(builder.a(), getNotificationId(request));
        ToastUtils.show(2131820797);
    }

    protected void updateProgress(ImageDownloader.DownloadProgress p) {
        final ImageSaveTask request = p.getTask();

        if (request.getError() != null) {
            return;
        }
        final dy.b builder = createNotificationBuilder(request, false);

        // Truncates toward zero: 0.999 gives 99 and still shows current/total. Only a full 1.0
        // switches to the queued text.
        if ((int) (p.getProgress() * 100) >= 100) {
            builder.a((CharSequence) ResUtils.getString(2131820797))
                    .a(0, 0, true);
        } else {
            builder.a((CharSequence) ResUtils.formatString(2131820798, p.getCurrent(), p
                    .getTotal()))
                    .a(0, 0, true);
        }

        NotificationUtils.show(builder.a(), getNotificationId(request));
    }

    /**
     * The id is captured so the delayed cancel hits this exact notification 3000 ms later.
     */
    protected void showSuccessNotification(ImageSaveTask request) {
        final dy.b builder = createNotificationBuilder(request, true)
                .d(
                        ResUtils.getString(2131820799)).a((CharSequence)
                        ResUtils.getString(2131820799));

        final int notificationId = getNotificationId(request);
        NotificationUtils.show(builder.a(), notificationId);
        ToastUtils.showSuccess(ResUtils.formatString(2131821147,
                ProStatusStore.getImageSaveDir().toString()));

        // Dismiss the success notification after 3 seconds
        MainHandler.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationUtils.cancel(notificationId);
            }
        }, 3000);
    }


    protected void showFailureNotification(ImageSaveTask request, String err) {
        // Tapping the action re-sends the same task to this service, which retries it because
        // markFailed removed it from completionMap.
        final Intent intent = createIntent(this, request);
        // Request code 0 and the same component give every failure the same PendingIntent, so
        // FLAG_UPDATE_CURRENT makes the newest task's extras replace older ones.
        final PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent
                .FLAG_UPDATE_CURRENT);
        final dy.a action = new dy.a.a_2(0, getString(2131821184), pendingIntent).a();

        final dy.b builder = createNotificationBuilder(request, true).b(Notification.PRIORITY_MAX)
                .d(
                        ResUtils
                        .getString(2131820796)).a((CharSequence) ResUtils.getString(2131820796))
                .b(err).a(action).d(true);

        if (ProStatusStore.isLightEnabled()) {
            builder.a(Color.WHITE, 2000, 2000);
        }
        NotificationUtils.show(builder.a(), getNotificationId(request));

        if (ProStatusStore.isVibrateEnabled()) {
            EditTextUtils.vibrate();
        }
        ToastUtils.showError(ResUtils.getString(2131820796) + ": " + err);
    }

    /**
     * end is true for success and failure notifications and false for queued and progress ones.
     * Only end builders with vibration enabled get the four-value array.
     */
    protected dy.b createNotificationBuilder(ImageSaveTask request, boolean end) {
        final dy.b builder = new dy.b(this, "4")
                .c(true).b(false).b
                (Notification.PRIORITY_HIGH).a(2131231226);

        if (!end || !ProStatusStore.isVibrateEnabled()) {
            builder.a(new long[]{0, 0});
        } else {
            builder.a(new long[]{0, 100, 0, 100});
        }

        NotificationUtils.setup(builder);

        return builder;
    }

    /**
     * An id of 0 gets a new random value on every call, so that task's notifications don't replace
     * one another.
     */
    protected int getNotificationId(ImageSaveTask request) {
        int notificationId = request.getNotificationId();
        if (notificationId == 0) {
            notificationId = new Random().nextInt(Integer.MAX_VALUE);
        }
        return notificationId;
    }

    @djc(a = ThreadMode.MAIN)
    public void onMessageEvent(ImageDownloader.DownloadProgress p) {
        updateProgress(p);
    }

    /**
     * An empty map counts as finished, so a batch whose tasks all failed also stops the service.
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
            stopForeground(true);
            stopSelf();
            Logger.log("StatusPublishService QueueIsAllFinish");
        }
    }
}
