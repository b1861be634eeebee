package com.dalsaza.share.module.statusdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.publish.StatusPublishActivity;

import unnamed.BaseActivity;
import unnamed.Comment;
import unnamed.CommentListFragment;
import unnamed.CommentPresenter.CommentGroup;
import unnamed.CommentPresenter.CommentGroupType;
import unnamed.Status;
import unnamed.StatusDraftHelper;

/**
 * A comment's floor: the comment over its replies (CommentListFragment of the COMMENT_FLOOR
 * group); the reply button answers the comment, and a sent reply reloads the floor.
 */
public class StatusCommentFloorActivity extends BaseActivity {

    private Status status;
    private Comment comment;
    private CommentListFragment replies;

    /** The view (a shared element) only chooses the transition. */
    public static void start(Context context, Status status, View view, Comment comment) {
        context.startActivity(new Intent(context, StatusCommentFloorActivity.class)
                .putExtra("status", status).putExtra("comment", comment));
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        status = (Status) intent.getSerializableExtra("status");
        comment = (Comment) intent.getSerializableExtra("comment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_comment_floor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (comment.getUserInfo() != null) {
            ((TextView) findViewById(R.id.floor_user_name)).setText(comment.getUserInfo().getName());
        }
        TextView text = (TextView) findViewById(R.id.floor_text);
        text.setText(comment.getDisplaySpanned(text));
        findViewById(R.id.floor_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(StatusPublishActivity.getStartIntent(StatusCommentFloorActivity.this,
                        StatusDraftHelper.fromStatusComment(status, comment)), 1);
            }
        });
        if (savedInstanceState == null) {
            replies = CommentListFragment.newInstance(new CommentGroup(CommentGroupType.COMMENT_FLOOR,
                    getString(R.string.reply), status, comment));
            getSupportFragmentManager().beginTransaction().replace(R.id.floor_replies, replies).commit();
        } else {
            replies = (CommentListFragment) getSupportFragmentManager().findFragmentById(R.id.floor_replies);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            replies.onRefresh();
        }
    }
}
