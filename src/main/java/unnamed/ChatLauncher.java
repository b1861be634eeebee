/*
 * Builds and opens fixed web addresses: the message page, and a card list page's address with its
 * id escaped.
 */
package unnamed;

import android.content.Context;

/** Opens the account's private messages (the web messages page). */
public class ChatLauncher {
    public static void openChat(Context context) {
        ActivityLauncher2.openUrl(context, "https://m.weibo.cn/msg");
    }

    // The card list page's share.

    /** The web address of a card list page. */
    public static String buildCardUrl(String cardId) {
        // Uri.encode escapes reserved characters, so an id containing & or = cannot add query
        // parameters.
        return "https://m.weibo.cn/p/index?containerid=" + android.net.Uri.encode(cardId);
    }

    /** A link made safe to carry inside another link's query. */
    public static String encodeLink(String link) {
        return link == null ? null : android.net.Uri.encode(link);
    }
}
