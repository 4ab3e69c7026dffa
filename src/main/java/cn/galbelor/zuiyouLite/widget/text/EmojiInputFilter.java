/*
 * Walks the changed text by code point and builds a new string only once an emoji is found, so
 * text without emoji is never copied.
 */
package cn.galbelor.zuiyouLite.widget.text;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji from typed or pasted text: pictographs and symbols outside the basic plane, the
 * miscellaneous symbol and dingbat blocks, and the joiners and variation selectors around them.
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            // For a, U+1F600, b the builder starts at the emoji with "a", skips both chars of the
            // pair, then appends b, giving "ab".
            if (isEmoji(codePoint)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.appendCodePoint(codePoint);
            }
            // Stepping by charCount keeps the two halves of a surrogate pair together.
            i += length;
        }
        // null keeps the input unchanged
        return kept;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D;
    }
}
