/*
 * Runs the theme settings screen. It copies changed theme preferences into AppSettings, applies
 * some at once and keeps dependent entries enabled or disabled. Choosing a drawer cover type may
 * start a dialog chain: types 2 and 3 first ask for a black or white cover colour. Type 3 then
 * fetches the user's profile cover through CoverPresenter. Type 2 checks storage and camera
 * permission, picks a photo and crops it to 2:1. onCoverPicked and onCoverSaved hide the loading
 * dialog, and on success the type is stored and SettingActivity is told; any other type is applied
 * at once.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import com.dalsaza.photopicker.activity.PhotoPickerActivity;
import com.dalsaza.share.module.setting.SettingActivity;

import java.io.File;
import java.util.List;

public class ThemeSettingsFragment extends BasePreferenceFragment implements CoverPicker.Callback, PermissionHelper.PermissionCallback {

    Preference statusCollectPref;
    Preference navigationHideOnScrollPref;
    Preference toolbarFixOnScrollPref;
    Preference drawerCoverTypePref;

    String[] coverTypeNames;
    /**
     * The 1-based type picked in the dialog. It is held until applyCoverType stores it, which may
     * happen only after a photo or network round trip.
     */
    int coverType;

    /**
     * Created in onCreate and detached in onDestroy.
     */
    CoverPresenter coverPresenter;

    Dialog loadingDialog;

    PhotoOptions photoPickerConfig;

    @Override
    protected boolean isListeningPrefs() {
        return true;
    }

    @Override
    protected String getFragmentTitle() {
        return ResourceUtil.getString(R.string.theme_settings);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        coverPresenter.detachView();
        // A hidden loading dialog still holds its window until dismissed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverPresenter = new CoverPresenter(this);
        addPreferencesFromResource(R.xml.settings_theme);

        statusCollectPref = findPreference("show_status_collect_btn");
        statusCollectPref.setEnabled(AppSettings.isStatusOptionsShown());

        navigationHideOnScrollPref = findPreference("navigation_hide_on_scroll");
        // Hide-on-scroll is disabled for navigation position 3 and toolbar-fix for position 1; the
        // same checks run again when navigation_position changes.
        navigationHideOnScrollPref.setEnabled(AppSettings.getNavigationPosition() != 3);

        toolbarFixOnScrollPref = findPreference("toolbar_fix_on_scroll");
        toolbarFixOnScrollPref.setEnabled(AppSettings.getNavigationPosition() != 1);

        coverTypeNames = getResources().getStringArray(R.array.drawer_cover_type);
        drawerCoverTypePref = findPreference("drawer_cover_type");
        drawerCoverTypePref.setOnPreferenceClickListener(preference -> {
            showCoverTypeDialog();
            return true;
        });

        // Stored types are 1-based, so type 1 shows coverTypeNames[0]; an out-of-range value falls
        // back to the first name.
        int tempIndex = AppSettings.getDrawerCoverType() - 1;
        if (tempIndex < 0 || tempIndex >= coverTypeNames.length) {
            tempIndex = 0;
        }
        drawerCoverTypePref.setSummary(coverTypeNames[tempIndex]);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every listed key is copied with savePref. The grouped keys need nothing more, while the
        // others also refresh dependent entries or apply the change to the activity immediately.
        if (key != null) {
            switch (key) {
                case "show_status_collect_btn":
                case "show_status_space":
                case "show_drawer_from_left":
                case "show_fab_from_left":
                case "fab_options":
                case "avatar_style":
                case "navigation_hide_on_scroll":
                case "toolbar_fix_on_scroll":
                    AppSettings.savePref(key);
                    break;
                case "show_status_options":
                    AppSettings.savePref(key);
                    statusCollectPref.setEnabled(AppSettings.isStatusOptionsShown());
                    break;
                case "navigation_theme_color":
                    AppSettings.savePref(key);
                    ThemeManager.getInstance().applyNavigationColor(getActivity());
                    break;
                case "flat_status_bar":
                    AppSettings.savePref(key);
                    ThemeManager.getInstance().applyFlatStatusBar(getActivity());
                    break;
                case "navigation_position":
                    AppSettings.savePref(key);
                    navigationHideOnScrollPref.setEnabled(AppSettings.getNavigationPosition() != 3);
                    toolbarFixOnScrollPref.setEnabled(AppSettings.getNavigationPosition() != 1);
                    break;
                case "font_size":
                    //修改页面字体大小时重置状态字体大小
                    AppSettings.resetPref("status_primary_font_size");
                    AppSettings.savePref(key);
                    break;
            }
        }
    }

    /**
     * The dialog is created on first use and afterwards only shown or hidden, so onDestroy has a
     * single instance to dismiss.
     */
    private void showLoading(boolean isShow) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (isShow) {
            loadingDialog.show();
        } else {
            loadingDialog.hide();
        }
    }

    private void applyCoverType() {
        AppSettings.setDrawerCoverType(coverType);
        AppSettings.savePref("drawer_cover_type");
        ((SettingActivity) getActivity()).onDrawerCoverTypeChanged();
    }

    private void showCoverTypeDialog() {
        int selWhich = AppSettings.getDrawerCoverType() - 1;
        if (selWhich < 0 || selWhich >= coverTypeNames.length) {
            selWhich = 0;
        }

        DialogFactory.createBuilder(getActivity())
                .setSingleChoiceItems(coverTypeNames, selWhich, (dialogInterface, which) -> {
                    // Dialog rows are 0-based while cover types are 1-based, so row 1 becomes type
                    // 2.
                    coverType = which + 1;
                    switch (coverType) {
                        case 2:
                        case 3:
                            showCoverColorDialog();
                            break;
                        default:
                            applyCoverType();
                            break;
                    }
                })
                .setTitle(R.string.choice_cover)
                .show();
    }

    private void showCoverColorDialog() {
        DialogFactory.createBuilder(getActivity())
                .setItems(getResources().getStringArray(R.array.drawer_cover_type_color), (DialogInterface dialogInterface, int which) -> {
                    // Colour row 1 (which + 1 == 2) selects black, and any other row selects
                    // white.
                    switch (which + 1) {
                        case 2:
                            AppSettings.setCoverColor(Color.BLACK);
                            break;
                        default:
                            AppSettings.setCoverColor(Color.WHITE);
                            break;
                    }

                    switch (coverType) {
                        case 3:
                            // A guest gets no fetch and no loading dialog, so the flow stops here
                            // and the type is never applied.
                            if (!AccountManager2.isGuest()) {
                                showLoading(true);
                                coverPresenter.fetchProfileCover(AccountManager2.getCurrentUser());
                            }
                            break;
                        default:
                            startPhotoPicker();
                            break;
                    }
                })
                .setTitle(R.string.choice_cover_color)
                .show();
    }

    private void launchPhotoPicker() {
        Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
        intent.putExtra("pickPhotoPrimitive", true);
        intent.putExtra("custom_theme", getCustomTheme());
        // Request code 1 brings the picked photo back to onActivityResult, which passes its path
        // to cropImage.
        startActivityForResult(intent, 1);
    }

    public PhotoOptions getCustomTheme() {
        // Built on first request and reused for later picker launches.
        if (photoPickerConfig == null) {
            photoPickerConfig = createDefaultTheme();
        }
        return photoPickerConfig;
    }

    public PhotoOptions createDefaultTheme() {
        PhotoOptions options = new PhotoOptionsImpl();
        options.setShowCamera(true);
        options.setMultiSelect(false);
        options.setThemeStyle(2);
        return options;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                MediaItem mediaItem = (MediaItem) data.getSerializableExtra("single_photo");

                View rootView = getView();
                // The crop starts only when a photo came back and the fragment's view still
                // exists.
                if (mediaItem != null && rootView != null) {
                    String filePath = mediaItem.getPath();
                    cropImage(filePath);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = ImageCropper.getOutput(data);
                if (imageUri != null) {
                    coverPresenter.handleCoverPath(imageUri.getPath());
                }
            } else if (resultCode == ImageCropper.RESULT_ERROR) {
                Throwable throwable = ImageCropper.getError(data);
                if (throwable != null) {
                    ToastUtil.showToast(throwable.getMessage());
                }
            }
        }
    }

    private void cropImage(String filePath) {
        File outputFile = FileUtil.createTempMediaFile(false);

        ImageCropper.Options options = new ImageCropper.Options();
        options.setToolbarColor(ThemeManager.getInstance().getToolbarColor());
        options.setStatusBarColor(ThemeManager.getInstance().getToolbarColor());
        options.setToolbarWidgetColor(ThemeManager.getInstance().getTextColor());
        options.setActivityControlsColor(ThemeManager.getInstance().getSecondaryTextColor());

        // The crop is fixed at 2:1 and at most 2000 by 1000 px, and its result returns to this
        // fragment under request code 2.
        ImageCropper.of(Uri.fromFile(new File(filePath)), Uri.fromFile(outputFile))
                .withAspectRatio(2.0F, 1.0F)
                .withMaxSize(2000, 1000)
                .withOptions(options)
                .start(getActivity(), this, 2);
    }

    @Override
    public void onCoverPicked(File image, int errorKind) {
        // An empty error kind means success. The loading dialog stays up until onCoverSaved
        // hides it.
        if (NetworkErrors.isEmptyKind(errorKind)) {
            coverPresenter.handleCoverPath(image.getAbsolutePath());
        } else {
            showLoading(false);
            NetworkErrors.showErrorKind(errorKind);
        }
    }

    @Override
    public void setPresenter(MvpPresenter presenter) {

    }

    @Override
    public void onCoverSaved(int errorKind) {
        showLoading(false);
        // Only a successful save stores coverType and notifies the activity.
        if (NetworkErrors.isEmptyKind(errorKind)) {
            applyCoverType();
        } else {
            NetworkErrors.showErrorKind(errorKind);
        }
    }

    /**
     * Tied to request code 122, the same code passed to requestPermissions below.
     */
    @PermissionRequest(122)
    private void startPhotoPicker() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(getActivity(), permissions)) {
            launchPhotoPicker();
        } else {
            PermissionHelper.requestPermissions(this, getString(R.string.hint_storage), R.string.grant, R.string.deny, 122, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Granting only logs the request code and the number of permissions.
        AppLog.logDebug("onPermissionsGranted:" + requestCode + ":" + list.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        AppLog.logDebug("onPermissionsDenied:" + requestCode + ":" + list.size());
        ToastUtil.showToast(R.string.hint_storage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to PermissionHelper with this fragment as the callback for the
        // granted and denied methods above.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
