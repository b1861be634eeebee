/*
 * Presenter contract: detachView unbinds the presenter from its view.
 */
package unnamed;

public interface MvpPresenter<V extends BaseMvpView> {

    void detachView();
}
