/*
 * Edits the current user's avatar, nickname, sign and gender, starting from the User passed in the
 * "userInfo" extra. The menu action sends the text fields and gender to the presenter, and the
 * presenter reports back through onUserInfoUpdated and onAvatarUploaded. On success, each callback
 * updates the stored account user and sets the updated User as this activity's result. The avatar
 * goes through four stages: tap, permission check, photo picker (request 1), square crop (request
 * 2), and upload. The loading dialog is shown before each presenter call and dismissed in the
 * matching callback.
 */
package com.dalsaza.share.module.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalsaza.photopicker.activity.PhotoPickerActivity;
import com.dalsaza.share.R;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.ui.widget.image.SuperImageView;

import java.io.File;
import java.util.List;

import unnamed.AccountManager2;
import unnamed.ApiResponse;
import unnamed.AppLog;
import unnamed.BaseActivity;
import unnamed.FileUtil;
import unnamed.ImageCropper;
import unnamed.JsonUtil;
import unnamed.LoadingDialog;
import unnamed.MediaItem;
import unnamed.NetworkErrors;
import unnamed.PermissionHelper;
import unnamed.PermissionRequest;
import unnamed.PhotoOptions;
import unnamed.PhotoOptionsImpl;
import unnamed.ThemeManager;
import unnamed.ToastUtil;
import unnamed.User;
import unnamed.User2;
import unnamed.UserInfoEditContract;
import unnamed.UserInfoEditPresenterImpl;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener, UserInfoEditContract.UserInfoEditView,
        PermissionHelper.PermissionCallback {

    SuperImageView avatarView;
    TextView nicknameView;
    TextView signView;
    RadioButton maleButton;
    RadioButton femaleButton;
    /**
     * Built lazily by getPhotoOptions and reused for every picker launch.
     */
    PhotoOptions photoOptions;
    /**
     * Must be present before onCreate binds the views; createIntent supplies it.
     */
    User userInfo;
    UserInfoEditContract.UserInfoEditPresenter presenter;
    LoadingDialog progressDialog;

    /**
     * A caller that starts this intent for a result gets the updated User back under the same
     * "userInfo" key from setResultUser.
     */
    public static Intent createIntent(Activity activity, User userInfo) {
        final Intent intent = new Intent(activity, EditProfileActivity.class);
        intent.putExtra("userInfo", userInfo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_profile_edit;
    }

    @Override
    protected void handleIntent(Intent intent) {
        userInfo = (User) intent.getSerializableExtra("userInfo");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        avatarView = (SuperImageView) findViewById(R.id.avatar_view);
        nicknameView = (TextView) findViewById(R.id.nickname_text);
        signView = (TextView) findViewById(R.id.sign_text);
        maleButton = (RadioButton) findViewById(R.id.male_radio_button);
        femaleButton = (RadioButton) findViewById(R.id.female_Radio_button);

        avatarView.setOnClickListener(this);

        progressDialog = new LoadingDialog(this, getString(R.string.str_waiting_edit_user_info), false, false);
        // The presenter gets this activity as its view and is also registered through
        // addReleasable.
        addReleasable(presenter = new UserInfoEditPresenterImpl(this));
        bindUserInfo();
    }

    private void bindUserInfo() {
        avatarView.setImageUrl(userInfo.getAvatar());
        nicknameView.setText(userInfo.getName());
        signView.setText(userInfo.getSign());
        // Only the matching button is checked; nothing here unchecks the other one.
        setGender(userInfo.isMale());
        setupAgreementLink();
    }

    private void setGender(boolean isMale) {
        if (isMale) {
            maleButton.setChecked(true);
        } else {
            femaleButton.setChecked(true);
        }
    }

    private void setupAgreementLink() {
        TextView registerAgreement = (TextView) findViewById(R.id.register_agreement_text);
        final String agreement = getString(R.string.str_register_agreement);
        final String url = getString(R.string.str_register_agreement_url);
        SpannableString spannable = new SpannableString(agreement);
        // The span is tinted with the theme accent color and underlined, and a tap opens the
        // agreement URL through HttpDispatchActivity.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ThemeManager.getInstance().getAccentColor());
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                HttpDispatchActivity.start(EditProfileActivity.this, url);
            }
        };
        // The span covers the whole agreement string, which is appended after any text the view
        // already holds.
        spannable.setSpan(agreementSpan, 0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerAgreement.append(spannable);
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach onClick.
        registerAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected item is not checked, so choosing any menu item submits the current field
        // values.
        final String nickName = nicknameView.getText().toString();
        final String sign = signView.getText().toString();
        final boolean isMale = maleButton.isChecked();

        AppLog.logDebug("nickName : %s, sign : %s, isMale : %s", nickName, sign, isMale);

        progressDialog.show();
        // Gender is sent as "m" when the male button is checked and "f" otherwise;
        // onUserInfoUpdated reads it back the same way.
        presenter.updateUserInfo(nickName, sign, isMale ? "m" : "f");
        return true;
    }

    @Override
    public void onClick(View v) {
        startPhotoPicker();
    }

    @PermissionRequest(122)
    private void startPhotoPicker() {
        final String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(this, permissions)) {
            openPhotoPicker();
        } else {
            PermissionHelper.requestPermissions(this, getString(R.string.str_rationale_need_photo_picker),
                    R.string.str_ok, R.string.str_cancel, 122, permissions);
        }
    }

    /**
     * 选择图片功能需要的权限获取
     */
    private void openPhotoPicker() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("pickPhotoPrimitive", true);
        intent.putExtra("custom_theme", getPhotoOptions());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onUserInfoUpdated(String nickName, String sign, String gender, int code) {
        progressDialog.dismiss();
        // Every returned code goes to showErrorKind, and the success branch runs only when
        // isEmptyKind accepts the code.
        NetworkErrors.showErrorKind(code);
        if (NetworkErrors.isEmptyKind(code)) {
            ToastUtil.showToast(R.string.str_edit_user_info_success);
            nicknameView.setText(nickName);
            signView.setText(sign);
            setGender("m".equals(gender));

            //本地保存最新的用户信息
            User2 dbUser = AccountManager2.getCurrentUser();
            // The stored user and the profile object from getProfile both receive the new values,
            // and the profile is serialized back to JSON with setProfileUrl before updateUser
            // saves it.
            dbUser.setVerifiedReason(nickName);
            dbUser.setPhone(sign);
            dbUser.setEmail(gender);
            ApiResponse user = dbUser.getProfile();
            user.setNickName(nickName);
            user.setSign(sign);
            user.setGender(gender);
            dbUser.setProfileUrl(JsonUtil.toJson(user));
            AccountManager2.updateUser(dbUser, false);

            setResultUser(User.fromDbUser(dbUser));
            // The result is set before finishing, so the caller receives the edited user.
            finish();
        }
    }

    @Override
    public void onAvatarUploaded(String avatarUrl, String avatarHdUrl, int code) {
        progressDialog.dismiss();
        NetworkErrors.showErrorKind(code);
        // Unlike a profile save, a successful avatar upload sets the result but leaves the screen
        // open, so a later profile save replaces that result.
        if (NetworkErrors.isEmptyKind(code)) {
            ToastUtil.showToast(R.string.str_upload_avatar_success);
            avatarView.setImageUrl(avatarUrl);
            //本地保存最新的用户信息
            User2 dbUser = AccountManager2.getCurrentUser();
            dbUser.setWebsite(avatarHdUrl);
            ApiResponse user = dbUser.getProfile();
            user.setAvatarHdUrl(avatarHdUrl);
            dbUser.setProfileUrl(JsonUtil.toJson(user));
            AccountManager2.updateUser(dbUser, false);

            setResultUser(User.fromDbUser(dbUser));
        }
    }

    private void setResultUser(User user) {
        Intent intent = new Intent();
        intent.putExtra("userInfo", user);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the photo picker and request 2 is the cropper. These codes must match
        // startActivityForResult(..., 1) and .start(this, 2) in cropImage.
        if (requestCode == 1) {
            //图片选择结果
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns its single selection under "single_photo"; a null item is
                // ignored.
                final MediaItem mediaItem = (MediaItem) data.getSerializableExtra("single_photo");
                if (mediaItem != null) {
                    // Posting defers the cropper launch until after onActivityResult has returned.
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            cropImage(mediaItem.getPath());
                        }
                    });
                }
            }
        } else if (requestCode == 2) {
            //裁剪图片结果
            if (resultCode == Activity.RESULT_OK) {
                final Uri resultUri = ImageCropper.getOutput(data);
                // A missing output URI is ignored, and nothing is uploaded.
                if (resultUri != null) {
                    progressDialog.show();
                    presenter.uploadAvatar(resultUri.getPath());
                }
            } else if (resultCode == ImageCropper.RESULT_ERROR) {
                final Throwable error = ImageCropper.getError(data);
                if (error != null) {
                    ToastUtil.showToast(error.getMessage());
                }
            }
        }
    }

    private void cropImage(String imagePath) {
        // The crop is written to a new temp file, and the picked source file is not modified.
        File file = FileUtil.createTempMediaFile(false);

        ImageCropper.Options option = new ImageCropper.Options();
        option.setToolbarColor(ThemeManager.getInstance().getPrimaryColor()); //工具栏背景
        option.setStatusBarColor(ThemeManager.getInstance().getPrimaryColor()); //状态栏背景
        option.setToolbarWidgetColor(ThemeManager.getInstance().getTextColor()); //图标与文字
        option.setActivityControlsColor(ThemeManager.getInstance().getAccentColor()); //选中颜色

        // A 1:1 ratio with a 400x400 limit gives a square avatar of at most 400px per side; for
        // example, a 1000px square crop comes out at 400x400.
        ImageCropper.of(Uri.fromFile(new File(imagePath)), Uri.fromFile(file))
                .withAspectRatio(1.0F, 1.0F)
                .withMaxSize(400, 400)
                .withOptions(option)
                .start(this, 2);
    }

    /**
     * Caching means every picker launch gets the same options instance.
     */
    public PhotoOptions getPhotoOptions() {
        if (photoOptions == null) {
            photoOptions = createPhotoOptions();
        }
        return photoOptions;
    }

    public PhotoOptions createPhotoOptions() {
        PhotoOptions photoOptions = new PhotoOptionsImpl();
        // Single selection with a camera entry, so the picker returns one photo under
        // "single_photo".
        photoOptions.setMultiSelect(false);
        photoOptions.setShowCamera(true);
        photoOptions.setThemeStyle(2);
        return photoOptions;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        AppLog.logDebug("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppLog.logDebug("onPermissionsDenied:" + requestCode + ":" + perms.size());
        // The same rationale text used in the permission request is shown again as a toast after a
        // denial.
        ToastUtil.showToast(R.string.str_rationale_need_photo_picker);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This activity is passed along as the callback, so the grant and denial handlers above
        // receive the results.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
