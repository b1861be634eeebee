package com.dalsaza.share.module.privacy;

import android.view.MenuItem;

import com.dalsaza.share.R;

import unnamed.BaseActivity2;
import unnamed.Fragment2;
import unnamed.StatusHistoryFragment;

public class StatusHistoryActivity extends BaseActivity2 {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens a separate screen, but the item still goes to the base class, whose result
        // is returned.
        if (item.getItemId() == R.id.action_search) {
            hideKeyboard();
            openActivity(StatusHistorySearchActivity.class);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected Fragment2 createFragment() {
        // false picks the plain history list. The search screen builds its own instance with true.
        return StatusHistoryFragment.newInstance(false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_status_history;
    }
}
