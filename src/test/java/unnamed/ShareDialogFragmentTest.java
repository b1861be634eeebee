/*
 * Shares one status, by alice with id 5001, through ShareDialogFragment and checks what the WeChat
 * and QQ SDKs send. setUp makes the package manager resolve ACTION_SEND text/plain to a WeChat
 * Moments activity and a QQ activity, so both appear as rows in the dialog. shareTo shows the
 * dialog, lays out its RecyclerView and clicks the rows of one package. Each test then reads the
 * next intent started from that activity. installQq registers a filter so that a VIEW intent with
 * the mqqapi scheme resolves to QQ's JumpActivity.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import static org.robolectric.Shadows.shadowOf;

/** A status shared to WeChat Moments reaches the WeChat SDK as a web page; shared to QQ, the QQ SDK gets its fields. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {
    /**
     * Rebuilt in setUp for every test; its author name, content and id are the values both tests
     * expect in the outgoing share.
     */
    private Status status;

    @Before
    public void setUp() {
        User user = new User();
        user.setUid("1001");
        user.setName("alice");
        status = new Status();
        status.setUserInfo(user);
        status.setContent("今天天气很好");
        status.setStatusId("5001");
        // Each pair is a package name and an activity class. Both are registered for the same
        // ACTION_SEND text/plain intent, so the dialog lists one row per pair.
        for (String[] app : new String[][]{{"com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"},
                {"com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"}}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app[0];
            info.activityInfo.name = app[1];
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = app[0];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
    }

    private static void installQq() throws Exception {
        ComponentName jump = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqapi");
        // The filter is attached to a registered activity, so the activity is added before the
        // filter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(jump);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(jump, filter);
    }

    private FragmentActivity shareTo(String packageName) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(status, null);
        dialog.show(activity.getSupportFragmentManager(), "share");
        // Idling the main looper runs the pending fragment transaction, so dialog.getView returns
        // the list afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) dialog.getView();
        // A measure and a layout with fixed 1080 by 1920 bounds make the RecyclerView create its
        // child views; without a layout pass getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Only BaseHolder rows are mapped to a ResolveInfo through the adapter position; any
            // other holder gives null and is skipped.
            ResolveInfo info = holder instanceof BaseHolder ? ((ShareDialogFragment.ShareTargetAdapter) list.getAdapter()).getResolveInfo(holder.getAdapterPosition()) : null;
            if (info != null && info.activityInfo.packageName.equals(packageName)) {
                // Every row whose package matches is clicked, because the loop does not stop at
                // the first match.
                holder.itemView.performClick();
            }
        }
        return activity;
    }

    @Test
    public void statusToWeChatMomentsSendsItsTextAndLink() throws Exception {
        // No WeChat app: the SDK refuses and nothing leaves.
        assertNull(shadowOf(shareTo("com.tencent.mm")).getNextStartedActivity());

        // A WeChat app signed with WeChat's certificate gets the SDK's request.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // setAccessible lets get(null) read this static field even if it is not public. The fake
        // WeChat package is then signed with that value.
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // shareTo builds a new activity each time, so this intent comes from the second share,
        // made after the package was installed.
        Intent sent = shadowOf(shareTo("com.tencent.mm")).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The -1 default makes a missing extra fail the check instead of passing as some other
        // value.
        assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1)); // Moments
        assertEquals("今天天气很好", sent.getStringExtra("_wxobject_description"));
        // The link is built from the status id 5001 set in setUp.
        assertEquals("https://m.weibo.cn/status/5001", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void statusToQqHandsTheQqSdkItsFields() throws Exception {
        installQq();
        FragmentActivity activity = shareTo("com.tencent.mobileqq");
        Uri sent = shadowOf(activity).getNextStartedActivity().getData();
        // Scheme, authority and path are joined so the target is compared without the query, whose
        // parameters are checked one by one below.
        assertEquals("mqqapi://share/to_fri", sent.getScheme() + "://" + sent.getAuthority() + sent.getPath());
        // The title is the author's name from setUp, not the status text.
        assertEquals("alice", sent.getQueryParameter("title"));
        assertEquals("今天天气很好", sent.getQueryParameter("summary"));
        assertEquals("https://m.weibo.cn/status/5001", sent.getQueryParameter("targetUrl"));
    }
}
