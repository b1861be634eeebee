/*
 * Shows the status history list in non-search mode with its own layout and menu; the search action
 * opens StatusHistorySearchActivity.
 */
package com.dalsaza.share.module.privacy;

import android.view.MenuItem;

import com.dalsaza.share.R;

import unnamed.BaseFragment;
import unnamed.SingleFragmentActivity;
import unnamed.StatusHistoryFragment;

public class StatusHistoryActivity extends SingleFragmentActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            launchActivity(StatusHistorySearchActivity.class);
        }

        // The base handler still runs after the search launch, so every item, search included,
        // also gets its default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public BaseFragment createContentFragment() {
        return StatusHistoryFragment.newInstance(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_history;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_status_history;
    }
}
