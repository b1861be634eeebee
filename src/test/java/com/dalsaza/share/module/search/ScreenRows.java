/*
 * Test helpers that drive Robolectric's main looper in real time: idle pumps it, of waits for a
 * list fragment's adapter to fill, and in finds a fragment by its container id.
 */
package com.dalsaza.share.module.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import unnamed.RecyclerFragment;
import unnamed.Status;
import unnamed.StatusListAdapter;

/** The status rows a screen's list fragment shows once the server has answered. */
final class ScreenRows {
    /**
     * Runs tenths * 10 passes, each an idle plus a 10 ms sleep, so idle(2) waits about 0.2 s for
     * background answers to post back.
     */
    static void idle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths * 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The fragment must be a RecyclerFragment holding a StatusListAdapter. It polls in tenths, at
     * most 50 of them (about 5 s), until the adapter holds atLeast items, then adds one more
     * tenth; on timeout it returns whatever the adapter has.
     */
    static List<Status> of(Fragment fragment, int atLeast) throws InterruptedException {
        StatusListAdapter adapter = (StatusListAdapter) ((RecyclerFragment) fragment).getRecyclerView().getAdapter();
        for (int i = 0; i < 50 && adapter.getItems().size() < atLeast; i++) idle(1);
        idle(1);
        return adapter.getItems();
    }

    static Fragment in(FragmentActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }
}
