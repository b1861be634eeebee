package unnamed;

public class SimplePresenter<V extends BaseMvpView> extends BasePresenter<V> {

    /**
     * Adds nothing to BasePresenter; use it when subscription handling is all that is needed.
     */
    public SimplePresenter(V view) {
        super(view);
    }
}
