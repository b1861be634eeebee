/*
 * Search landing screen: a two-column grid of hot words below a header that holds the hot-search
 * button and the search-history tags. onViewCreated wires the grid, builds the history tags from
 * SearchHistory and starts a load through HotSearchPresenter, which answers in
 * onHotSearchesLoaded. Only the first eight words go into the grid, while the full list is kept
 * for the hot-search button, which opens it in HotSearchFragment. The history tags show two rows
 * when collapsed; deleting, tapping, expanding and clearing change historyList and the
 * SearchHistory store at the same index, and search events prepend new keywords. The fragment
 * stays registered on EventBus from onViewCreated until onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.share.module.search.SearchActivity;
import com.dalsaza.share.module.status.StatusTopicActivity;
import com.dalsaza.share.module.util.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchHomeFragment extends BaseContentFragment implements View.OnClickListener, HotSearchContract.HotSearchViewApi {

    RecyclerView recyclerView;
    View hotSearchesButton;

    View historyLayout;
    LinearLayout historyTagsContainer;

    TextView expandButton;

    HotSearchGridAdapter hotSearchAdapter;
    /**
     * Two columns; the header rows span both through the adapter's span-size lookup.
     */
    final int spanCount = 2;

    HotSearchContract.HotSearchPresenterApi presenter;

    /**
     * Full result of the last load: null until one arrives and set to null again by a failed load,
     * in which case tryLazyLoad asks again on the next view creation.
     */
    ArrayList<HotWord> hotSearches;

    /**
     * Kept in the same order as the tag views in historyTagsContainer, so index i in one is index
     * i in the other.
     */
    List<String> historyList;
    /**
     * While false, only the first two tags are visible.
     */
    boolean expanded = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart to the register call at the end of onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) findView(R.id.list);
        // Casts the host activity, so this fragment works only inside a SearchActivity.
        EditText etSearch = ((SearchActivity)getActivity()).getSearchEditText();
        DeviceUtils.hideSoftInputOnScroll(recyclerView, etSearch);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.setAdapter(hotSearchAdapter = new HotSearchGridAdapter(getContext()));
        hotSearchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                final HotWord hotWord = hotSearchAdapter.getItem(pos);
                startActivity(StatusTopicActivity.getStartIntent(getContext(), hotWord.getContent()));
            }
        });

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_search_home, recyclerView, false);
        // Must come after setAdapter, because setShowHeader reads the RecyclerView that the
        // adapter stored when it was attached.
        hotSearchAdapter.setShowHeader(true);
        hotSearchAdapter.addHeaderView(headerView);

        hotSearchesButton = headerView.findViewById(R.id.btn_hot);
        hotSearchesButton.setOnClickListener(this);

        historyLayout = headerView.findViewById(R.id.layout_search_history);
        historyTagsContainer = (LinearLayout) headerView.findViewById(R.id.linearLayout_tags);

        expandButton = (TextView) headerView.findViewById(R.id.textView_expand);
        expandButton.setOnClickListener(this);

        // historyList must be loaded before showHistoryTags, which reads it.
        historyList = SearchHistory.getInstance().getHistoryList();

        showHistoryTags();

        presenter = new HotSearchPresenter(this);
        addReleasable(presenter);
        tryLazyLoad();

        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_search_home;
    }

    @Override
    public void onHotSearchesLoaded(ArrayList<HotWord> hotSearches, int stateCode) {
        this.hotSearches = hotSearches;
        List<HotWord> data = hotSearches;
        // Example: if 20 words load, the grid shows words 0 to 7 while hotSearches keeps all 20
        // for the button.
        if(hotSearches != null && hotSearches.size() > 8)
            data = hotSearches.subList(0,8);
        // subList is a view of the stored list, so the grid and hotSearches share their backing
        // data.
        hotSearchAdapter.setData(data);
    }

    private void tryLazyLoad(){
        if(hotSearches == null){
            presenter.loadHotSearches();
        }
    }

    private void showHistoryTags(){

        if(DataUtils.isCollectionEmpty(historyList)){
            historyLayout.setVisibility(View.GONE);
        }else {
            historyLayout.setVisibility(View.VISIBLE);
            // The tags are rebuilt from scratch on every call so the views stay aligned with
            // historyList.
            historyTagsContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for(int i = 0;i < historyList.size();i++){
                final String keyword = historyList.get(i);
                View view = inflater.inflate(R.layout.item_flexboxlayout_tag, historyTagsContainer, false);
                view.setOnClickListener(this);
                ((TextView)view.findViewById(R.id.textView_tag)).setText(keyword);
                View delete = view.findViewById(R.id.imageView_delete);
                delete.setTag(view);
                delete.setOnClickListener(this);
                // Example: with five collapsed entries, tags 0 and 1 show and tags 2 to 4 are
                // gone.
                if(!expanded && i >= 2){
                    view.setVisibility(View.GONE);
                }
                historyTagsContainer.addView(view);
            }
            // While expanded, the button keeps its collapse label, so it is refreshed only in the
            // collapsed state.
            if(!expanded) {
                updateExpandButton();
            }
        }
    }

    private void hideHistory(){
        expanded = false;
        historyLayout.setVisibility(View.GONE);
    }

    private void updateExpandButton(){
        // The expand button is needed only for more than two entries, and reads as what its next
        // press does: expand, or clear once expanded. Otherwise it is hidden and the expanded
        // state is reset.
        if(historyList.size() > 2) {
            expandButton.setText(expanded ? R.string.action_search_collapse : R.string.action_search_expand);
            expandButton.setVisibility(View.VISIBLE);
        }else{
            expandButton.setVisibility(View.GONE);
            expanded = false;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if(viewId == R.id.imageView_delete) {
            // The delete icon's tag is its own tag row, so that row's child index is also its
            // history index.
            int index = historyTagsContainer.indexOfChild((View) view.getTag());
            historyTagsContainer.removeViewAt(index);
            // The view, the list and the store are each changed at the same index so they stay in
            // step.
            historyList.remove(index);
            updateExpandButton();
            // Collapsed, the first two rows show, so a hidden row moved up into them shows too.
            if(!expanded && historyTagsContainer.getChildCount() > 1){
                historyTagsContainer.getChildAt(1).setVisibility(View.VISIBLE);
            }
            SearchHistory.getInstance().removeAt(index);
            if(historyList.isEmpty()){
                hideHistory();
            }
        }else if(viewId == R.id.textView_tag_title){

            // Relies on the clicked view being a direct child of the tag container; the keyword is
            // removed from the history before it is put in the search box.
            int index = historyTagsContainer.indexOfChild(view);
            String keyword = historyList.get(index);
            historyList.remove(index);
            SearchHistory.getInstance().removeAt(index);

            // Only a SearchActivity host receives the keyword.
            if(getActivity() != null
                    && getActivity() instanceof SearchActivity) {
                ((SearchActivity) getActivity()).setSearchText(keyword);
            }

        }else if(viewId == R.id.textView_expand){
            // Expanding changes visibility only; nothing is rebuilt, so the tag views keep their
            // order and indices.
            if(!expanded){
                expanded = true;
                for(int i = 2; i < historyTagsContainer.getChildCount();i++){
                    final View child = historyTagsContainer.getChildAt(i);
                    child.setVisibility(View.VISIBLE);
                }
                expandButton.setText(R.string.action_search_collapse);

            }else{
                // Clearing empties the views, the in-memory list and the store together, and
                // hideHistory then resets expanded to false.
                historyTagsContainer.removeAllViews();
                // 注意更新可见性
                expandButton.setVisibility(View.GONE);
                historyList.clear();
                SearchHistory.getInstance().clear();
                hideHistory();
            }
        }else if(viewId == R.id.btn_hot){
            // Nothing opens until a non-empty list has loaded.
            if(DataUtils.isCollectionEmpty(hotSearches))
                return;
            // The full list is passed on, not just the eight words shown.
            startActivity(FragmentActivity.createIntent(getContext(), HotSearchFragment.class,
                    HotSearchFragment.createArguments(hotSearches)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddSearchHistory(SearchEvent.SearchEventPayload event) {
        // In this handler only the in-memory list gets the new keyword; SearchHistory is not
        // written here.
        historyList.add(0, event.getKeyword());
        // Rebuilds every tag so the newest one sits at index 0, matching historyList.
        showHistoryTags();
    }
}
