/*
 * Checks GuidanceActivity at first start, where it forwards to StatusActivity and finishes, and
 * StatusActivity, with no account saved, starts ThirdPartyLoginActivity; it also checks that a
 * language stored in PrefUtil's settings is applied to the guidance screen's configuration.
 */
package com.dalsaza.share.module.other;

import android.content.Intent;

import com.dalsaza.share.module.sso.ThirdPartyLoginActivity;
import com.dalsaza.share.module.status.StatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import unnamed.PrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuidanceActivityTest {

    @Test
    public void startEndsOnStatusActivity() {
        GuidanceActivity guidance = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        Intent next = shadowOf(guidance).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), next.getComponent().getClassName());
        // The guidance screen finishes right after forwarding, so back does not return to it.
        assertTrue(guidance.isFinishing());
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class, next).setup().get();
        assertEquals("Share", status.getToolBar().getTitle().toString());
        // no account is saved yet: the main screen asks for sign-in first
        assertEquals(ThirdPartyLoginActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedLanguageIsApplied() {
        // commit() writes synchronously, so the value is stored before the activity reads it
        // during setup.
        PrefUtil.getAppSettings().edit().putString("language", "zh_TW").commit();
        GuidanceActivity guidance = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        assertEquals(new Locale("zh", "TW"), guidance.getResources().getConfiguration().locale);
    }
}
