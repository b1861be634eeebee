/*
 * Checks that TextDetailActivity.launch, called from a plain host activity, produces an intent
 * that shows the given text. The screen uses the text_detail colour for the text and a white
 * status bar.
 */
package com.dalsaza.share.module.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalsaza.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextDetailActivityTest {

    @Test
    public void showsTheGivenText() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextDetailActivity.launch(host, "全文 long text");
        // launch only records the start on the host, so the screen is built separately from the
        // recorded intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        TextDetailActivity activity = Robolectric.buildActivity(TextDetailActivity.class, intent).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.text);
        assertEquals("全文 long text", text.getText().toString());
        assertEquals(app.getResources().getColor(R.color.text_detail), text.getCurrentTextColor());
        assertEquals(android.graphics.Color.WHITE, activity.getWindow().getStatusBarColor());
    }
}
