/*
 * Scans a string for characters in emoji-like Unicode ranges. It returns true at the first match
 * and false for an empty string.
 */
package com.dorbetro.app.utils;

public class EmojiUtils {
    /**
     * The source must not be null. Characters are read as UTF-16 units, so characters above U+FFFF
     * arrive as surrogate pairs.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // A high surrogate is combined with the next unit and tested against U+1D000 to
            // U+1F77F; e.g. U+1F600 matches. A high surrogate in the last position is skipped.
            if (Character.isHighSurrogate(codePoint)) {
                if (source.length() > 1 && i < source.length() - 1) {
                    int codePoint2 = Character.toCodePoint(codePoint, source.charAt(i + 1));
                    int uc = 0x1D000;
                    if (codePoint2 >= uc && codePoint2 <= 0x1F77F) {
                        return true;
                    }
                }


            } else {
                // Blocked Unicode ranges/range
                if (codePoint >= '\u2100' && codePoint <= '\u27FF' && codePoint != '\u263B')
                    return true;
                if (codePoint >= '\u2B05' && codePoint <= '\u2B07')
                    return true;
                if (codePoint >= '\u2934' && codePoint <= '\u2935')
                    return true;
                if (codePoint >= '\u3297' && codePoint <= '\u3299')
                    return true;

                // Various other symbols
                if (codePoint == '\u00A9' || codePoint == '\u00AE' || codePoint == '\u303D' || codePoint == '\u3030' ||
                        codePoint == '\u2B55' || codePoint == '\u2B1C' || codePoint == '\u2B1B' || codePoint == '\u2B50' ||
                        codePoint == '\u231A')

                    return true;
                // Keycap sequences
                if (source.length() > 1 && i < source.length() - 1) {
                    // Combining Diacritical Marks for Symbols
                    if (source.charAt(i + 1) == '\u20E3')
                        return true;
                }
            }
        }
        return false;
    }
}
