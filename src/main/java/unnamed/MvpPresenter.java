package unnamed;

public interface MvpPresenter<V extends MvpView> {

    /**
     * PresenterBase drops its view reference here.
     */
    void detachView();
}
