package com.dalsaza.share.module.setting;

/**
 * Hosts one settings screen (a BasePreferenceFragment) named in its intent, under the toolbar.
 */
public class SettingChildActivity extends SettingActivity {
}
