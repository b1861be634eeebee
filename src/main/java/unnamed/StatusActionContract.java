/*
 * Declares the presenter actions on a User and the view callbacks that report their outcome with
 * an error code.
 */
package unnamed;

public interface StatusActionContract {
    interface Presenter extends MvpPresenter<View2> {
        void toggleFavorite(User user);

        void toggleFollow(boolean follow, User user);
    }

    interface View2 extends BaseMvpView {
        void showError(User user, int errorCode);

        void showActionResult(boolean follow, User user, int errorCode);
    }
}
