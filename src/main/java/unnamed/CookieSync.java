package unnamed;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Map;

public class CookieSync {

    /**
     * A null map removes every cookie. An empty map changes nothing but still flushes. Each value
     * may hold several cookies separated by "\n", and all of them are set against the entry's key
     * as the URL.
     */
    public static void syncCookies(Map<String, String> cookies) {
        try {
            // createInstance must run before CookieSyncManager.getInstance() below, which throws
            // IllegalStateException otherwise.
            CookieSyncManager.createInstance(AppContext.getApplication());
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);

            // Remove all cookies if cookies were not found
            if (cookies == null) {
                cookieManager.removeAllCookies(null);
            } else {
                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    String url = entry.getKey();
                    String value[] = DataUtils.splitToArray(entry.getValue(), "\n");
                    if (value != null) {
                        for (String parts : value) {
                            cookieManager.setCookie(url, parts);
                            AppLog.logDebug("syncCookie:\nKey:%s", url);
                        }
                    }
                }
            }

            cookieManager.flush();
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The account's web cookies: the cookie JSON of its sign-in session (CookieData, as
     * Session.getCookieString gives it), which the account row keeps in its secret column (the
     * session column the token sign-in clears). An account with none removes every cookie.
     */
    public static void syncCookies(User2 account) {
        CookieData data = JsonUtil.fromJsonClass(account.getSecret(), CookieData.class);
        syncCookies(data == null ? null : data.getCookies());
    }
}
