/*
 * Estimates display width in full-width units: characters from U+0391 to U+FFE5 count as two
 * half-widths, all others as one, and the half-width total is halved, rounding up.
 */
package unnamed;

import java.util.regex.Pattern;

public class StringWidthUtils {
    private static final Pattern CHINESE_PATTERN=Pattern.compile("[\u4e00-\u9fa5]");
    public static int stringWidth(String text){
        int width=0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                String key = text.substring(i, i + 1);
                if (key.matches("[\u0391-\uffe5]")) {
                    width +=2;
                } else {
                    width++;
                }
            }
            // two half-width units make one, rounded up
            if (width%2>0)width=width/2+1;
            else width=width/2;

        }

        // Example: "a中" counts 1 + 2 = 3 half-widths, giving width 2; null text gives 0.
        return width;

    }
}
