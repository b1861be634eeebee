package unnamed;

import android.content.Context;

/** Opens the account's private messages (the web messages page). */
public class ChatLauncher {
    public static void openChat(Context context) {
        ActivityLauncher2.openUrl(context, "https://m.weibo.cn/msg");
    }
}
