package unnamed;

import com.dalsaza.share.module.base.BaseApplication;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton. All polling state lives in plain fields of this one instance.
 */
public class RemindScheduler {
    private static final RemindScheduler instance = new RemindScheduler();
    public static RemindScheduler getInstance() {
        return instance;
    }

    private cro timerSubscription;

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

    private final cfv<Long, crm<Remind>> tickHandler = new cfv<Long, crm<Remind>>() {
        @Override
        public crm<Remind> a(Long time) throws Exception {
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

    private final cfv<String, cfb<RemindResponse>> cacheLoader = new
            cfv<String, cfb<RemindResponse>>() {

                @Override
                public cfb<RemindResponse> a(String uid) throws Exception {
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
                    return ApiClient.getApi().getRemind(urlBuilder.getParams());
                }
            };

    private final cfv<Throwable, cfb<RemindResponse>> errorHandler = new
            cfv<Throwable, cfb<RemindResponse>>() {

                @Override
                public cfb<RemindResponse> a(Throwable throwable) throws Exception {
                    // Network errors are rethrown, wrapped. Any other error counts a failure and
                    // retries once against the legacy endpoint.
                    if (NetworkErrors.isNetworkError(throwable)) {
                        throw new Exception(throwable);
                    } else {
                        networkFailCount++;
                        UrlBuilder urlBuilder = new UrlBuilder();
                        ApiSigner.signWithHeaders(urlBuilder.getParams());
                        urlBuilder.addParam(
                                "with_comment_attitude", 1);
                        urlBuilder.addParam(
                                "uid", AccountManager2.getUid());
                        return ApiClient.getLegacyApi().getRemindFallback(urlBuilder.getParams());
                    }
                }
            };

    private final cfv<Remind, crm<Remind>> remindMapper = new cfv<Remind,
            crm<Remind>>() {

        @Override
        public crm<Remind> a(Remind remind) throws Exception {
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
            return cen.b(remind);
        }
    };

    /**
     * Returns true whenever running is false, that is, after stopNotifyTask.
     */
    private final cft isRunningPredicate = new cft() {

        @Override
        public boolean a() throws Exception {
            return !running;
        }
    };

    private final crn<Remind> remindSubscriber = new crn<Remind>() {
        @Override
        public void a(cro s) {
            timerSubscription = s;
            timerSubscription.a(1L);
        }

        @Override
        public void a_(Remind remind) {
            onRemind(remind);
        }

        @Override
        public void a(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void m_() {

        }

        public void onRemind(Remind remind) {
            AppLog.logDebug("remind : %s", remind);
            timerSubscription.a(1L);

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
                timerSubscription.e();
            }
        }
    }

    private void scheduleTimer() {
        // A handle left over from an earlier run gets e() before a new timer chain is built.
        if (timerSubscription != null) {
            timerSubscription.e();
        }

        cen.a(1L, 1L, TimeUnit.SECONDS)
                .e()
                .a(tickHandler)
                .a(remindMapper)
                .a(isRunningPredicate)
                .b(RxSchedulers.computation())
                .a(RxSchedulers.main())
                .a(remindSubscriber);
    }

    private crm<Remind> buildRemindFlow() {
        AppLog.logDebug("current time : %s", new Date(System.currentTimeMillis()).toString());
        if (!AccountManager2.isLogin() && canRemind()) {
            final String uid = AccountManager2.getUid();
            // The flag is copied so the response mapper marks each remind with the source this
            // tick used, even though useCache flips just below.
            final boolean cached = useCache;
            cex urlFlow;
            if (cached) {
                urlFlow = AccountManager.getAccountFlow().a(cacheLoader)
                        .c(errorHandler);
            } else {
                networkFailCount++;
                UrlBuilder urlBuilder = new UrlBuilder();
                ApiSigner.signWithHeaders(urlBuilder.getParams());
                urlBuilder.addParam(
                        "with_comment_attitude", 1);
                urlBuilder.addParam(
                        "uid", uid);
                urlFlow = ApiClient.getLegacyApi().getRemindFallback(urlBuilder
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

            return urlFlow.a(new cfv<RemindResponse, cfb<Remind>>() {
                @Override
                public cfb<Remind> a(RemindResponse response)
                        throws Exception {
                    Remind remind = response.getRemind();
                    remind.setPriorRemind(cached);
                    remind.setUid(uid);
                    return cex.a(remind);
                }
            }).a(1L).F_();
        } else {
            AppLog.logDebug("user empty or can't remind");
            return cen.c();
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
