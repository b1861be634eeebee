/*
 * Turns a failed API call into a WeiboException and reacts to it on screen. handleError accepts a
 * retrofit HttpException, whose error body is parsed into a WeiboException (or into a
 * service-unavailable one for a 503 that yields none), or a WeiboException that a converter
 * already threw; any other throwable returns null and shows nothing. The exception then goes
 * through handleSpecialError, which tests logout, silenced-request, content, retry and auth codes
 * in that order, and anything it does not claim gets a toast with the code and a message. All UI
 * work is posted to the main handler rather than run inline.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.dalsaza.share.module.sso.ThirdPartyLoginActivity;

import retrofit2.HttpException;
import retrofit2.Response;

public class ApiErrorHandler {

    /**
     * Created eagerly when the class loads; with the private constructor, this is the only
     * instance.
     */
    private static ApiErrorHandler INSTANCE = new ApiErrorHandler();

    public static ApiErrorHandler getInstance() {
        return INSTANCE;
    }

    private boolean dialogShowing = false;
    private int maxErrorCount = 10;
    private int errorCount = 0;

    private ApiErrorHandler() {

    }

    public WeiboException handleError(Throwable throwable) {
        WeiboException error = null;
        if (throwable instanceof HttpException) {
            error = parseErrorResponse(((HttpException) throwable).response());
        } else if (throwable instanceof WeiboException) {
            error = (WeiboException) throwable;
        }
        showError(error);
        return error;
    }

    private WeiboException parseErrorResponse(Response response) {
        WeiboException exception = null;
        if (response != null && response.errorBody() != null) {
            try {
                // string() consumes the error body, which can be read only once, so the text is
                // kept in body for both parsing and logging.
                String body = response.errorBody().string();
                exception = JsonUtil.fromJsonClass(body, WeiboException.class);
                AppLog.logDebug("checkErrorFromResponse : %s", body);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The body is closed whether parsing succeeded or threw; the caught exception
                // leaves exception null instead of crashing the caller.
                response.errorBody().close();
            }
            // Only a 503 gets a fallback: for example, a 500 whose body yields no exception
            // returns null, and handleError then shows nothing.
            if (exception == null && response.code() == 503) {
                exception = WeiboException.createServiceUnavailable();
            }
        }
        return exception;
    }

    private void showError(WeiboException error) {
        if (error != null) {
            boolean handle = handleSpecialError(error);
            if (!handle) {
                showToast(error);
            }
        }
    }

    /**
     * Returns true when the error has been dealt with here, so showError skips the generic toast.
     * Order matters: code "-100" matches both shouldLogout and isRetryable, but shouldLogout is
     * tested first, so it logs out silently and never reaches the login dialog.
     */
    private boolean handleSpecialError(final WeiboException error) {
        boolean handle = true;
        // shouldLogout may itself log the account out, and it runs for every non-null error passed
        // in.
        if (error.shouldLogout() || error.isUserTimelineRequest()) {
            // these errors are not shown to the user
            handle = true;
        } else if (error.isContentError()) {
            MainThreadHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // With no current activity there is nothing to show a dialog on, so a toast is
                    // the fallback.
                    if (BaseActivity.getCurrent() != null) {
                        new LoginRequiredDialog(BaseActivity.getCurrent()).show();
                        return;
                    }
                    ToastUtil.showToast(R.string.weibo_api_continue_failed_content);
                }
            });
        } else if (error.isRetryable()) {
            MainThreadHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (BaseActivity.getCurrent() != null) {
                        Dialog loginDialog = createLoginDialog(BaseActivity.getCurrent());
                        DialogFactory.showSafely(loginDialog);
                        return;
                    }
                    ToastUtil.showToast(R.string.weibo_api_continue_failed_login_required);
                }
            });
        } else if (error.isAuthError()) {
            MainThreadHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(R.string.weibo_api_continue_failed_try_again);
                }
            });
            // Unlike the branches above, this returns false, so showError also posts the coded
            // toast after this one and the user sees two toasts.
            handle = false;
        } else {
            handle = false;
        }
        return handle;
    }

    private void showToast(final WeiboException error) {
        MainThreadHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // For example, code "21327" with no lookup entry and error text "msg" shows
                // "(21327)msg".
                ToastUtil.showToast("(" + error.getErrorCode() + ")" + getErrorMessage(error));
            }
        });
    }

    private Dialog createLoginDialog(final Activity activity) {
        return DialogFactory.createBuilder(activity)
                .setMessage(R.string.weibo_api_continue_failed_login_required)
                .setNegativeButton(null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the login screen is started.
                        activity.startActivity(ThirdPartyLoginActivity.createShareLoginIntent(activity, true));
                    }
                }).build();
    }

    private String getErrorMessage(WeiboException error) {
        // A local message keyed by the code wins; the server's own error text is used only when
        // the lookup returns null.
        String message = ErrorMessages.lookup(error.getErrorCode());
        if (message == null) {
            message = error.error;
        }
        return message;
    }
}
