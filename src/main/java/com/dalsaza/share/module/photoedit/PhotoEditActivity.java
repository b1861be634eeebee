/*
 * Hosts the photo-edit fragment on a black screen with no toolbar and with swipe-back turned off.
 * Callers build the launch intent with createIntent, which stores the image path under the key
 * "path". createContentFragment then copies that one extra into a fresh bundle for the fragment.
 */
package com.dalsaza.share.module.photoedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import unnamed.BaseFragment;
import unnamed.PhotoEditFragment;
import unnamed.SingleFragmentActivity;

public class PhotoEditActivity extends SingleFragmentActivity {
    public static Intent createIntent(Context context, String path) {
        Intent intent = new Intent(context, PhotoEditActivity.class);
        intent.putExtra("path", path);
        return intent;
    }

    @Override
    public BaseFragment createContentFragment() {
        PhotoEditFragment fragment = new PhotoEditFragment();
        if (getIntent() != null) {
            // A new bundle is built so only the path reaches the fragment; a missing extra becomes
            // a null "path" entry.
            Bundle bundle = new Bundle();
            bundle.putString("path", getIntent().getStringExtra("path"));
            fragment.setArguments(bundle);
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
