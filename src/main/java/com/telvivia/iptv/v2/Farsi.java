package com.telvivia.iptv.v2;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Joins Persian/Arabic letters into their presentation forms for display; other text is left as
 * it is.
 */
public class Farsi {

    public static String Convert(String text) {
        ArabicShaping shaping = new ArabicShaping(ArabicShaping.LETTERS_SHAPE
                | ArabicShaping.TEXT_DIRECTION_LOGICAL | ArabicShaping.LENGTH_GROW_SHRINK);
        try {
            return shaping.shape(text);
        } catch (ArabicShapingException e) {
            // shape declares this checked exception; the text is shown unshaped.
            return text;
        }
    }
}
