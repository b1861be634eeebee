/*
 * Shows a message list and, when a user was passed, a send box. load() picks the conversation
 * endpoint for a user and the public-message endpoint otherwise, and showMessages rebuilds the
 * list from the result. send() posts the trimmed text and appends the returned message. addMessage
 * renders one row and scrolls to the end. All requests go into one CompositeDisposable, which is
 * cleared in onDestroy.
 */
package com.dalsaza.share.module.directmessage;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalsaza.share.R;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.AccountManager2;
import unnamed.ApiClient;
import unnamed.ApiSigner;
import unnamed.BaseActivity;
import unnamed.DirectMessagePage;
import unnamed.MessageContent;
import unnamed.NetworkErrors;
import unnamed.RxSchedulers;
import unnamed.UrlBuilder;
import unnamed.User;

/**
 * The conversation with one user, oldest message first, with a box to send that user a message.
 * Started with no user (the message home's private-message row), it shows the public messages
 * the account received, with nothing to send.
 */
public class DirectMessageChatActivity extends BaseActivity {
    private static final String EXTRA_USER = "user";

    public static void start(Context context, User user) {
        context.startActivity(new Intent(context, DirectMessageChatActivity.class).putExtra(EXTRA_USER, user));
    }

    private final CompositeDisposable requests = new CompositeDisposable();
    private User user;
    private LinearLayout messagesView;
    private EditText inputView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_direct_message_chat;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Null when the activity is started without the extra, which hides the input bar and
        // switches load() to public messages.
        user = (User) intent.getSerializableExtra(EXTRA_USER);
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return user != null ? user.getName() : getString(R.string.message_menu_private);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        messagesView = (LinearLayout) findViewById(R.id.chat_messages);
        inputView = (EditText) findViewById(R.id.chat_input);
        // The input bar shows only for a user conversation, which also keeps send() from running
        // with a null user.
        findViewById(R.id.chat_input_bar).setVisibility(user != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only whitespace counts as empty.
                send(inputView.getText().toString().trim());
            }
        });
        load();
    }

    private void load() {
        UrlBuilder params = new UrlBuilder();
        ApiSigner.sign(params.getParams());
        params.addParam("count", ApiSigner.getPageSize());
        Single<DirectMessagePage> page;
        if (user != null) {
            params.addParam("uid", user.getUid());
            page = ApiClient.getWeiboApi().getConversation(params.getParams());
        } else {
            page = ApiClient.getWeicoApi().getPublicMessages(params.getParams());
        }
        // toMessageList may look up attachments over the network, so it runs off the main thread.
        requests.add(page.map(p -> p.toMessageList().getDirectMessages())
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(this::showMessages, e -> NetworkErrors.showErrorKind(NetworkErrors.classifyError(e))));
    }

    private void showMessages(List<MessageContent> messages) {
        // The list is rebuilt, not appended to, so a reload replaces every row; a null list leaves
        // it empty.
        messagesView.removeAllViews();
        if (messages != null) {
            for (MessageContent message : messages) {
                addMessage(message);
            }
        }
    }

    private void send(final String text) {
        // Empty text sends nothing and leaves the input box unchanged.
        if (text.isEmpty()) {
            return;
        }
        UrlBuilder params = new UrlBuilder();
        ApiSigner.sign(params.getParams());
        params.addParam("uid", user.getUid());
        params.addParam("text", text);
        // The reply is mapped to a message on the io thread and shown on the main thread; on
        // failure the error kind is shown and the typed text stays in the box.
        requests.add(ApiClient.getWeicoApi().sendDirectMessage(params.getParams())
                .map(m -> m.toMessage(false))
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(message -> {
                    // The box is cleared only after the send succeeds.
                    inputView.setText(null);
                    addMessage(message);
                }, e -> NetworkErrors.showErrorKind(NetworkErrors.classifyError(e))));
    }

    /** One message: the account's own on the right, the other user's on the left. */
    private void addMessage(MessageContent message) {
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.item_direct_message, messagesView, false);
        // The sender id decides the layout: the current account's messages get END gravity and no
        // prefix, while others get START gravity and the sender's screen name with ": " before the
        // text.
        boolean mine = AccountManager2.isCurrentUser(message.getSenderId());
        view.setGravity(mine ? Gravity.END : Gravity.START);
        view.setText(mine ? message.getDisplayText(true)
                : message.getSenderScreenName() + ": " + message.getDisplayText(true));
        messagesView.addView(view);
        final ScrollView scroll = (ScrollView) findViewById(R.id.chat_scroll);
        // The scroll is posted so that it runs after the new row is laid out; scrolling at once
        // would stop short of that row.
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes the pending requests, so their callbacks cannot touch views after the
        // activity is destroyed.
        requests.clear();
        super.onDestroy();
    }
}
