/*
 * Checks how links opened from outside are routed. The dispatch activity finishes at once and
 * starts either a screen that claims the link through an intent filter or the in-app web view. The
 * tests then build the started web view to check what it loaded, how it treats further links, and
 * that an account's stored cookies are applied for the link's origin. The transparent dispatcher
 * pairs with a transparent web view, which sends any link clicked inside it to a regular web view.
 */
package com.dalsaza.share.module.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.status.StatusActivity;
import com.dalsaza.share.module.util.web.TransparentWebViewActivity;
import com.dalsaza.share.module.util.web.WebViewActivity;

import org.junit.Test;

import unnamed.AccountManager2;
import unnamed.User2;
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

    /**
     * Builds the dispatcher on the URL, asserts that it finished during setup, and returns
     * whatever it started.
     */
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
        // The regular web view shows a toolbar.
        assertTrue(web.getToolBar() != null);
    }

    @Test
    public void linkClaimedByAnAppScreenOpensThatScreen() {
        // Registers a filter for https links on one host with the shadow package manager, so only
        // links to that host resolve to the chosen screen. Other https links still fall back to
        // the web view.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addDataAuthority("m.example.org", null);
        ComponentName screen = new ComponentName(RuntimeEnvironment.getApplication(), StatusActivity.class);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(screen, filter);
        Intent next = dispatch("https://m.example.org/status/1");
        assertEquals(screen, next.getComponent());
        // The link is passed on unchanged as the intent data.
        assertEquals("https://m.example.org/status/1", next.getDataString());
    }

    @Test
    public void webViewHandsOtherSchemesOnAndToastsWhenNothingTakesThem() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), null, "https://example.org/", true)).setup().get();
        // An https link returns false, so the web view itself goes on to load it.
        assertFalse(web.overrideUrlLoading("https://example.org/next"));
        // With checkActivities(true) Robolectric throws when a started intent resolves to no
        // activity, which is how a link no app takes is simulated here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Returns true even when nothing opens the link, after toasting that no app can open it.
        assertTrue(web.overrideUrlLoading("nosuchapp://open"));
        assertEquals("没有可以打开的应用", ShadowToast.getTextOfLatestToast());
        // The refused start leaves the next one free: a link a screen of the app takes opens it.
        assertTrue(web.overrideUrlLoading("sinaweibo://userinfo?uid=1002"));
        assertEquals("sinaweibo://userinfo?uid=1002", shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void linkOpensWithTheCurrentAccountsCookies() {
        User2 account = new User2();
        account.setUid("1001");
        // The secret holds a JSON map from origin to newline-separated cookie pairs. Both pairs
        // must be set for that origin before the page loads.
        account.setSecret("{\"cookie\":{\"https://m.example.org\":\"SUB=abc\\nSUBP=def\"}}");
        AccountManager2.updateUser(account, true);
        Intent next = dispatch("https://m.example.org/p/1");
        Robolectric.buildActivity(WebViewActivity.class, next).setup();
        String cookies = CookieManager.getInstance().getCookie("https://m.example.org/p/1");
        // Passing cookies as the assertion message shows the actual cookie string when a pair is
        // missing.
        assertTrue(cookies, cookies.contains("SUB=abc") && cookies.contains("SUBP=def"));
    }

    @Test
    public void transparentViewOpensItsLinksInARegularWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentHttpDispatchActivity.class).setData(Uri.parse("https://example.org/t"));
        // The transparent dispatcher must start the transparent web view, not the regular one.
        TransparentHttpDispatchActivity dispatcher = Robolectric.buildActivity(TransparentHttpDispatchActivity.class, intent).setup().get();
        Intent next = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(TransparentWebViewActivity.class.getName(), next.getComponent().getClassName());
        TransparentWebViewActivity web = Robolectric.buildActivity(TransparentWebViewActivity.class, next).setup().get();
        assertEquals("https://example.org/t", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Unlike the regular web view, the transparent one takes over every http link and opens it
        // in a regular WebViewActivity with the address in the "url" extra.
        assertTrue(web.overrideUrlLoading("https://example.org/next"));
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/next", opened.getStringExtra("url"));
    }
}
