package com.dalsaza.share.module.groupmanage;

import unnamed.BaseFragment;
import unnamed.ManageListFragment;
import unnamed.SingleFragmentActivity;

/**
 * The group management screen: hosts ManageListFragment (create, rename, delete and reorder the
 * account's lists). Opened from the group dialogs' "manage groups" button.
 */
public class GroupManageActivity extends SingleFragmentActivity {

    @Override
    public BaseFragment createContentFragment() {
        return new ManageListFragment();
    }
}
