/*
 * Wraps the swipe-back library's activity helper for one activity. BaseActivity calls init in
 * onCreate, onPostCreate in its own onPostCreate, and onResume on each resume, which reapplies the
 * edge chosen in the app settings.
 */
package unnamed;

import android.app.Activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class SwipeBackHelper {

    private SwipeBackActivityHelper swipeHelper;
    private Activity activity;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    protected void init() {
        // init must run before onPostCreate or getSwipeBackLayout, since both use swipeHelper,
        // which is null until here.
        swipeHelper = new SwipeBackActivityHelper(getActivity());
        swipeHelper.onActivityCreate();
        swipeHelper.getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {
            }
        });
    }

    protected void onPostCreate() {
        swipeHelper.onPostCreate();
    }

    public void onResume() {
        applyEdgeTracking();
        onEdgeReady();
    }

    private void onEdgeReady() {


    }

    protected Activity getActivity() {
        return activity;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    public void applyEdgeTracking() {

        int edgeOrientation;
        if (AppSettings.getSwipeBackEdge() != null) {
            try {
                // The setting is a numeric string; a missing or non-numeric value falls back to 3.
                // Example: "1" tracks the left edge, "2" the right, and "3", "7" or "x" all pass 3
                // to the layout.
                edgeOrientation = Integer.valueOf(AppSettings.getSwipeBackEdge());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                edgeOrientation = 3;
            }
        } else {
            edgeOrientation = 3;
        }
        //根据设置决定可滑动返回的边缘，默认3
        switch (edgeOrientation) {
            case 1:
                getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
                break;
            case 2:
                getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_RIGHT);
                break;
            default:
                getSwipeBackLayout().setEdgeTrackingEnabled(3);
                break;
        }

    }

}
