package unnamed;

import com.dalsaza.share.module.base.BaseApplication;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

/**
 * Process-wide singleton. All polling state lives in plain fields of this one instance.
 */
public class RemindScheduler {
    private static final RemindScheduler instance = new RemindScheduler();
    public static RemindScheduler getInstance() {
        return instance;
    }

    private Subscription timerSubscription;

    private int screenOffCount = 0;

    private boolean firstRun = true;

    private boolean useCache = true;

    private int networkFailCount = 0;

    private boolean running = false;

    /**
     * 2 minutes, or 120000 ms. remindMapper raises it to 3 minutes, or 180000 ms, after three
     * empty reminds in a row.
     */
    private long intervalMillis = 1000 * 60 * 2;

    private int noMsgCount = 0;

    private final Function<Long, Publisher<Remind>> tickHandler = new Function<Long, Publisher<Remind>>() {
        @Override
        public Publisher<Remind> apply(Long time) throws Exception {
            // The sleep, not the one-second timer, is what spaces the requests. It waits 5000 ms
            // before the first request and intervalMillis before each later one.
            final long delayMillis;
            if (firstRun) {
                delayMillis = 5000L;
            } else {
                delayMillis = intervalMillis;
            }
            // firstRun is never set back to true. After stopNotifyTask and then startNotifyTask,
            // the first request waits the full interval.
            firstRun = false;
            AppLog.logDebug("current count : %s, delayed : %s", time, delayMillis);
            AppLog.logDebug("current thread name : %s", Thread.currentThread().getName());
            Thread.sleep(delayMillis);
            return buildRemindFlow();
        }
    };

    private final Function<String, SingleSource<RemindResponse>> cacheLoader = new
            Function<String, SingleSource<RemindResponse>>() {

                @Override
                public SingleSource<RemindResponse> apply(String uid) throws Exception {
                    // The uid argument is not used; the current uid is read again here.
                    String newUid = AccountManager2.getUid();
                    UrlBuilder urlBuilder = new UrlBuilder();
                    ApiSigner.sign(urlBuilder.getParams());
                    urlBuilder.addParam(
                            "with_comment_attitude", 1);
                    urlBuilder.addParam(
                            "uid", newUid);
                    urlBuilder.addParam(
                            "v_p", "43");
                    return ApiClient.getApi().getUnreadCount(urlBuilder.getParams());
                }
            };

    private final Function<Throwable, SingleSource<RemindResponse>> errorHandler = new
            Function<Throwable, SingleSource<RemindResponse>>() {

                @Override
                public SingleSource<RemindResponse> apply(Throwable throwable) throws Exception {
                    // Network errors are rethrown, wrapped. Any other error counts a failure and
                    // retries once against the legacy endpoint.
                    if (NetworkErrors.isNetworkError(throwable)) {
                        throw new Exception(throwable);
                    } else {
                        networkFailCount++;
                        UrlBuilder urlBuilder = new UrlBuilder();
                        ApiSigner.sign(urlBuilder.getParams());
                        urlBuilder.addParam(
                                "with_comment_attitude", 1);
                        urlBuilder.addParam(
                                "uid", AccountManager2.getUid());
                        return ApiClient.getLegacyApi().getUnreadCount(urlBuilder.getParams());
                    }
                }
            };

    private final Function<Remind, Publisher<Remind>> remindMapper = new Function<Remind,
            Publisher<Remind>>() {

        @Override
        public Publisher<Remind> apply(Remind remind) throws Exception {
            // noMsgCount counts consecutive reminds that carry no counts. Example: three empty
            // reminds in a row give 180000 ms. The next remind with a count resets the counter to
            // 0 and the interval to 120000 ms.
            if (remind.hasAnyCount()) {
                noMsgCount = 0;
            } else {
                noMsgCount++;
            }
            AppLog.logDebug("current noMsgCount : %s", noMsgCount);
            intervalMillis = noMsgCount >= 3 ? 1000 * 60 * 3 : 1000 * 60 * 2;
            return Flowable.just(remind);
        }
    };

    /**
     * Returns true whenever running is false, that is, after stopNotifyTask or an error.
     */
    private final BooleanSupplier stopCondition = new BooleanSupplier() {

        @Override
        public boolean getAsBoolean() throws Exception {
            return !running;
        }
    };

    private final FlowableSubscriber<Remind> remindSubscriber = new FlowableSubscriber<Remind>() {
        @Override
        public void onSubscribe(Subscription s) {
            timerSubscription = s;
            timerSubscription.request(1L);
        }

        @Override
        public void onNext(Remind remind) {
            onRemind(remind);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            // The error ended the stream, so polling stops here and the next startNotifyTask
            // starts it again.
            running = false;
        }

        @Override
        public void onComplete() {

        }

        public void onRemind(Remind remind) {
            AppLog.logDebug("remind : %s", remind);
            timerSubscription.request(1L);

            // The remind is stored on every delivery, before the screen-off check can stop the
            // task.
            RemindDao.getInstance().insert(remind);

            // screenOffCount counts consecutive reminds delivered while the screen is off. One
            // delivery with the screen on resets it to 0.
            if (BaseApplication.getInstance().isScreenOff()) {
                increaseScreenOffCount();
            } else {
                resetScreenOffCount();
            }

            AppLog.logDebug("current remindInScreenOffCount : %s", getScreenOffCount());
            // Three screen-off reminds in a row stop polling. It resumes only through
            // startNotifyTask.
            if (getScreenOffCount() >= 3) {
                AppLog.logDebug("remindInScreenOffCount reach max limit, stop task");
                stopNotifyTask();
            }
        }
    };

    public void startNotifyTask() {
        // Calling this while already running does nothing.
        if (!running) {
            AppLog.logDebug("start notify task");
            running = true;
            scheduleTimer();
        }
    }

    public void stopNotifyTask() {
        if (running) {
            AppLog.logDebug("stop notify task");
            running = false;
            if (timerSubscription != null) {
                timerSubscription.cancel();
            }
        }
    }

    private void scheduleTimer() {
        // A handle left over from an earlier run is cancelled before a new timer chain is built.
        if (timerSubscription != null) {
            timerSubscription.cancel();
        }

        Flowable.interval(1L, 1L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .concatMap(tickHandler)
                .concatMap(remindMapper)
                .repeatUntil(stopCondition)
                .subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(remindSubscriber);
    }

    private Publisher<Remind> buildRemindFlow() {
        AppLog.logDebug("current time : %s", new Date(System.currentTimeMillis()).toString());
        if (!AccountManager2.isGuest() && canRemind()) {
            final String uid = AccountManager2.getUid();
            // The flag is copied so the response mapper marks each remind with the source this
            // tick used, even though useCache flips just below.
            final boolean cached = useCache;
            Single<RemindResponse> urlFlow;
            if (cached) {
                urlFlow = AccountManager.getTokenObservable().flatMap(cacheLoader)
                        .onErrorResumeNext(errorHandler);
            } else {
                networkFailCount++;
                UrlBuilder urlBuilder = new UrlBuilder();
                ApiSigner.sign(urlBuilder.getParams());
                urlBuilder.addParam(
                        "with_comment_attitude", 1);
                urlBuilder.addParam(
                        "uid", uid);
                urlFlow = ApiClient.getLegacyApi().getUnreadCount(urlBuilder
                        .getParams());
            }

            // Sources alternate. A cached tick sets useCache to false. The next fallback tick
            // raises networkFailCount to at least 1, which switches back and resets the count. So
            // ticks go cached, fallback, cached, fallback.
            if (cached) {
                useCache = false;
            } else if (networkFailCount >= 1) {
                useCache = true;
                networkFailCount = 0;
            }

            return urlFlow.flatMap(new Function<RemindResponse, SingleSource<Remind>>() {
                @Override
                public SingleSource<Remind> apply(RemindResponse response)
                        throws Exception {
                    Remind remind = response.getRemind();
                    remind.setPriorRemind(cached);
                    remind.setUid(uid);
                    return Single.just(remind);
                }
            }).retry(1L).toFlowable();
        } else {
            AppLog.logDebug("user empty or can't remind");
            return Flowable.empty();
        }
    }

    private boolean canRemind() {
        return AppSettings.isRemindEnabled();
    }

    private void increaseScreenOffCount() {
        screenOffCount++;
    }

    private void resetScreenOffCount() {
        screenOffCount = 0;
    }

    private int getScreenOffCount() {
        return screenOffCount;
    }
}
