package unnamed;

/**
 * A view that presenters attach to; it detaches them when it is destroyed.
 */
public interface BaseMvpView {

    void addReleasable(MvpPresenter presenter);
}
