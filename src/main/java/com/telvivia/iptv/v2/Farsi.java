package com.telvivia.iptv.v2;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Joins Persian/Arabic letters into their presentation forms for display; other text is left as
 * it is.
 */
public class Farsi {

    // The letters only Persian has, their Arabic look-alikes (joining the same way) and the first
    // (isolated) presentation form of each; the forms follow in the order isolated, final,
    // initial, medial.
    private static final String PERSIAN = "\u067E\u0686\u0698\u06A9\u06AF\u06CC";
    private static final String ARABIC = "\u0628\u062C\u0632\u0643\u0643\u064A";
    private static final char[] ARABIC_ISOLATED = {'\uFE8F', '\uFE9D', '\uFEAF', '\uFED9', '\uFED9', '\uFEF1'};
    private static final char[] PERSIAN_ISOLATED = {'\uFB56', '\uFB7A', '\uFB8A', '\uFB8E', '\uFB92', '\uFBFC'};

    public static String Convert(String text) {
        // LENGTH_GROW_SHRINK lets the output be shorter than the input, since lam followed by alef
        // becomes one ligature character.
        ArabicShaping shaping = new ArabicShaping(ArabicShaping.LETTERS_SHAPE
                | ArabicShaping.TEXT_DIRECTION_LOGICAL | ArabicShaping.LENGTH_GROW_SHRINK);
        // ArabicShaping has no forms for the Persian letters: shape their look-alikes instead.
        char[] letters = text.toCharArray();
        for (int i = 0; i < letters.length; i++) {
            // Only these six letters are swapped; every other character, Latin text included,
            // passes through unchanged.
            int k = PERSIAN.indexOf(letters[i]);
            if (k >= 0) letters[i] = ARABIC.charAt(k);
        }
        StringBuilder shaped;
        try {
            shaped = new StringBuilder(shaping.shape(new String(letters)));
        } catch (ArabicShapingException e) {
            // shape declares this checked exception; the text is shown unshaped.
            return text;
        }
        // Put the Persian form back where a Persian letter was; a lam-alef ligature stands for
        // two letters of the text.
        for (int i = 0, j = 0; j < shaped.length(); i++, j++) {
            char c = shaped.charAt(j);
            int k = PERSIAN.indexOf(text.charAt(i));
            // The shaped form's offset from the Arabic isolated form is applied to the Persian
            // isolated form. For example, a form one above the Arabic isolated one becomes one
            // above the Persian isolated one.
            if (k >= 0) shaped.setCharAt(j, (char) (PERSIAN_ISOLATED[k] + c - ARABIC_ISOLATED[k]));
            if (c >= '\uFEF5' && c <= '\uFEFC') i++;
        }
        return shaped.toString();
    }
}
