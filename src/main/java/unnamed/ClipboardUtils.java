/*
 * Copies plain text to the system clipboard through the application context and can then show one
 * of two toast messages.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils extends AppContext {
    public static void copyToClipboard(String content){
        ClipboardManager cmb = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; the new clip replaces whatever the clipboard held before.
        cmb.setPrimaryClip(ClipData.newPlainText(null, content));
    }

    public static void copyAndShowTip(String content){
        copyToClipboard(content);
        ToastUtil.showToast(R.string.copied_to_clipboard);
    }

    public static void copyAndShowHint(String content){
        copyToClipboard(content);
        ToastUtil.showToast(R.string.text_copied);
    }
}
