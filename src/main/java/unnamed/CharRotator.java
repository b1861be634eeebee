/*
 * Rotates each non-space character by 47 within the 94 printable ASCII codes, so applying
 * rotateChars twice restores printable input.
 */
package unnamed;

public class CharRotator {
    // shifts printable ASCII by 47, wrapping within '!'..'~'; spaces stay
    public static String rotateChars(String sourceStr){
        int strLen = sourceStr.length();
        char aChar;
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < strLen; ++i) {
            aChar=sourceStr.charAt(i);
            if (aChar==' '){
                ret.append(aChar);
                continue;
            }
            aChar+=47;
            // Example: 'z' (122) becomes 169, then 75, which is 'K'.
            if (aChar>126) aChar-=94;
            ret.append(aChar);
        }
        return ret.toString();
    }
}
