/*
 * Static checks for payment failures. isRecoverable treats a null throwable, or any error with an
 * IOException in its cause chain, as worth retrying. isPayError picks out two WeiboException error
 * codes. handlePayError writes the given status into the stored "advanced_user_buy" JSON when that
 * record exists, and in every case marks the app as not subscribed.
 */
package unnamed;

/** A payment that failed on the way (no answer, or no network) may be tried again. */
public class PayErrorChecker {
    public static boolean isRecoverable(Throwable throwable) {
        return throwable == null || NetworkErrors.isNetworkError(throwable);
    }

    /**
     * The purchase server's refusal of this device's subscription, as an answer's error code: the
     * activation code expired (3002) or was activated too often (3004).
     */
    public static boolean isPayError(Throwable throwable) {
        // Any other throwable type, or a null code, leaves code null. Calling equals on the string
        // literals then simply returns false, with no null check needed.
        String code = throwable instanceof WeiboException ? ((WeiboException) throwable).getErrorCode() : null;
        return "3002".equals(code) || "3004".equals(code);
    }

    /**
     * Pro ends on this device; a stored activation keeps the given status, so the purchase screen
     * shows it lapsed. Nothing here grants Pro.
     */
    public static void handlePayError(int status) {
        AdvancedUserInfo info = JsonUtil.fromJsonClass(PrefUtil.getAppSettings().getString("advanced_user_buy", null), AdvancedUserInfo.class);
        if (info != null) {
            info.setStatus(status);
            PrefUtil.getAppSettings().edit().putString("advanced_user_buy", JsonUtil.toJson(info)).apply();
        }
        // Runs even when no stored record exists, so the subscription flag is always cleared.
        AppSettings.setSubscribed(false);
    }
}
