/*
 * Foreground colour span fixed to the theme's accent colour, which is read once when the span is
 * made.
 */
package unnamed;

import android.text.style.ForegroundColorSpan;

/** Sets a bracketed word of a guide text apart in the theme's accent colour. */
public class EmojiSpan extends ForegroundColorSpan {
    public EmojiSpan() {
        super(ResourceUtil.getThemeColor(R.attr.colorAccent));
    }
}
