/*
 * Turns long display texts into SpannableStrings in which fixed character ranges are rendered as
 * superscript. conditionsTextBuilder marks thirteen hard-coded ranges, and welcomeActivityText
 * marks two. policyTextBuilder wraps its text without adding any spans. Because the offsets are
 * fixed, each text has to match the exact wording and length the offsets were counted on. If the
 * text is edited, the superscript falls on the wrong characters, or setSpan throws when a range
 * runs past the end.
 */
package nl.brabetor.app.conditions.controller;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.SuperscriptSpan;

public class ChangeTextManager {
    private Context context;

    public ChangeTextManager(Context context) {
        this.context = context;
    }

    /**
     * The title must be at least 12384 characters long, because SpannableString.setSpan throws
     * IndexOutOfBoundsException when an end offset goes past the text. Each range gets three
     * SuperscriptSpan objects, and the ranges are applied in ascending order.
     */
    public SpannableString conditionsTextBuilder(String title) {
        SpannableString ss1 =  new SpannableString(title);
        // The end offset is exclusive, so 0 to 19 covers characters 0 through 18. With
        // SPAN_EXCLUSIVE_INCLUSIVE, text inserted at index 19 would join the span and text
        // inserted at index 0 would not.
        ss1.setSpan(new SuperscriptSpan(), 0, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 0, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 0, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 495, 503, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 495, 503, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 495, 503, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 675, 693, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 675, 693, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 675, 693, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 1433, 1448, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 1433, 1448, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 1433, 1448, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 2214, 2248, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 2214, 2248, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 2214, 2248, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 2726, 2758, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 2726, 2758, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 2726, 2758, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 3234, 3251, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 3234, 3251, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 3234, 3251, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 5663, 5694, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 5663, 5694, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 5663, 5694, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 5963, 5974, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 5963, 5974, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 5963, 5974, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 6245, 6268, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 6245, 6268, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 6245, 6268, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 7229, 7259, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 7229, 7259, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 7229, 7259, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 7682, 7690, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 7682, 7690, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 7682, 7690, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss1.setSpan(new SuperscriptSpan(), 9602, 9622, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 9602, 9622, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 9602, 9622, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The last and highest range, from 12357 to 12384, sets the minimum length of the title.
        ss1.setSpan(new SuperscriptSpan(), 12357, 12384, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 12357, 12384, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss1.setSpan(new SuperscriptSpan(), 12357, 12384, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss1;
    }

    /**
     * Returns the text unchanged apart from wrapping it, with no superscript, so any length,
     * including an empty string, is accepted.
     */
    public SpannableString policyTextBuilder(String title) {
        SpannableString ss1 =  new SpannableString(title);
        return ss1;
    }

    /**
     * The title must be at least 97 characters long. It is split into two adjacent superscript
     * ranges, 0 to 51 and 51 to 97.
     */
    public SpannableString welcomeActivityText(String title) {
        SpannableString ss1 =  new SpannableString(title);
        ss1.setSpan(new SuperscriptSpan(), 0, 51, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The first range ends where this one starts, at index 51. Because both spans include text
        // inserted at their end, text added at 51 would join only the first span.
        ss1.setSpan(new SuperscriptSpan(), 51, 97, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss1;
    }
}
