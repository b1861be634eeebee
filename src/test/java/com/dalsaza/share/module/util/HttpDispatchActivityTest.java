package com.dalsaza.share.module.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.status.StatusActivity;
import com.dalsaza.share.module.util.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpDispatchActivityTest {

    private Intent dispatch(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HttpDispatchActivity.class).setData(Uri.parse(url));
        HttpDispatchActivity activity = Robolectric.buildActivity(HttpDispatchActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void unknownLinkLoadsInWebView() {
        Intent next = dispatch("https://example.org/a?b=1");
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.web_view);
        assertEquals("https://example.org/a?b=1", shadowOf(webView).getLastLoadedUrl());
        assertTrue(web.getToolBar() != null);
    }

    @Test
    public void linkClaimedByAnAppScreenOpensThatScreen() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addDataAuthority("m.example.org", null);
        ComponentName screen = new ComponentName(RuntimeEnvironment.getApplication(), StatusActivity.class);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(screen, filter);
        Intent next = dispatch("https://m.example.org/status/1");
        assertEquals(screen, next.getComponent());
        assertEquals("https://m.example.org/status/1", next.getDataString());
    }

    @Test
    public void webViewHandsOtherSchemesOnAndToastsWhenNothingTakesThem() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "https://example.org/", true)).setup().get();
        assertFalse(web.overrideUrlLoading("https://example.org/next"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(web.overrideUrlLoading("nosuchapp://open"));
        assertEquals("没有可以打开的应用", ShadowToast.getTextOfLatestToast());
    }
}
