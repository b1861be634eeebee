/*
 * Pairs the profile screen's view callbacks, a loaded User or a failure, with a presenter that
 * loads a profile by uid or name.
 */
package unnamed;

public interface ProfileContract {
    interface View2 extends BaseMvpView {
        void showLoadFailed();

        void showProfile(User user);
    }

    interface Presenter extends MvpPresenter<View2> {
        void loadProfile(String uid, String name);
    }
}
