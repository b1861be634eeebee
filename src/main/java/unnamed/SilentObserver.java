/*
 * A SingleObserver that ignores subscription and success and passes any error to
 * AppLog.logException.
 */
package unnamed;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * An observer for work whose result nobody waits for (the cache writes): it ignores the result
 * and logs a failure.
 */
public class SilentObserver<T> implements SingleObserver<T> {

    public static <T> SilentObserver<T> create() {
        return new SilentObserver<>();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        AppLog.logException(e);
    }
}
