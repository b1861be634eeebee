package com.dalsaza.share.module.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.BaseContentFragment;
import unnamed.BaseFragment;
import unnamed.SingleFragmentActivity;

/**
 * Hosts one support fragment, named by class in the intent, under the toolbar; the fragment's
 * title is the toolbar's.
 */
public class FragmentActivity extends SingleFragmentActivity {

    private static final String FRAGMENT_CLASS = "fragment_class";

    /**
     * args are merged into the extras and become the fragment's arguments.
     */
    public static Intent createIntent(Context context, Class<? extends BaseFragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, FragmentActivity.class);
        intent.putExtra(FRAGMENT_CLASS, fragmentClass);
        if (args != null) {
            intent.putExtras(args);
        }
        return intent;
    }

    private BaseFragment fragment;

    @Override
    public BaseFragment createContentFragment() {
        if (fragment == null) {
            try {
                fragment = (BaseFragment) ((Class<?>) getIntent().getSerializableExtra(FRAGMENT_CLASS)).newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("No fragment to show", e);
            }
            fragment.setArguments(getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        BaseFragment content = createContentFragment();
        String title = content instanceof BaseContentFragment ? ((BaseContentFragment) content).getTitle() : null;
        return title != null ? title : super.getToolBarTitle();
    }
}
