/*
 * Wraps the RxJava Disposable of a running load; only this package can create one.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

/** A load in flight; cancel drops its answer. */
public class LoadRequest {
    private final Disposable disposable;

    LoadRequest(Disposable disposable) {
        this.disposable = disposable;
    }

    public void cancel() {
        disposable.dispose();
    }
}
