/*
 * Variant of HttpDispatchActivity that forwards links to a see-through web screen instead of an
 * opaque one.
 */
package com.dalsaza.share.module.util;

import android.content.Intent;

import com.dalsaza.share.module.util.web.TransparentWebViewActivity;
import com.dalsaza.share.module.util.web.X5TransparentWebViewActivity;

public class TransparentHttpDispatchActivity extends HttpDispatchActivity {

    @Override
    protected boolean isTransparentDispatch() {
        return true;
    }

    @Override
    protected void dispatch(String url, boolean shouldRequestPermission, boolean shouldUseX5) {
        Class targetClass;
        if (shouldUseX5) {
            targetClass = X5TransparentWebViewActivity.class;
        } else {
            targetClass = TransparentWebViewActivity.class;
        }

        Intent gotoIntent = new Intent(TransparentHttpDispatchActivity.this, targetClass);
        if (getIntent() != null) {
            gotoIntent.setData(getIntent().getData());
        }
        startActivity(gotoIntent);
    }
}
