package com.dalsaza.share.module.setting;

import android.app.Activity;

import com.dalsaza.share.module.util.SystemFragmentActivity;

/**
 * Hosts a settings screen. When the theme screen keeps a new drawer cover, the screen answers
 * RESULT_OK, so its opener shows the new cover.
 */
public class SettingActivity extends SystemFragmentActivity {

    public void onDrawerCoverTypeChanged() {
        setResult(Activity.RESULT_OK);
    }
}
