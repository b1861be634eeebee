/*
 * List fragment built on a RecyclerView. onViewCreated finds the view by getRecyclerViewId and
 * installs a layout manager and item animator from overridable factories; an adapter is attached
 * afterwards through setAdapter or setAdapterWithListeners. isEmpty, getItemCount and the scroll
 * methods read from or delegate to that adapter, and each treats a missing adapter as having no
 * items. Item clicks reach this fragment only when the adapter was set with listeners enabled.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerFragment<T> extends PagedListFragment<T> implements OnItemClickListener,
        OnItemLongClickListener, OnScrollToTopListener {

    RecyclerView recyclerView;
    BaseRecyclerAdapter adapter;

    protected boolean tryLazyLoad() {
        return true;
    }

    @Override
    public int getContentLayoutId() {
        // tryLazyLoad defaults to true, so the lazy layout is used unless a subclass overrides it.
        return tryLazyLoad() ? R.layout.fragment_lazy_recycler_view : R.layout.fragment_recycler_view;
    }

    public int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recyclerView stays null until this point, so setAdapter must not be called earlier.
        recyclerView = (RecyclerView) findView(getRecyclerViewId());
        setupRecyclerView(recyclerView);
    }

    protected void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setItemAnimator(createItemAnimator());
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        setAdapterWithListeners(adapter, false);
    }

    public void setAdapterWithListeners(BaseRecyclerAdapter adapter, boolean enableListener) {
        // With enableListener false, any listeners the adapter already holds are left as they are.
        recyclerView.setAdapter(this.adapter = adapter);
        if (enableListener) {
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
        }
    }


    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness counts basic items via getBasicItemCount, while getItemCount uses the
        // adapter's full getItemCount, so the two can differ.
        return getAdapter() == null || getAdapter().getBasicItemCount() == 0;
    }

    public int getItemCount() {
        return getAdapter() != null ? getAdapter().getItemCount() : 0;
    }

    @Override
    public void onItemClick(View view, int pos) {

    }

    @Override
    public boolean onItemLongClick(View view, int pos) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected RecyclerView.ItemAnimator createItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    public void scrollToTop(boolean animate) {
        if (getAdapter() != null) {
            getAdapter().scrollToPositionAnimated(0, animate);
        }
    }

    public void scrollToLast(boolean animate) {
        if (getAdapter() != null) {
            // With ten items this scrolls to position 9; an empty adapter passes -1.
            getAdapter().scrollToPositionAnimated(getItemCount() - 1, animate);
        }
    }
}
