/*
 * Pairs a presenter that starts a load for a uid with a view that gets back that uid and a status
 * code.
 */
package unnamed;

/**
 * Contract between {@link ProfileStatusPresenterImpl} and {@link ProfileStatusView}.
 */
public class ProfileStatusContract {
    public interface ProfileStatusView extends BaseMvpView {
        void onStatusLoaded(String uid, int status);
    }

    public interface ProfileStatusPresenter extends MvpPresenter<ProfileStatusView> {
        void loadStatus(String uid);
    }
}
