/*
 * Presenter whose LoadCallback reports each load's outcome to a StateView, tagged with the
 * isRefresh flag given at construction. Success shows result code 1, and failure shows the code
 * NetworkErrors.classifyError derives from the exception.
 */
package unnamed;

public class LoadPresenter<V extends BaseMvpView & StateView> extends BasePresenter<V> {

    public LoadPresenter(V view) {
        super(view);
    }

    public class LoadCallback<T> extends ResultCallback<T> {
        protected boolean isRefresh;

        public LoadCallback(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(T result) {
            // super runs the two-argument onSuccess and onComplete first, so showResult comes
            // after any subclass handling.
            super.onSuccess(result);
            if (isViewAttached()) {
                getView().showResult(isRefresh, 1);
            }
        }

        @Override
        public void onSuccess(V view, T result) {

        }

        @Override
        public void onFailure(V view, Throwable e) {
            // Failures are turned into a result code by NetworkErrors.classifyError.
            view.showResult(isRefresh, NetworkErrors.classifyError(e));
        }
    }


}
