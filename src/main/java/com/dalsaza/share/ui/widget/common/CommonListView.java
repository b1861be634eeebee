/*
 * Lets any number of scroll listeners follow a ListView. The view registers itself as its only
 * platform scroll listener and forwards both callbacks to each listener in the order they were
 * added. setOnScrollListener adds a listener rather than replacing one.
 */
package com.dalsaza.share.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

public class CommonListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Nothing in this class removes entries, so listeners stay until taken out of this public list
     * directly.
     */
    public ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();

    public CommonListView(Context context) {
        super(context);
        initScrollListener();
    }

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public CommonListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    public CommonListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initScrollListener();
    }

    public void initScrollListener(){
        // Goes to super because the override below would only append this view to its own list and
        // leave the platform listener unset.
        super.setOnScrollListener(this);
    }

    /**
     * Unlike setOnScrollListener, this does not filter out null.
     */
    public void addOnScrollListener(OnScrollListener l) {
        scrollListeners.add(l);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Adding a listener from inside a callback changes the list during this loop and throws
        // ConcurrentModificationException.
        for (OnScrollListener scrollListener :scrollListeners) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (OnScrollListener scrollListener :scrollListeners) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Adds to the list rather than replacing. Each call registers another listener, and duplicates
     * are called once per registration; null adds none.
     */
    @Deprecated
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        if (l != null) {
            addOnScrollListener(l);
        }
    }
}
