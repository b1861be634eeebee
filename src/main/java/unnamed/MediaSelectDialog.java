/*
 * A platform dialog without a title bar that closes on a touch outside it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** The video screen's quality and speed panel: an untitled dialog its caller fills and places. */
public class MediaSelectDialog extends Dialog {
    public MediaSelectDialog(Context context) {
        super(context);
        // Must run before any content is set, which is why it sits in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }
}
