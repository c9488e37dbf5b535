/*
 * A character span that replaces the paint's typeface with the one given to the constructor.
 */
package minenia.earnpaisa;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomActionBarTitle extends MetricAffectingSpan {
    private Typeface typeface;

    public CustomActionBarTitle(String family, Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    /**
     * Setting the face while measuring too keeps text widths and line breaks matched to the drawn
     * glyphs.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
