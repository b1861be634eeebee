/*
 * Presenter base that ties RxJava Single subscriptions to the view's lifetime. ResultCallback
 * registers each subscription in a lazily created CompositeDisposable, and detachView drops the
 * view and then clears that set, disposing any work still in flight. Callbacks pass results and
 * errors to the subclass only while a view is attached, and always run onComplete afterwards.
 */
package unnamed;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<V extends BaseMvpView> extends PresenterBase<V> {

    private CompositeDisposable disposables;

    public BasePresenter(V view) {
        super(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // clear, unlike dispose, leaves the CompositeDisposable reusable, so a later
        // addSubscription still works after detaching.
        clearSubscriptions();
    }

    protected void clearSubscriptions() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    protected void addSubscription(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }


    abstract class BaseObserver<T> implements SingleObserver<T> {

        /**
         * Private, so only classes nested in BasePresenter, such as ResultCallback, can extend it.
         */
        private BaseObserver() {
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(T t) {
        }

        @Override
        public void onError(Throwable e) {
        }

        public void onComplete() {

        }
    }

    public abstract class ResultCallback<T> extends BaseObserver<T> {

        @Override
        public void onSubscribe(Disposable d) {
            addSubscription(d);
        }

        @Override
        public void onSuccess(T result) {
            if (isViewAttached()) {
                onSuccess(getView(), result);
            }
            // Runs whether or not the view was attached; only the view-dependent hook is skipped.
            onComplete();
        }

        @Override
        public void onError(Throwable e) {
            AppLog.logException(e);
            if (isViewAttached()) {
                onFailure(getView(), e);
            }
            onComplete();
        }

        @Override
        public void onComplete() {

        }

        public abstract void onSuccess(V view, T result);

        public abstract void onFailure(V view, Throwable e);

    }




}
