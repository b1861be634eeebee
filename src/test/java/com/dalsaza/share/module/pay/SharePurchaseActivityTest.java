/*
 * Runs SharePurchaseActivity against a stub server with no account. Each payment or restore button
 * must end in the cancel-prompt toast, the two pay buttons only after their confirmation dialog.
 * An unknown activation code typed into the input dialog must be refused by the server, leaving
 * WAUtils.isAd() false and the status text unchanged.
 */
package com.dalsaza.share.module.pay;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.R;
import com.dalsaza.share.module.other.WAUtils;

import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The purchase screen shows "not Pro", every payment answers unpaid and the server refuses an unknown code. */
@RunWith(RobolectricTestRunner.class)
public class SharePurchaseActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule(false);

    /**
     * Valid only right after a click that opened a MaterialDialog; any other dialog fails the
     * cast.
     */
    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void notProPaymentsUnpaidUnknownCodeRefused() throws Exception {
        SharePurchaseActivity activity = Robolectric.buildActivity(SharePurchaseActivity.class).setup().get();
        assertEquals("当前状态：未激活", ((TextView) activity.findViewById(R.id.text_advanced_status)).getText().toString());

        for (int button : new int[]{R.id.btn_purchase_alipay, R.id.btn_purchase_wechat, R.id.btn_buy_advanced, R.id.btn_resume_purchase}) {
            // Cleared for each button so that the assert sees this click's toast, not one left
            // from the previous button.
            ShadowToast.reset();
            activity.findViewById(button).performClick();
            if (button == R.id.btn_purchase_alipay || button == R.id.btn_purchase_wechat) {
                // These two open a confirmation dialog first; the toast follows only after it is
                // accepted.
                latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.payment_cancel_prompt), ShadowToast.getTextOfLatestToast());
        }

        activity.findViewById(R.id.btn_input_activation).performClick();
        MaterialDialog input = latestDialog();
        ((EditText) input.getCustomView().findViewById(R.id.et_user_name)).setText("SHAREPRO-2099-UNKNOWN0");
        // Clears older toasts so that the poll below waits for the reply to this code.
        ShadowToast.reset();
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // The activation check goes to the server on another thread, so this idles the looper for
        // up to about 5 s until a toast appears.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("激活失败", ShadowToast.getTextOfLatestToast());
        // The refused code must not turn the state reported by WAUtils.isAd() on.
        assertFalse(WAUtils.isAd());
        assertEquals("当前状态：未激活", ((TextView) activity.findViewById(R.id.text_advanced_status)).getText().toString());
    }
}
