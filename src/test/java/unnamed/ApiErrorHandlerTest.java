/*
 * Drives ApiErrorHandler's singleton with WeiboException values built by error() while a
 * StatusActivity is in front, then idles the main looper so any posted dialog appears. One test
 * clicks the dialog's positive action and expects ThirdPartyLoginActivity as the next started
 * activity. The other expects that no dialog was recorded at all.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.module.sso.ThirdPartyLoginActivity;
import com.dalsaza.share.module.status.StatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An auth error asks for a sign-in and opens it; a logout code shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorHandlerTest {

    /**
     * Builds an exception that carries only an error code, because handleError is tested here by
     * its code alone.
     */
    private static WeiboException error(String code) {
        WeiboException e = new WeiboException();
        e.setErrorCode(code);
        return e;
    }

    @Test
    public void authErrorOpensTheSignIn() {
        // The activity is kept because the next started activity is later read from its shadow.
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        ApiErrorHandler.getInstance().handleError(error("21332"));
        // Idling the main looper runs the work handleError queued, so the dialog exists before it
        // is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is cast to MaterialDialog so that its positive action can be clicked;
        // a null or a different dialog type fails the test here.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdPartyLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutCodeIsSilent() {
        Robolectric.buildActivity(StatusActivity.class).setup();
        ApiErrorHandler.getInstance().handleError(error("-200"));
        shadowOf(Looper.getMainLooper()).idle();
        // Null means ShadowDialog recorded no dialog even after the queued work ran.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
