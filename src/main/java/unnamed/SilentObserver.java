package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer for work whose result nobody waits for (the cache writes): it ignores the items
 * and logs a failure.
 */
public class SilentObserver<T> implements Observer<T> {

    public static <T> SilentObserver<T> create() {
        return new SilentObserver<>();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        AppLog.logException(e);
    }

    @Override
    public void onComplete() {
    }
}
