/*
 * Hosts a crop fragment on a black screen with no toolbar and with swipe-back turned off. The
 * launching intent's CROP_IMAGE_EXTRA_BUNDLE bundle is passed straight through as the fragment's
 * arguments.
 */
package com.dalsaza.share.module.photoedit;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import unnamed.BaseFragment;
import unnamed.CropImageFragment;
import unnamed.SingleFragmentActivity;

public class CropImageActivity extends SingleFragmentActivity {
    @Override
    public BaseFragment createContentFragment() {
        CropImageFragment fragment = new CropImageFragment();
        if (getIntent() != null) {
            // If the intent lacks that extra, getBundleExtra yields null and the fragment gets no
            // arguments.
            fragment.setArguments(getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE"));
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean hasToolbarLayout() {
        return false;
    }
}
