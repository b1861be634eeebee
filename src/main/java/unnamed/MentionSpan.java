/*
 * A URLSpan that also records its mention's character range; clicks behave as for any URLSpan.
 */
package unnamed;

import android.text.style.URLSpan;

/**
 * A link over an @name in a text, opening the user it names; start and end are its range.
 */
public class MentionSpan extends URLSpan {
    public final int start;
    public final int end;

    public MentionSpan(int start, int end, String url) {
        super(url);
        this.start = start;
        this.end = end;
    }
}
