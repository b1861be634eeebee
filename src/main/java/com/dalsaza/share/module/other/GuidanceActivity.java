/*
 * Used as a launch step: it applies the stored language choice to the app resources, opens
 * StatusActivity and finishes itself, so it does not remain on the back stack.
 */
package com.dalsaza.share.module.other;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dalsaza.share.module.status.StatusActivity;

import unnamed.AppSettings;

public class GuidanceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLanguage();
        startActivity(new Intent(this, StatusActivity.class));
        finish();
    }

    private void applyLanguage() {
        String lang = AppSettings.getString("language", "auto");
        // "auto", which is also the default when nothing is stored, leaves the system locale
        // untouched.
        if ("auto".equals(lang)) {
            return;
        }
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // The resources' own configuration is modified in place and re-applied before
        // StatusActivity starts.
        conf.locale = AppSettings.getLocale();
        res.updateConfiguration(conf, dm);
    }
}
