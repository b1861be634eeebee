/*
 * Produces the display strings of statuses and comments: counts shortened with a unit past ten
 * thousand and past a hundred million, quote prefixes for reposts and replies, and span-marked
 * text. The build methods wrap the content in a SpannableString, run formatSpannable over it and
 * store the result on the status or comment. formatSpannable adds links first, then mentions, then
 * topics, and a later match that overlaps an earlier span is left plain.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

import com.dalsaza.share.module.util.HttpDispatchActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Texts of statuses and comments: short counts, the quoted text of a repost or reply, and the
 * spans that make @names, #topics# and links in a text tappable. A span's URL is the link itself,
 * or "com.example.share.mention:@name" / "com.example.share.topic:#topic#"; a tapped link opens
 * through HttpDispatchActivity, a mention or topic as a VIEW intent that the app's filters take.
 */
public class CommentFormatter {
    /**
     * A mention is @ followed by 1 to 30 word characters, CJK ideographs or hyphens. A topic is
     * text without # or blanks between two # signs. A link is http or https followed by URL
     * characters.
     */
    private static final Pattern MENTION = Pattern.compile("@[\\w\\u4e00-\\u9fa5-]{1,30}");
    private static final Pattern TOPIC = Pattern.compile("#[^#\\s]+#");
    private static final Pattern LINK = Pattern.compile("https?://[\\w./?%&=#:~+-]+");

    /**
     * A count as shown under a status: 9999, 1.2万, 3.4亿.
     */
    public static String formatCount(long count) {
        // Example: 9999 stays "9999". 12345 becomes 1.2345 and prints as "1.2" followed by the
        // ten-thousand unit. 20000 prints as "2" because trimZero drops the ".0".
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return trimZero(count / 10000.0) + "万";
        }
        return trimZero(count / 100000000.0) + "亿";
    }

    private static String trimZero(double value) {
        // Locale.US keeps the decimal separator a dot, which the ".0" check relies on.
        String text = String.format(java.util.Locale.US, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * The number a count text holds, or null when it is not a number.
     */
    public static Long parseCount(String count) {
        try {
            // A null text throws inside the try and yields null, as do " 42x" and "1.5"; " 42 "
            // yields 42.
            return Long.valueOf(count.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The value without surrounding blanks; null stays null.
     */
    public static String cleanText(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * "@name:text" of a status, as a repost quotes it.
     */
    public static String formatRetweet(Status status) {
        User user = status.getUserInfo();
        return (user != null ? "@" + user.getName() + ":" : "") + status.getContent();
    }

    /**
     * The text a repost of this repost starts with: "//@name:text".
     */
    public static String formatStatus(Status status) {
        return "//" + formatRetweet(status);
    }

    /**
     * The text a reply to this comment starts with.
     */
    public static String formatComment(Comment comment) {
        User user = comment.getUserInfo();
        return user != null ? "回复@" + user.getName() + ":" : "";
    }

    public static void buildSpanned(int textSize, Status status, boolean showBaoke) {
        SpannableString text = new SpannableString(status.getContent() == null ? "" : status.getContent());
        formatSpannable(textSize, text);
        status.setSpannedText(text);
    }

    public static void buildDisplayText(int textSize, Comment comment) {
        buildDisplayText(textSize, comment, false);
    }

    public static void buildDisplayText(int textSize, Comment comment, boolean flag) {
        SpannableString text = new SpannableString(comment.getContent() == null ? "" : comment.getContent());
        formatSpannable(textSize, text);
        comment.setDisplaySpannable(text);
    }

    /**
     * Makes the @names, #topics# and links of the text tappable, in place.
     */
    public static void formatSpannable(int textSize, Spannable text) {
        addSpans(text, LINK, "");
        addSpans(text, MENTION, "com.example.share.mention:");
        addSpans(text, TOPIC, "com.example.share.topic:");
    }

    private static void addSpans(Spannable text, Pattern pattern, final String prefix) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // getSpans finds any URLSpan overlapping the match, so an @name or #topic# inside an
            // already marked link gets no second span.
            if (text.getSpans(matcher.start(), matcher.end(), URLSpan.class).length == 0) {
                text.setSpan(new URLSpan(prefix + matcher.group()) {
                    @Override
                    public void onClick(View widget) {
                        // A plain link has an empty prefix and opens through HttpDispatchActivity.
                        // A mention or topic falls back to URLSpan's own click, which starts a
                        // VIEW intent for its URL.
                        if (prefix.isEmpty()) HttpDispatchActivity.start(widget.getContext(), getURL()); else super.onClick(widget);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
