/*
 * Builds display text in two ways: a styled string with a bold first part and a plain second part,
 * and a float written with a comma as the decimal separator and a set range of fraction digits.
 */
package no.norsavik.minside.util;

import android.graphics.Typeface;
import android.text.SpannableString;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class StringSpanUtil {
    public static SpannableString formatBoldAndNonBold(String part1, String part2) {
        SpannableString spannableString = new SpannableString(part1+part2);
        CustomTypeFaceSpan boldFontSpan = new CustomTypeFaceSpan(Typeface.DEFAULT_BOLD);
        CustomTypeFaceSpan defaultFontSpan = new CustomTypeFaceSpan(Typeface.DEFAULT);
        // Bold covers [0, part1.length()) and plain covers the rest. For example, "Sum: " + "12"
        // gets bold on 0–5 and plain on 5–7.
        spannableString.setSpan(boldFontSpan, 0, part1.length(), 0);
        spannableString.setSpan(defaultFontSpan, part1.length(), part1.length()+part2.length(), 0);
        return spannableString;
    }

    public static String getStringForFloat(float number, int maxFractionDigits, int minFractionDigits) {
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        // Grouping is turned off only when the locale's grouping mark is already a comma, because
        // it would clash with the decimal comma. For example, 3.14159f with max 2 and min 1 gives
        // "3,14".
        if (symbols.getGroupingSeparator() == ',') {
            format.setGroupingUsed(false);
        }
        format.setDecimalFormatSymbols(symbols);
        format.setMaximumFractionDigits(maxFractionDigits);
        format.setMinimumFractionDigits(minFractionDigits);
        return format.format(number);
    }
}
