/*
 * A view and presenter pair for profile edits. The presenter uploads an avatar from a file path or
 * updates name, description and gender, and the view gets each outcome with a status code.
 */
package unnamed;

/**
 * Contract between {@link UserInfoEditPresenterImpl} and {@link UserInfoEditView}.
 */
public class UserInfoEditContract {
    public interface UserInfoEditView extends BaseMvpView {
        void onAvatarUploaded(String filepath, String avatarUrl, int status);
        void onUserInfoUpdated(String screenName, String description, String gender, int status);
    }

    public interface UserInfoEditPresenter extends MvpPresenter<UserInfoEditView> {
        void uploadAvatar(String imageFilePath);
        void updateUserInfo(String screenName, String description, String gender);
    }
}
