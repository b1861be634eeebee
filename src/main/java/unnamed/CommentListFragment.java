package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class CommentListFragment extends RefreshableListFragment<Comment> implements CommentContract.View {

    CommentPresenter.CommentGroup commentGroup;
    CursorPageCounter footerAdapter;
    CommentPresenter commentGroupHolder;

    StatusCommentAdapter adapter11;

    /**
     * The key "commentGroup" must match the one read in onInitData.
     */
    public static Bundle createArguments(CommentPresenter.CommentGroup commentGroup){
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentGroup", commentGroup);

        return bundle;
    }

    public static CommentListFragment newInstance(CommentPresenter.CommentGroup commentGroup){
        final CommentListFragment commentListFragment = new CommentListFragment();
        commentListFragment.setArguments(CommentListFragment.createArguments(commentGroup));
        return commentListFragment;
    }

    @Override
    public BaseRecyclerAdapter getAdapter() {
        return getCommentAdapter();
    }

    public StatusCommentAdapter getCommentAdapter() {
        return adapter11;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        commentGroup = (CommentPresenter.CommentGroup) savedInstanceState.getSerializable("commentGroup");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //以下在super.onViewCreated(view, savedInstanceState)后调用

        final DividerDecoration dividerItemDecoration = new DividerDecoration(ResourceUtil.getThemeDrawable(getActivity(), android.R.attr.listDivider));
        dividerItemDecoration.setShowLastDivider(true);
        getRecyclerView().addItemDecoration(dividerItemDecoration);

        setAdapter(adapter11 = new StatusCommentAdapter(getActivity(), new ArrayList<Comment>(), commentGroup));
        // Cursor-based paging with a page size of 10.
        setPager(footerAdapter = new CursorPageCounter(adapter11, 10));
        setUpdater(new ListDataUpdater<Comment>(adapter11, footerAdapter));
        commentGroupHolder = new CommentPresenter(this, commentGroup);
        addReleasable(commentGroupHolder);

        // Header clicks on COMMENT_BY_ME rows call deleteComment on this presenter, so it must be
        // set for deletion to work.
        adapter11.setCommentActionListener(commentGroupHolder);

        showLoading();
        reload();
    }

    @Override
    protected void onLazyLoad() {
        // Guests never trigger a request and go straight to the empty state.
        if(!AccountManager2.isGuest()){
            commentGroupHolder.loadFirstPage(footerAdapter.getPageSize());
        }else{
            showEmpty();
        }
    }

    @Override
    public void showLoadingIfEmpty() {
        super.showLoadingIfEmpty();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh uses the refresh cursor and load-more uses the next cursor stored by
        // onCommentPage.
        commentGroupHolder.loadComments(footerAdapter.getRefreshCursor(), true, footerAdapter.getPageSize());
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        commentGroupHolder.loadComments(footerAdapter.getNextCursor(), false, footerAdapter.getPageSize());
    }

    @Override
    public void onCommentPage(CommentPage t, boolean isRefresh) {
        // A next cursor of 0 means there are no more pages, so load-more is turned off. Any other
        // value is stored as a string and load-more is re-enabled.
        if(t.getNextCursor() != 0){
            footerAdapter.setNextCursor(t.getNextCursor() + "");
            setLoadEnabled(true);
            getRefreshLayout().setFooterLoadState(1);
        }else{
            setLoadEnabled(false);
        }
    }

    @Override
    public void onUpdated(int adapterItemCount) {
        super.onUpdated(adapterItemCount);
    }

    @Override
    public void onCommentResult(Comment comment, int error) {
        // An error of the empty kind removes the comment from the list. The error is shown in
        // every case.
        if (NetworkErrors.isEmptyKind(error)) {
            adapter11.removeItem(comment);
        }

        NetworkErrors.showErrorKind(error);
    }

}
