/*
 * Hosts the Discover fragment in the app's generic FragmentActivity and lays out its list so that
 * row views exist. It then checks that clicking the second of its three rows starts an intent
 * whose data is that row's link.
 */
package com.dalsaza.share.module.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.util.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DiscoverFragment;

/** The Discover menu's three fixed rows; a row hands its link to the HTTP dispatch. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    @Test
    public void aRowOpensItsLink() throws Exception {
        Intent intent = FragmentActivity.createIntent(RuntimeEnvironment.getApplication(), DiscoverFragment.class, null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // Two idle rounds let the fragment attach before it is looked up in the container.
        ScreenRows.idle(2);
        RecyclerView list = ((DiscoverFragment) ScreenRows.in(activity, R.id.fragment_container)).getRecyclerView();
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Position 1 is the second row, and the intent it starts carries its link as data.
        assertEquals("https://huati.weibo.cn", started.getDataString());
    }
}
