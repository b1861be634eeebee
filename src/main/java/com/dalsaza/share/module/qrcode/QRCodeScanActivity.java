/*
 * Scans QR codes from the camera or from a picked photo, then routes each decoded string. A
 * login-scan URL goes to the presenter, which fetches login parameters, asks the user to confirm
 * and then checks the QR status. Any other string is opened as a link and the screen closes.
 * Before permissionTask runs, scanSource is set (1 camera, 2 photo), and once both permissions are
 * held it either starts the camera or opens the photo picker. Camera scanning is stopped in
 * onStop, before picking a photo and during the status check, and restarted after dialogs, empty
 * picks and failed logins.
 */
package com.dalsaza.share.module.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dalsaza.photopicker.activity.PhotoPickerActivity;
import com.dalsaza.share.R;

import java.util.HashMap;
import java.util.List;

import unnamed.ActivityLauncher2;
import unnamed.AppLog;
import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.DialogFactory;
import unnamed.MediaItem;
import unnamed.NetworkErrors;
import unnamed.PermissionHelper;
import unnamed.PermissionRequest;
import unnamed.PhotoOptions;
import unnamed.PhotoOptionsImpl;
import unnamed.QrLoginContract;
import unnamed.QrLoginPresenter;
import unnamed.ToastUtil;

/**
 * 二维码扫描
 */
public class QRCodeScanActivity extends BaseActivity implements QrLoginContract.QrLoginViewApi, PermissionHelper.PermissionCallback, QRCodeView.Delegate {

    /**
     * Chooses what permissionTask does once permissions are held: 1, set in onStart, starts camera
     * scanning; any other value (2, set from the menu) opens the photo picker.
     */
    private int scanSource;
    /**
     * Picker options, built on the first getCustomTheme call and reused after that.
     */
    PhotoOptions customTheme;
    private QRCodeView scanView;
    private QrLoginContract.QrLoginPresenterApi presenter;

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scan;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_only_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolBar();

        // The delegate is set here, before onStart opens the camera, so every decoded result
        // reaches onScanQRCodeSuccess.
        scanView = (ZXingView) findViewById(R.id.scan);
        scanView.setDelegate(this);

        presenter = new QrLoginPresenter(this);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Picking a photo goes through the same permission gate as the camera, and the super call
        // still runs for every item.
        if (item.getItemId() == R.id.menu_pick) {
            scanSource = 2;
            permissionTask();
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Starting runs three steps in order: open the camera, draw the scan frame, then begin
     * decoding. Stopping only closes the camera.
     */
    private void setScanning(boolean scanning) {
        if(scanning) {
            scanView.startCamera();
            scanView.showScanRect();
            scanView.startSpot();
            
        }else {
            scanView.stopCamera();
        }
    }
    
    private void setLoading(boolean loading) {
        
    }

    @Override
    protected void onStart() {
        // Runs on every return to the foreground, so scanning resumes after the picker or a
        // launched link. If permissions are missing, this requests them instead.
        scanSource = 1;
        permissionTask();
        super.onStart();
    }

    @Override
    public void onStop() {
        setScanning(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Lets the scan view release its own resources before the activity is torn down.
        scanView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        AppLog.logDebug("打开相机出错");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        AppLog.logDebug("result : %s", result);
        DeviceUtils.performLongPressFeedback();
        // startSpot re-arms decoding, so the camera keeps looking for codes while this result is
        // handled.
        scanView.startSpot();
        handleScanResult(result);
    }
    
    private void handleScanResult(String result) {
        // Only null content makes handleUrl return false; that case shows the toast, and scanning
        // goes on.
        if(!handleUrl(this, result)) {
            ToastUtil.showToast(R.string.can_not_recognize_this_qr_code);
        }
    }
    
    private boolean handleUrl(Context context, String content) {
        // Both branches set handled, so any non-null content returns true. A login-scan URL leaves
        // the screen open for the presenter's dialogs, while anything else is launched and the
        // screen closes.
        boolean handled = false;
        if (content != null) {
            Uri parsedUri = Uri.parse(content);
            AppLog.logDebug("url: %s, path : %s", content, parsedUri.getPath());
            // Both the http(s) scheme and the exact login-scan prefix must match; any other web
            // link falls to the else branch.
            if(("http".equals(parsedUri.getScheme()) || "https".equals(parsedUri.getScheme())) 
                    && content.startsWith("https://passport.weibo.cn/signin/qrcode/scan")) {
                presenter.loadLoginParams(content);
                handled = true;
            }else {
                // A link one of the app's own screens takes opens there, any other one as a link.
                Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri).setPackage(getPackageName());
                if (!ActivityLauncher2.canResolveIntent(intent)) {
                    ActivityLauncher2.openUri(context, parsedUri);
                }else {
                    context.startActivity(intent);
                }

                //直接退出
                performBackPress();
                handled = true;
            }
        }

        return handled;
    }
    
    /**
     * Delivers the decoded text of a picked photo, with an empty errorKind on success. A decode
     * error, or a null url, shows the dialog.
     */
    @Override
    public void onQrCodeLoaded(final String url, int errorKind) {
        // handleUrl closes the screen itself where the code is done with; a login code stays for its dialogs.
        if(!NetworkErrors.isEmptyKind(errorKind) || !handleUrl(this, url)) {
            //未成功
            DialogFactory.createBuilder(this)
                    .setMessage(R.string.can_not_handle_this_qr_code)
                    .setPositiveButton(null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Scanning was stopped when the picker opened, so it restarts only
                            // once the user dismisses the dialog.
                            setScanning(true);
                        }
                    })
                    .show();
        }
    }

    /**
     * Called after loadLoginParams. The confirm button keeps the params map and passes it
     * unchanged to checkQrStatus. On failure only the error is shown and no confirm dialog
     * appears.
     */
    @Override
    public void onLoginParamsLoaded(final HashMap<String, String> params, int errorKind) {
        if(NetworkErrors.isEmptyKind(errorKind)) {
            DialogFactory.createBuilder(this)
                    .setMessage(R.string.sure_continue_to_login)
                    .setNegativeButton(null)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The camera stops so no new scan fires during the status check;
                            // onLoginStatus restarts it on failure.
                            setScanning(false);
                            setLoading(true);
                            presenter.checkQrStatus(params);
                        }
                    })
                    .show();
        }else {
            NetworkErrors.showErrorKind(errorKind);
        }
    }

    /**
     * Last step of the login flow: success closes the screen, and any error resumes scanning so
     * another code can be tried.
     */
    @Override
    public void onLoginStatus(int errorKind) {
        setLoading(false);
        if(NetworkErrors.isEmptyKind(errorKind)) {
            ToastUtil.showToast(R.string.qr_code_login_success);
            performBackPress();
        }else {
            setScanning(true);
            NetworkErrors.showErrorKind(errorKind);
        }
    }
    
    /** -------------------以下是权限有关的处理逻辑-----------------------------*/

    @PermissionRequest(122)
    private void permissionTask() {
        // Both permissions are needed together; if either one is missing, the whole array is
        // requested.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (PermissionHelper.hasPermissions(this, perms)) {
            // scanSource must already be set by the caller, because it picks the granted path.
            if (scanSource == 1) {
                setScanning(true);
            }else {
                openPhotoPicker();
            }

        } else {
            // The 122 passed here matches the PermissionRequest annotation on this method.
            PermissionHelper.requestPermissions(
                    /*Context*/this,
                    /*String*/getString(R.string.rationale_qr_code),
                    /*int*/R.string.setting,
                    /*int*/R.string.cancel,
                    /*int*/122,
                    /*String...*/perms
            );
        }
    }
    
    private void openPhotoPicker() {
        // The camera is released before the picker takes over the screen.
        setScanning(false);
        
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("pickPhotoPrimitive", true);
        intent.putExtra("custom_theme", getCustomTheme());
        
        // Request code 2 is the one onActivityResult checks for a picked photo.
        startActivityForResult(intent, 2);
    }
    
    
    public PhotoOptions getCustomTheme() {
        if(customTheme == null) {
            customTheme = createCustomTheme();
        }
        
        return customTheme;
    }
    
    /**
     * Single selection matches onActivityResult, which reads exactly one item from the result.
     */
    public PhotoOptions createCustomTheme() {
        PhotoOptions theme = new PhotoOptionsImpl();
        theme.setMultiSelect(false);
        theme.setShowCamera(true);
        theme.setThemeStyle(2);
        
        return theme;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        AppLog.logDebug("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppLog.logDebug("onPermissionsDenied:" + requestCode + ":" + perms.size());
        // A denial only shows the rationale text, and scanning stays off until the next onStart
        // tries again.
        ToastUtil.showToast(R.string.rationale_qr_code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionHelper, with this activity as the callback.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /** -------------------下面是图片选择相关-----------------------------*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // dealt stays false for a cancelled picker, another request code or no selected item; in
        // each of those cases the camera restarts.
        boolean dealt = false;

        if (requestCode == 2 && resultCode == RESULT_OK) {
            MediaItem item = (MediaItem) data.getSerializableExtra("single_photo");
            if(item != null) {
                dealt = true;

                // Decoding the image is left to the presenter, which answers through
                // onQrCodeLoaded, so scanning is not restarted here.
                presenter.requestQrCode(item.getPath());
            }
        }

        if (!dealt) {
            setScanning(true);
        }
    }

}
