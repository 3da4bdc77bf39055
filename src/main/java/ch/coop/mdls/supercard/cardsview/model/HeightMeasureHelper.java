/*
 * Measures how tall a text would be when wrapped to a fixed pixel width with a given paint.
 */
package ch.coop.mdls.supercard.cardsview.model;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Helper for determining text height, not using real views.
 */
public class HeightMeasureHelper {

    private final CharSequence text;

    private final TextPaint textPaint;

    private final int width;

    public HeightMeasureHelper(CharSequence text, TextPaint textPaint, int width) {
        this.text = text;
        this.textPaint = textPaint;
        this.width = width;
    }

    /**
     * Each call lays the text out anew with normal alignment, line spacing multiplier 1, no extra
     * spacing and font padding included, and returns the total height in pixels.
     */
    public int getStaticHeight() {
        StaticLayout textLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, true);

        return textLayout.getHeight();
    }
}
