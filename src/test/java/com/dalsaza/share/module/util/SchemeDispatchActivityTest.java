/*
 * Checks the dispatcher for app-scheme links. open first resolves the link through the package
 * manager, proving the manifest routes it to SchemeDispatchActivity, then builds that activity on
 * the link and asserts that it finished. A known host leads to a FragmentActivity hosting the
 * matching fragment for the current account; an unknown host finishes without starting anything.
 */
package com.dalsaza.share.module.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccountManager2;
import unnamed.CustomWeiboSourceFragment;
import unnamed.User2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchemeDispatchActivityTest {

    private SchemeDispatchActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(SchemeDispatchActivity.class.getName(), info.activityInfo.name);
        // After resolving, the intent is made explicit so Robolectric builds exactly the resolved
        // activity.
        view.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
        SchemeDispatchActivity activity = Robolectric.buildActivity(SchemeDispatchActivity.class, view).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void customSourceLinkOpensItsScreenForTheCurrentAccount() {
        User2 account = new User2();
        account.setUid("1001");
        AccountManager2.updateUser(account, true);
        Intent next = shadowOf(open("sinaweibo://customweibosource")).getNextStartedActivity();
        // The fragment class and the current account travel as serializable extras. Building the
        // FragmentActivity afterwards checks that it can set up from these extras.
        assertEquals(FragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CustomWeiboSourceFragment.class, next.getSerializableExtra("fragment_class"));
        assertEquals("1001", ((User2) next.getSerializableExtra("account")).getUid());
        Robolectric.buildActivity(FragmentActivity.class, next).setup();
    }

    @Test
    public void otherHostStartsNothing() {
        // An explicit intent reaches the dispatcher without resolution, since an unknown host may
        // not match the manifest's filter.
        Intent view = new Intent(RuntimeEnvironment.getApplication(), SchemeDispatchActivity.class)
                .setData(Uri.parse("sinaweibo://unknownhost"));
        SchemeDispatchActivity activity = Robolectric.buildActivity(SchemeDispatchActivity.class, view).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
