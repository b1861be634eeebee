package com.dalsaza.share.module.statusdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.R;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import unnamed.ApiClient;
import unnamed.ApiSigner;
import unnamed.BaseActivity;
import unnamed.BaseHolder;
import unnamed.BaseRecyclerAdapter;
import unnamed.Comment;
import unnamed.CommentPage;
import unnamed.CommentPageResponse;
import unnamed.NetworkErrors;
import unnamed.ReplyResponse;
import unnamed.RxSchedulers;
import unnamed.Status;

/**
 * The status detail screen: the status (author, text, counts) and its comments, newest first, a
 * page at a time; the load-more row asks for the page after the last one shown.
 */
public class StatusDetailActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private String statusId;
    private Status status;
    private String nextCursor;
    private CommentAdapter adapter;
    private TextView loadMoreView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context, String statusId) {
        context.startActivity(new Intent(context, StatusDetailActivity.class).putExtra("statusId", statusId));
    }

    /** The view (a shared element for the main status) and isChild only choose the transition. */
    public static Intent start(Context context, View view, Status status, boolean isChild) {
        return getStartIntent(context, null, status, isChild);
    }

    public static Intent getStartIntent(Context context, Comment comment, Status status, boolean isChild) {
        return new Intent(context, StatusDetailActivity.class).putExtra("status", status)
                .putExtra("statusId", status.getId());
    }

    public static Intent getStartIntent(Context context, Comment comment, Status status, boolean isChild, int tab) {
        return getStartIntent(context, comment, status, isChild);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        status = (Status) intent.getSerializableExtra("status");
        statusId = intent.getStringExtra("statusId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = (RecyclerView) findViewById(R.id.detail_comments);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter = new CommentAdapter(this));
        loadMoreView = (TextView) findViewById(R.id.detail_load_more);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments(nextCursor);
            }
        });
        if (status != null) {
            showStatus(status);
        } else {
            loadStatus();
        }
        loadComments(null);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        ApiSigner.sign(params);
        params.put("id", statusId);
        return params;
    }

    private void loadStatus() {
        disposables.add(ApiClient.getWeiboApi().getStatus(params())
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<ReplyResponse>() {
                    @Override
                    public void accept(ReplyResponse data) {
                        showStatus(Status.fromData(data));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        NetworkErrors.showErrorKind(NetworkErrors.classifyError(e));
                    }
                }));
    }

    /** A null cursor asks for the first page. */
    private void loadComments(String cursor) {
        Map<String, String> params = params();
        params.put("count", String.valueOf(PAGE_SIZE));
        if (cursor != null) params.put("max_id", cursor);
        loadMoreView.setVisibility(View.GONE);
        disposables.add(ApiClient.getCommentApi().getCommentsShow(params)
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<CommentPageResponse>() {
                    @Override
                    public void accept(CommentPageResponse data) {
                        CommentPage page = Comment.parseCommentPage(data);
                        if (page.getComments() != null) adapter.addItems(page.getComments());
                        nextCursor = page.getNextCursor() != 0 ? String.valueOf(page.getNextCursor()) : null;
                        loadMoreView.setVisibility(nextCursor != null ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        NetworkErrors.showErrorKind(NetworkErrors.classifyError(e));
                    }
                }));
    }

    private void showStatus(Status status) {
        this.status = status;
        TextView textView = (TextView) findViewById(R.id.detail_text);
        textView.setText(status.getSpannedText(textView, false));
        if (status.getUserInfo() != null) {
            ((TextView) findViewById(R.id.detail_user_name)).setText(status.getUserInfo().getName());
        }
        ((TextView) findViewById(R.id.detail_counts)).setText(status.getCountsText());
    }

    static class CommentAdapter extends BaseRecyclerAdapter<Comment> {

        CommentAdapter(Context context) {
            super(context, new java.util.ArrayList<Comment>());
        }

        @Override
        public BaseHolder createHolder(ViewGroup parent, int viewType) {
            return new CommentHolder(inflate(R.layout.item_status_detail_comment, parent));
        }
    }

    static class CommentHolder extends BaseHolder<Comment> {

        CommentHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Context context, Comment comment, int position) {
            TextView textView = (TextView) findView(R.id.comment_text);
            textView.setText(comment.getDisplaySpanned(textView));
            if (comment.getUserInfo() != null) {
                ((TextView) findView(R.id.comment_user_name)).setText(comment.getUserInfo().getName());
            }
        }
    }
}
