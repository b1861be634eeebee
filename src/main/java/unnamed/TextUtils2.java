/*
 * Turns text into lowercase ASCII through an ICU transliterator that is built on first use and
 * then reused. The method is synchronized because that transliterator is shared static state.
 */
package unnamed;

import android.icu.text.Transliterator;

/**
 * Text helpers: the spelling of a title in Latin letters, the key lists sort and search by.
 */
public class TextUtils2 {
    private static Transliterator toLatin;

    /** "微博" gives "wei bo", "Share" gives "share"; null gives "". */
    public static synchronized String toSpell(String text) {
        if (text == null) {
            return "";
        }
        if (toLatin == null) {
            // The chain runs left to right: Han characters become Latin spelling, accents are
            // stripped down to ASCII, then everything is lowercased.
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return toLatin.transliterate(text);
    }
}
