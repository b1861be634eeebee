/*
 * Holds the presenter's single view reference. The constructor attaches the given view and calls
 * its setPresenter before storing it, and detachView nulls the reference, so isViewAttached turns
 * false.
 */
package unnamed;

public class PresenterBase<V extends BaseMvpView> implements MvpPresenter<V> {
    private V view;

    public PresenterBase(V view) {
        attachView(view);
    }

    public void attachView(V view) {
        view.setPresenter(this);
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }
}
