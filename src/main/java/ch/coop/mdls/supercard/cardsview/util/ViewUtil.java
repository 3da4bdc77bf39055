/*
 * Static view helpers: dp/sp conversion from the system display metrics, alpha clamping with a
 * matching enabled state, background setting across API levels, two fade curves over [0, 1], and
 * text measurement with TextPaint and StaticLayout. applyFont copies a FontStyleModel's typeface,
 * color and sp size onto a TextView.
 */
package ch.coop.mdls.supercard.cardsview.util;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.HeightMeasureHelper;

public class ViewUtil {

    public static int dpToPx(float dp) {
        // Uses the system metrics rather than any context's configuration; for example, 8 dp at
        // density 2.0 rounds to 16 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static float spToPx(int sp) {
        float density = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // The result is rounded before it is returned as a float, so 15 sp at scaledDensity 1.3
        // (19.5) becomes 20.0.
        return Math.round(sp * density);
    }

    public static float setAlpha(View view, float alpha) {
        // Clamps to [0, 1], so 1.4 becomes 1 and -0.2 becomes 0.
        if (alpha > 1f) {
            alpha = 1f;
        }
        if (alpha < 0f) {
            alpha = 0f;
        }
        if (view.getAlpha() != alpha) {
            view.setAlpha(alpha);
        }
        // Returns the clamped value, so callers test the alpha that was actually applied.
        return alpha;
    }

    /**
     * Sets the alpha and enables the view only while it is visible
     *
     * @param view
     * @param alpha 0 is invisible and disabled, alphas > 0 are enabled
     */
    public static void setAlphaAndDisable(View view, float alpha) {
        // A negative input such as -0.1 from getFadeInOutAlpha is clamped to 0 and counts as
        // invisible, which also makes the view unclickable and unfocusable.
        boolean invisible = setAlpha(view, alpha) <= 0.0f;
        view.setEnabled(!invisible);
        view.setFocusable(!invisible);
        view.setClickable(!invisible);
    }

    static void setScale(View v, float size) {
        v.setScaleX(size);
        v.setScaleY(size);
    }

    public static void setBackground(View v, Drawable d) {
        // View.setBackground exists only from API 16 (Jelly Bean); older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }

    /**
     * [0 .. 1] -> [-0.1 .. 1]
     * parabola, 1 at both ends and lowest in the middle
     */
    public static float getFadeInOutAlpha(float x) {
        // x = 0 and x = 1 give 1, x = 0.25 gives 0.175, and x = 0.5 gives -0.1; negative values
        // rely on setAlpha clamping them to 0.
        return 1.1f * (float) Math.pow(1f - 2f * x, 2) - 0.1f;
    }

    /**
     * [0 .. 1] -> [0 .. 4/3]
     * cosine curve, highest at both ends and 0 in the middle
     */
    public static float getFadeInOutAlphaReduced(float x) {
        // x = 0 gives |−1 − 1| / 1.5 = 4/3, x = 0.25 gives 1 / 1.5 ≈ 0.667, and x = 0.5 gives 0.
        return (float) Math.abs(Math.cos((2.0f * x - 1) * Math.PI) - 1.0) / 1.5f;
    }

    public static int getTextLineHeight(int textSizeSp) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(spToPx(textSizeSp));
        return getTextLineHeightPx(textPaint);
    }

    public static int getTextLineHeightPx(TextPaint textPaint) {
        // Lays out the single character "1" at width 100 with spacing multiplier 1, no extra
        // spacing and includePad true, so the height includes font padding.
        StaticLayout staticLayout = new StaticLayout("1", textPaint, 100, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        return staticLayout.getHeight();
    }

    // counts number of lines a text definitely will need
    public static int measureTextLines(Paint paint, String text, int width) {
        // A null or empty text gives one empty line that measures 0, so the result is 0; width
        // must be positive for the division to mean anything.
        text = text == null ? "" : text;
        String[] textLines = text.split("\n");
        int lines = 0;
        for (String line : textLines) {
            float linesExact = paint.measureText(line) / (float) width;
            // Rounds up per paragraph, so a 250 px line at width 100 counts as 3 lines and a blank
            // line counts as 0.
            lines += (int) Math.ceil(linesExact);
        }
        return lines;
    }

    public static int measureHeight(CharSequence source, TextPaint paint, int width) {
        return new HeightMeasureHelper(source, paint, width).getStaticHeight();
    }

    public static void setHorizontalPadding(View v, int hPadding) {
        // Only left and right change; the view's current top and bottom padding are kept.
        v.setPadding(hPadding, v.getPaddingTop(), hPadding, v.getPaddingBottom());
    }

    public static void applyFont(TextView tv, FontStyleModel fontModel) {
        tv.setTypeface(fontModel.getTypeface(tv.getContext()));
        tv.setTextColor(fontModel.getColor());
        // The model's font size is applied as sp, so it scales with the user's font setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontModel.getFontSize());
    }
}
