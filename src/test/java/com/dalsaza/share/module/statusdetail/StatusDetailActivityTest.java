package com.dalsaza.share.module.statusdetail;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalsaza.share.R;

import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen, opened on a seeded status id as the video screen opens it, shows the status and its comments. */
@RunWith(RobolectricTestRunner.class)
public class StatusDetailActivityTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    @Test
    public void showsTheStatusAndItsComments() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusDetailActivity.class).putExtra("statusId", "5001");
        StatusDetailActivity activity = Robolectric.buildActivity(StatusDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.detail_comments);
        TextView text = (TextView) activity.findViewById(R.id.detail_text);
        for (int i = 0; i < 500 && (list.getAdapter().getItemCount() < 2 || text.length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("早上好", text.getText().toString());
        StatusDetailActivity.CommentAdapter adapter = (StatusDetailActivity.CommentAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("在哪里", adapter.getItem(0).getContent());
        assertEquals("拍得好", adapter.getItem(1).getContent());
    }
}
