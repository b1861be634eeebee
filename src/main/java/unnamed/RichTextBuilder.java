/*
 * Builds styled text one part at a time; each append returns the part so calls chain, and build
 * returns the accumulated text.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class RichTextBuilder {

    /** Text put together from parts, some of them carrying a span. */
    public static class RichTextBuilderPart {
        private final SpannableStringBuilder text = new SpannableStringBuilder();

        public RichTextBuilderPart append(CharSequence part) {
            text.append(part);
            return this;
        }

        public RichTextBuilderPart append(CharSequence part, Object span) {
            // The length before appending is the span's start, so appending "ab" to "xyz" spans 3
            // to 5.
            int start = text.length();
            text.append(part);
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence build() {
            // The same builder is returned, so appends after build still change that text.
            return text;
        }
    }
}
