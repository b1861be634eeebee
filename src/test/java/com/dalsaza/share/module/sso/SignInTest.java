/*
 * Robolectric tests of signing in against a stub server that starts signed out. signIn builds the
 * login screen, takes the authorize activity that screen starts for a result, and builds that
 * activity by hand. It then waits for the authorize activity to finish and hands its result back
 * to the login screen, because nothing routes results between activities here. signIn is public
 * and static, so other tests can use it too. The second test stops the server, so the authorize
 * page gets no redirect and must cancel.
 */
package com.dalsaza.share.module.sso;

import android.app.Activity;
import android.os.Looper;

import com.dalsaza.share.R;
import com.dalsaza.share.stub.ApiStubServer;

import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in through the authorize page of the stub server saves the account it returns. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final StubServerRule stub = new StubServerRule(false);

    /**
     * Pumps the looper in 10 ms steps, at most 500 of them (about 5 s). It returns quietly on
     * timeout, so callers assert the outcome afterwards.
     */
    static void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs in from the app's sign-in screen through the stub server's authorize page. */
    public static ThirdPartyLoginActivity signIn() throws Exception {
        ThirdPartyLoginActivity login = Robolectric.buildActivity(ThirdPartyLoginActivity.class,
                ThirdPartyLoginActivity.createShareLoginIntent(org.robolectric.RuntimeEnvironment.getApplication(), false)).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The login screen must have started the authorize page for a result.
        assertEquals(WeiboWebAuthorizeActivity.class.getName(), request.intent.getComponent().getClassName());

        WeiboWebAuthorizeActivity authorize = Robolectric.buildActivity(WeiboWebAuthorizeActivity.class, request.intent).setup().get();
        waitUntilFinishing(authorize);
        // The stub's authorize page answers OK with the uid 1001.
        assertEquals(Activity.RESULT_OK, shadowOf(authorize).getResultCode());
        assertEquals("1001", shadowOf(authorize).getResultIntent().getStringExtra("uid"));

        // Hands the authorize result to the login screen as the system would, then waits for that
        // screen to finish.
        shadowOf(login).receiveResult(request.intent, shadowOf(authorize).getResultCode(), shadowOf(authorize).getResultIntent());
        waitUntilFinishing(login);
        return login;
    }

    @Test
    public void signInSavesTheAccount() throws Exception {
        ThirdPartyLoginActivity login = signIn();
        assertEquals("1001", AccountManager2.getCurrentUid());
        assertNotNull(AccountManager2.getAccessToken());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The login screen closes with OK and announces its success in a toast.
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // The profile the sign-in loaded is kept with the account, and so are its lists.
        assertTrue(AccountManager2.getCurrentUser().getProfileUrl().contains("alice"));
        assertEquals("旅行", AccountManager2.getGroups().get(1).getName());
    }

    @Test
    public void noRedirectCancels() throws Exception {
        // With the server stopped, the authorize page never reaches its redirect.
        stub.server.stop();
        WeiboWebAuthorizeActivity authorize = Robolectric.buildActivity(WeiboWebAuthorizeActivity.class,
                WeiboWebAuthorizeActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "SHARE", null)).setup().get();
        waitUntilFinishing(authorize);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(authorize).getResultCode());
        // A new server is started and put back into the rule's field, so the rule holds a running
        // server again.
        stub.server = new ApiStubServer().start();
    }
}
