/*
 * Shows one comment group as a refreshable, paged list. The group comes in through the fragment
 * arguments and is read in onInitData. onViewCreated hands it to the adapter and to a
 * CommentPresenter, and the presenter also handles the adapter's comment actions. Refresh and
 * load-more ask the presenter for comments using cursors from a CursorPageCounter with a page size
 * of 10. onCommentPage then either stores the next cursor or turns off loading more. Guests get
 * the empty state instead of a first load.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class CommentListFragment extends RefreshableListFragment<Comment> implements CommentContract.View {

    CommentPresenter.CommentGroup commentGroup;
    CursorPageCounter pager;
    CommentPresenter presenter;

    StatusCommentAdapter commentAdapter;

    /**
     * Stores the group under "commentGroup", the same key onInitData reads back, so the two keys
     * must stay equal.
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
        return commentAdapter;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        commentGroup = (CommentPresenter.CommentGroup) arguments.getSerializable("commentGroup");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //以下在super.onViewCreated(view, savedInstanceState)后调用

        final DividerDecoration dividerItemDecoration = new DividerDecoration(ResourceUtil.getThemeDrawable(getActivity(), android.R.attr.listDivider));
        dividerItemDecoration.setShowLastDivider(true);
        getRecyclerView().addItemDecoration(dividerItemDecoration);

        // The pager and the updater both take this adapter, so it is created first; each page asks
        // for 10 comments.
        setAdapter(commentAdapter = new StatusCommentAdapter(getActivity(), new ArrayList<Comment>(), commentGroup));
        setPager(pager = new CursorPageCounter(commentAdapter, 10));
        setUpdater(new ListDataUpdater<Comment>(commentAdapter, pager));
        presenter = new CommentPresenter(this, commentGroup);
        addReleasable(presenter);

        // The adapter calls this presenter's deleteComment when the header action is tapped on the
        // user's own comments.
        commentAdapter.setCommentActionListener(presenter);

        showLoading();
        reload();
    }

    @Override
    protected void onLazyLoad() {
        if(!AccountManager2.isGuest()){
            presenter.loadFirstPage(pager.getPageSize());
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
        presenter.loadComments(pager.getRefreshCursor(), true, pager.getPageSize());
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        presenter.loadComments(pager.getNextCursor(), false, pager.getPageSize());
    }

    @Override
    public void onCommentPage(CommentPage page, boolean isRefresh) {
        // A next cursor of 0 marks the last page and turns off loading more. Any other value is
        // kept as a string for the next onLoadMore, e.g. 12345 becomes "12345".
        if(page.getNextCursor() != 0){
            pager.setNextCursor(page.getNextCursor() + "");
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
        // For an error of the empty kind, the comment is removed from the list before the error is
        // shown.
        if (NetworkErrors.isEmptyKind(error)) {
            commentAdapter.removeItem(comment);
        }

        NetworkErrors.showErrorKind(error);
    }

}
