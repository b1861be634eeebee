/*
 * Hosts one fragment whose class and arguments travel inside the launching intent. createIntent
 * packs them, and onCreate builds the fragment before the base setup and places it in R.id.appbar.
 * Toolbar visibility and title come from the fragment when it implements TitleProvider. Subclasses
 * pass their own class to createIntent to reuse this hosting flow.
 */
package com.dalsaza.share.module.util;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.R;

import unnamed.BaseActivity;

public class SystemFragmentActivity extends BaseActivity {

    private static final String FRAGMENT_CLASS = "fragment_class";

    /**
     * Class objects are Serializable, so the fragment class rides as an extra. args are merged
     * into the same extras, so the fragment later also finds the FRAGMENT_CLASS entry among its
     * arguments.
     */
    public static <T extends Fragment, A extends SystemFragmentActivity> Intent createIntent(
            Context context,
            Class<T> fragmentClass,
            Bundle args,
            Class<A> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(FRAGMENT_CLASS, fragmentClass);
        if (args != null) {
            intent.putExtras(args);
        }
        return intent;
    }

    protected Fragment fragment;

    @Override
    protected boolean hasToolbarLayout() {
        return fragment != null && fragment instanceof TitleProvider && ((TitleProvider) fragment)
                .isTitleVisible();
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return fragment != null && fragment instanceof TitleProvider ? ((TitleProvider) fragment)
                        .getTitle() : "";
    }

    /**
     * Uses the public no-argument constructor. If that or the class lookup fails, the error is
     * printed and fragment stays null, so onCreate adds nothing and the toolbar is hidden.
     */
    protected void initFragment() {
        if (fragment == null) {
            try {
                fragment = getFragmentClass().newInstance();
                fragment.setArguments(getIntent().getExtras());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected Class<? extends Fragment> getFragmentClass() {
        try {
            return (Class<? extends Fragment>) getIntent().getSerializableExtra(FRAGMENT_CLASS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so fragment is already set while the base class sets up.
        initFragment();

        super.onCreate(savedInstanceState);

        // After a restore, the FragmentManager re-adds the saved fragment itself, so adding only
        // when the container is empty avoids a second copy.
        boolean isCreated = savedInstanceState == null;
        if (!isCreated) {
            isCreated = getFragmentManager().findFragmentById(R.id.appbar) == null;
        }

        if (isCreated && fragment != null) {
            getFragmentManager().beginTransaction().replace(R.id.appbar, fragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_fragment;
    }

    /**
     * Implemented by hosted fragments to decide whether the toolbar shows and what title it
     * carries.
     */
    public interface TitleProvider {

        boolean isTitleVisible();

        String getTitle();
    }
}
