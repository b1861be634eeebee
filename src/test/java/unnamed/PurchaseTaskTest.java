/*
 * Drives PurchaseTask and PaySession against the stub server and records every onPurchaseResult in
 * the Screen activity. Each entry is the status alone, or status:code when a response came back.
 * Two pays, a subscribe and a restore are started first, then an activation code and an order
 * restore. The waitFor helper idles the main looper until the expected number of answers has
 * arrived.
 */
package unnamed;

import android.app.Activity;
import android.os.Looper;

import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Alipay, WeChat Pay and Play billing answer unpaid; the purchase server refuses an unknown code and order. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTaskTest {
    public static class Screen extends Activity implements PurchaseContract.PurchaseCallback {
        final List<String> answers = new ArrayList<>();

        @Override
        public void onPurchaseResult(int status, PurchaseResponse<AdvancedUser> response) {
            // A null response records only the status, so "0" is status 0 with no response, and
            // "1:3001" is status 1 with response code 3001.
            answers.add(status + (response == null ? "" : ":" + response.getCode()));
        }

        @Override
        public void onPurchaseError(Throwable throwable, String payType, PurchaseOrder order) {
        }

        @Override
        public void onPurchaseState(int state) {
        }
    }

    @Rule
    public final StubServerRule stub = new StubServerRule(false);

    @Test
    public void paymentsUnpaidUnknownCodeAndOrderRefused() throws Exception {
        Screen screen = Robolectric.setupActivity(Screen.class);
        PurchaseTask task = new PurchaseTask(screen);
        task.pay("alipay");
        task.pay("wechat");
        PaySession play = new PaySession(screen, new PayClient(screen).getBillingClient());
        play.subscribe("share_prime", "subs");
        play.restore();
        task.activate("SHAREPRO-2099-UNKNOWN0");
        // Waits for five answers before calling restoreOrder, so the order's answer is the sixth
        // and last entry; the asserted list depends on this order.
        waitFor(screen, 5);
        task.restoreOrder("20990101000000000");
        waitFor(screen, 6);
        assertEquals("[0, 0, 0, 0, 1:3001, 1:4001]", screen.answers.toString());
    }

    private static void waitFor(Screen screen, int answers) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. It returns silently on timeout, and the
        // final assertEquals then reports the missing answers.
        for (int i = 0; i < 500 && screen.answers.size() < answers; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
