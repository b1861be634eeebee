package unnamed;

public class BasePresenter<V extends MvpView> extends PresenterBase<V> {

    private cff disposables;

    public BasePresenter(V view) {
        super(view);
    }

    @Override
    public void detachView() {
        // The view is cleared first, then any held subscriptions are disposed of through the
        // container.
        super.detachView();
        clearSubscriptions();
    }

    protected void clearSubscriptions() {
        // Does nothing if no subscription was ever added.
        if (disposables != null) {
            disposables.c();
        }
    }

    protected void addSubscription(cfg disposable) {
        // The container is created lazily on the first add.
        if (disposables == null) {
            disposables = new cff();
        }
        disposables.a(disposable);
    }


    abstract class BaseObserver<T> implements cez<T> {

        /**
         * The private constructor means only classes nested in BasePresenter can extend this.
         */
        private BaseObserver() {
        }

        @Override
        public void a(cfg d) {
        }

        @Override
        public void b_(T t) {
        }

        @Override
        public void a(Throwable e) {
        }

        public void onComplete() {

        }
    }

    public abstract class ResultCallback<T> extends BaseObserver<T> {

        @Override
        public void a(cfg d) {
            // Every subscription is registered, so detachView can clear it.
            addSubscription(d);
        }

        @Override
        public void b_(T result) {
            // After detach, onSuccess and onFailure are skipped, but onComplete always runs.
            if (isViewAttached()) {
                onSuccess(getView(), result);
            }
            onComplete();
        }

        @Override
        public void a(Throwable e) {
            // The exception is logged even when no view is attached.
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
