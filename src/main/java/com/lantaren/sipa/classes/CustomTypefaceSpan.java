/*
 * Sets a given Typeface on the paint for both measuring and drawing, and fakes any bold or italic
 * that the previous paint style had but the new typeface lacks.
 */
package com.lantaren.sipa.classes;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(final String fontFamily, Typeface typeface) {
        super(fontFamily);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(final TextPaint drawState) {
        applyTypefaceStyle(drawState, typeface);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        applyTypefaceStyle(paint, typeface);
    }

    private static void applyTypefaceStyle(final Paint paint, final Typeface typeface) {
        final Typeface oldTypeface = paint.getTypeface();
        // A paint without a typeface counts as normal style 0, so nothing is faked.
        final int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
        // These are the bits set in the old style but missing from the new one: an old BOLD_ITALIC
        // (3) with a new BOLD (1) gives 3 & ~1 = 2, which is ITALIC, so only the skew is applied.
        final int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
