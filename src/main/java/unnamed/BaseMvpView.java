package unnamed;

/**
 * A view that presenters attach to; it detaches them when it is destroyed.
 */
public interface BaseMvpView {

    /**
     * Called by the presenter that attaches to this view.
     */
    void setPresenter(MvpPresenter presenter);

    void addReleasable(MvpPresenter presenter);
}
