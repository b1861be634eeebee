package com.dalsaza.share.module.status;

import android.content.Context;
import android.content.Intent;

import unnamed.BaseFragment;
import unnamed.ChannelTimelinePresenter;
import unnamed.SingleFragmentActivity;
import unnamed.StatusListFragment2;

/**
 * A topic's statuses: the THEME channel of StatusListFragment2 for the topic (a "topic" extra or a
 * topic link), titled with it.
 */
public class StatusTopicActivity extends SingleFragmentActivity {
    private String topic;

    public static Intent getStartIntent(Context context, String topic) {
        Intent intent = new Intent(context, StatusTopicActivity.class);
        intent.putExtra("topic", topic);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A tapped "com.example.share.topic:#topic#" link names it in its data.
        topic = intent.getData() != null ? intent.getDataString().replaceAll("^[^:]*:|#", "") : intent.getStringExtra("topic");
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return topic;
    }

    @Override
    public BaseFragment createContentFragment() {
        return StatusListFragment2.newInstanceByType(ChannelTimelinePresenter.ChannelType.THEME, topic);
    }
}
