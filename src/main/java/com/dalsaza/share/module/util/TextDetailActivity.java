package com.dalsaza.share.module.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.dalsaza.share.R;

import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.ResUtils;
import unnamed.ThemeHelper;

/**
 * Full-screen view of a single text passed in by launch.
 */
public class TextDetailActivity extends BaseActivity {

    String content;

    public static void launch(Context context, String content) {
        Intent intent = new Intent(context, TextDetailActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected boolean isCustomThemeEnabled() {
        return false;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing extra leaves content null, which the TextView shows as empty.
        content = intent.getStringExtra("content");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Night mode uses the configured background. Every other mode uses plain white, to match
        // the white status bar set in initStatusBar.
        findViewById(R.id.content).setBackgroundColor(AppSettings.getInstance().isNightMode() ? AppSettings.getInstance().getBackgroundColor() :
                Color.WHITE);

        TextView textView = (TextView) findViewById(R.id.text);

        textView.setText(content);

        // The text colour is overridden only for the light theme. Other themes keep the layout's
        // colour.
        if (AppSettings.getInstance().isLightTheme()) {
            textView.setTextColor(ResUtils.getColor(2131099867));
        }
    }

    @Override
    public boolean canSwipeBack() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return 2131492936;
    }

    /**
     * Outside night mode, the status bar is forced to white in light mode instead of following the
     * app theme.
     */
    @Override
    protected void initStatusBar() {
        if (AppSettings.getInstance().isNightMode()) {
            super.initStatusBar();
        } else {
            ThemeHelper.getInstance().setStatusBarLightMode(this, true);
            AppSettings.getInstance().setStatusBarColor(this, Color.WHITE);
        }
    }

    @Override
    protected void initTheme() {
        if (AppSettings.getInstance().isNightMode()) {
            super.initTheme();
        } else {
            AppSettings.getInstance().applyTheme(this);
        }
    }
}
