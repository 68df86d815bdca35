package no.norsavik.minside.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures the spanned text in the given typeface, e.g. Typeface.DEFAULT_BOLD for the
 * first part of StringSpanUtil.formatBoldAndNonBold.
 */
public class CustomTypeFaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public CustomTypeFaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
