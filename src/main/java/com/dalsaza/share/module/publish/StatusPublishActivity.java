package com.dalsaza.share.module.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import com.dalsaza.share.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import unnamed.AccountManager;
import unnamed.ApiClient;
import unnamed.ApiSigner;
import unnamed.BaseActivity;
import unnamed.CommentDraft;
import unnamed.NetworkErrors;
import unnamed.RxSchedulers;
import unnamed.StatusDraft;
import unnamed.StatusDraftHelper;
import unnamed.ToastUtil;
import unnamed.WeiboApi;

/**
 * The publish screen: edits the draft's text and sends it by the draft's kind (StatusDraft's
 * visibility as StatusDraftHelper sets it): 0 a new status, 1 a comment on the status in location,
 * 2 a reply to the comment in lat under that status, 3 a repost of that status. A send that fails
 * keeps the draft in the draft store; a sent one closes the screen with RESULT_OK.
 */
public class StatusPublishActivity extends BaseActivity {
    private static final String EXTRA_DRAFT = "draft";

    private StatusDraft draft;
    private EditText editText;
    private boolean sending;

    public static Intent getStartIntent(Context context, StatusDraft draft) {
        return new Intent(context, StatusPublishActivity.class).putExtra(EXTRA_DRAFT, draft);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        draft = (StatusDraft) intent.getSerializableExtra(EXTRA_DRAFT);
        // Opened with no draft (as a launcher would), it writes a new status.
        if (draft == null) {
            draft = StatusDraftHelper.fromText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editText = (EditText) findViewById(R.id.publish_text);
        editText.setText(draft.getTextOrEmpty());
        editText.setSelection(editText.length());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_publish;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_status_publish;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void send() {
        if (sending) {
            return;
        }
        sending = true;
        draft.setText(editText.getText().toString());
        AccountManager.getTokenObservable()
                .flatMap(token -> request(token))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe((result, error) -> {
                    sending = false;
                    if (error == null) {
                        if (draft.getDraftId() != null) {
                            StatusDraftHelper.delete(draft);
                        }
                        ToastUtil.showToast(R.string.publish_success);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (draft.getCreateTime() == null) {
                            draft.setCreateTime(new Date());
                        }
                        StatusDraftHelper.save(draft);
                        ToastUtil.showToast(getString(R.string.publish_failed_saved,
                                NetworkErrors.getErrorMessage(NetworkErrors.classifyError(error))));
                    }
                });
    }

    private Single<?> request(String token) {
        int kind = draft.getVisibility() == null ? 0 : draft.getVisibility();
        if (kind == 0) {
            return ApiClient.getWeicoApi().updateStatus(WeiboApi.buildUpdateParams(CommentDraft.create(draft, token, null)));
        }
        Map<String, String> params = new HashMap<>();
        ApiSigner.sign(params);
        params.put("id", draft.getLocation());
        switch (kind) {
            case 1:
                params.put("comment", draft.getText());
                return ApiClient.getWeiboApi().createComment(params);
            case 2:
                params.put("cid", draft.getLat());
                params.put("comment", draft.getText());
                return ApiClient.getWeiboApi().replyComment(params);
            default:
                params.put("status", draft.getText());
                return ApiClient.getWeiboApi().repostStatus(params);
        }
    }
}
