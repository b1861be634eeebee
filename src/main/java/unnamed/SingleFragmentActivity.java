/*
 * Activity whose layout holds one fragment container, filled in onCreate with the fragment a
 * subclass creates.
 */
package unnamed;

import android.os.Bundle;

/**
 * 以单个Fragment作为内容的Activity，Fragment由子类提供
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the earlier fragment, so a
        // new one is added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), createContentFragment(), R.id.fragment_container);
        }
    }

    public abstract BaseFragment createContentFragment();


}
