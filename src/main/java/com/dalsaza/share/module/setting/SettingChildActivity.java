package com.dalsaza.share.module.setting;

import com.dalsaza.share.module.util.SystemFragmentActivity;

/**
 * Hosts one settings screen (a BasePreferenceFragment) named in its intent, under the toolbar.
 */
public class SettingChildActivity extends SystemFragmentActivity {
}
