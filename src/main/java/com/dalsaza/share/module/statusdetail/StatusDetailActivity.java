package com.dalsaza.share.module.statusdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.publish.StatusPublishActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import unnamed.ApiClient;
import unnamed.ApiSigner;
import unnamed.BaseActivity;
import unnamed.Comment;
import unnamed.CommentListFragment;
import unnamed.CommentPagerAdapter;
import unnamed.CommentPresenter.CommentGroup;
import unnamed.CommentPresenter.CommentGroupType;
import unnamed.NetworkErrors;
import unnamed.ReplyResponse;
import unnamed.RxSchedulers;
import unnamed.Status;
import unnamed.StatusDraft;
import unnamed.StatusDraftHelper;

/**
 * The status detail screen: the status (author, text, counts) over its comments, reposts and likes
 * in tabs (CommentListFragment, a cursor page at a time with load more); the buttons under them
 * repost it or comment on it, and a sent one reloads its tab.
 */
public class StatusDetailActivity extends BaseActivity {

    private static final int TAB_COMMENTS = 0;
    private static final int TAB_REPOSTS = 1;

    private String statusId;
    private Status status;
    private int tab;
    private int publishedTab;
    private ViewPager pager;
    private CommentPagerAdapter pagerAdapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context, String statusId) {
        context.startActivity(new Intent(context, StatusDetailActivity.class).putExtra("statusId", statusId));
    }

    /** The view (a shared element for the main status) and isChild only choose the transition. */
    public static Intent start(Context context, View view, Status status, boolean isChild) {
        return getStartIntent(context, null, status, isChild);
    }

    public static Intent getStartIntent(Context context, Comment comment, Status status, boolean isChild) {
        return getStartIntent(context, comment, status, isChild, TAB_COMMENTS);
    }

    /** tab: 0 the comments, 1 the reposts, 2 the likes. */
    public static Intent getStartIntent(Context context, Comment comment, Status status, boolean isChild, int tab) {
        return new Intent(context, StatusDetailActivity.class).putExtra("status", status)
                .putExtra("statusId", status.getId()).putExtra("tab", tab);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        status = (Status) intent.getSerializableExtra("status");
        statusId = intent.getStringExtra("statusId");
        tab = intent.getIntExtra("tab", TAB_COMMENTS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.detail_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(StatusDraftHelper.fromRepostStatus(status), TAB_COMMENTS);
            }
        });
        findViewById(R.id.detail_repost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(StatusDraftHelper.fromStatus(status), TAB_REPOSTS);
            }
        });
        if (status != null) {
            showStatus(status);
        } else {
            loadStatus();
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    private void publish(StatusDraft draft, int tab) {
        if (status == null) return;
        publishedTab = tab;
        startActivityForResult(StatusPublishActivity.getStartIntent(this, draft), 1);
    }

    /** A sent comment or repost: its tab shows the newest page again, and the counts follow. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && pagerAdapter != null) {
            pager.setCurrentItem(publishedTab);
            ((CommentListFragment) pagerAdapter.getFragment(publishedTab)).onRefresh();
            loadStatus();
        }
    }

    private void loadStatus() {
        Map<String, String> params = new HashMap<>();
        ApiSigner.sign(params);
        params.put("id", statusId);
        disposables.add(ApiClient.getWeiboApi().getStatus(params)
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

    private void showStatus(Status status) {
        this.status = status;
        TextView textView = (TextView) findViewById(R.id.detail_text);
        textView.setText(status.getSpannedText(textView, false));
        if (status.getUserInfo() != null) {
            ((TextView) findViewById(R.id.detail_user_name)).setText(status.getUserInfo().getName());
        }
        ((TextView) findViewById(R.id.detail_counts)).setText(status.getCountsText());
        if (pagerAdapter == null) {
            pagerAdapter = new CommentPagerAdapter(getSupportFragmentManager(), this, Arrays.asList(
                    new CommentGroup(CommentGroupType.STATUS_COMMENT, getString(R.string.comment), status, null),
                    new CommentGroup(CommentGroupType.STATUS_REPOST, getString(R.string.repost), status, null),
                    new CommentGroup(CommentGroupType.STATUS_LIKE, getString(R.string.like), status, null)));
            pager.setAdapter(pagerAdapter);
            ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
            pager.setCurrentItem(tab);
        }
    }
}
