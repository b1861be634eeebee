package unnamed;

public interface ProfileContract {
    interface View2 extends MvpViewBase {
        void showLoadFailed();

        void showProfile(User user);
    }

    interface Presenter extends PresenterLifecycle<View2> {
        /**
         * At least one of uid or name must be non-empty. uid wins when both are given.
         */
        void loadProfile(String uid, String name);
    }
}
