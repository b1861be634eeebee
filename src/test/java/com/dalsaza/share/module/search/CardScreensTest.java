package com.dalsaza.share.module.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalsaza.share.R;
import com.dalsaza.share.StubServerRule;
import com.dalsaza.share.module.profile.PersonalLikedStatusActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.Status;
import unnamed.User;

/** Card pages: a user's liked statuses (a CardFragment container). */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    @Test
    public void likedStatusesOfAUser() throws Exception {
        User bob = new User();
        bob.setUid("1002");
        Intent intent = PersonalLikedStatusActivity.createIntent(RuntimeEnvironment.getApplication(), bob);
        PersonalLikedStatusActivity activity = Robolectric.buildActivity(PersonalLikedStatusActivity.class, intent).setup().get();
        List<Status> rows = ScreenRows.of(ScreenRows.in(activity, R.id.fragment_container), 1);
        assertEquals(1, rows.size());
        assertEquals("5001", rows.get(0).getKey());
    }
}
