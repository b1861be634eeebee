/*
 * Shows one block of text, passed in through the "content" extra, on a full screen without a
 * toolbar. Colours follow the theme. Night mode uses the theme's background and status bar
 * styling. Otherwise the background is white with a light status bar, and in the light theme the
 * text gets its own colour.
 */
package com.dalsaza.share.module.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.dalsaza.share.R;

import unnamed.BaseActivity;
import unnamed.NightModeHelper;
import unnamed.ResourceUtil;
import unnamed.ThemeManager;

public class TextDetailActivity extends BaseActivity {

    String content;

    /**
     * Works from any Context. A null content simply leaves the TextView empty.
     */
    public static void launch(Context context, String content) {
        Intent intent = new Intent(context, TextDetailActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Reads the same "content" key that launch writes.
        content = intent.getStringExtra("content");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();

        // Night mode takes the theme's background colour, and any other mode uses plain white,
        // matching initStatusBar.
        findViewById(R.id.content).setBackgroundColor(ThemeManager.getInstance().isNightMode() ? ThemeManager.getInstance().getBackgroundColor() :
                Color.WHITE);

        TextView textView = (TextView) findViewById(R.id.text);

        textView.setText(content);

        // This is checked apart from night mode, so the text colour is overridden only for the
        // light theme and other themes keep the layout's colour.
        if (ThemeManager.getInstance().isLightTheme()) {
            textView.setTextColor(ResourceUtil.getColor(R.color.text_detail));
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_detail;
    }

    private void initStatusBar() {
        if (ThemeManager.getInstance().isNightMode()) {
            NightModeHelper.applyStatusBar(this);
        } else {
            ThemeManager.getInstance().setStatusBarLightMode(this, true);
            ThemeManager.getInstance().setStatusBarColor(this, Color.WHITE);
        }
    }

    /**
     * Outside night mode, ThemeManager.applyTheme replaces the base feature setup rather than
     * adding to it.
     */
    @Override
    protected void setupBaseFeatures(Bundle bundle) {
        if (ThemeManager.getInstance().isNightMode()) {
            super.setupBaseFeatures(bundle);
        } else {
            ThemeManager.getInstance().applyTheme(this);
        }
    }
}
