package unnamed;

/** A payment that failed on the way (no answer, or no network) may be tried again. */
public class PayErrorChecker {
    public static boolean isRecoverable(Throwable throwable) {
        return throwable == null || NetworkErrors.isNetworkError(throwable);
    }
}
