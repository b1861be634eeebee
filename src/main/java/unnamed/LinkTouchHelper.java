/*
 * Meant as a text view's touch listener: a down on a ClickableSpan remembers it, and an up on the
 * same span clicks it. One instance and one pressed span are shared by every view that uses it.
 */
package unnamed;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Sends a touch on a status text's link (a mention, a topic, a URL) to that link; any other
 * touch is left to the row.
 */
public class LinkTouchHelper {
    private static final LinkTouchHelper INSTANCE = new LinkTouchHelper();
    private ClickableSpan pressed;

    public static LinkTouchHelper getInstance() {
        return INSTANCE;
    }

    public boolean onTouch(View view, MotionEvent event) {
        TextView textView = (TextView) view;
        CharSequence text = textView.getText();
        int action = event.getAction();
        // Without spans or a laid-out text there is nothing to hit, so the touch goes to the row.
        if (!(text instanceof Spanned) || textView.getLayout() == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            pressed = null;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            // Moves and other actions are claimed while a link is pressed, so the row does not
            // take over the gesture.
            return pressed != null;
        }
        // Turns the touch into layout coordinates by removing the padding and adding the scroll.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        // A touch right of a line's end still maps to its last offset; this check keeps such a
        // touch from opening a link.
        ClickableSpan span = spans.length > 0 && x <= layout.getLineRight(line) ? spans[0] : null;
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = span;
            return span != null;
        }
        boolean consumed = span != null && span == pressed;
        if (consumed) {
            span.onClick(textView);
        }
        pressed = null;
        return consumed;
    }
}
