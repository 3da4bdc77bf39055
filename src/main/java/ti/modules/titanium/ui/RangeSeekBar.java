/*
 * Keeps both thumb positions as normalised doubles in 0..1 and converts them to values only when
 * they are read, labelled or reported. Conversion goes through normalizedToValue and then toValue,
 * which keeps the absolute minimum's type. onTouchEvent picks a thumb on down, moves it on move
 * and up, and reports each change with stop false until the release. Drawing puts the labels above
 * a horizontal bar that is inset by the thumb radius at both ends.
 */
package ti.modules.titanium.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

import org.appcelerator.titanium.util.TiConvert;

/**
 * A bar from the absolute minimum to the absolute maximum with two thumbs that select a range (the
 * lower one can be hidden). Dragging a thumb moves it; the listener hears of every move and of the
 * release. Each thumb carries its value as a label. The thumbs' positions are kept as fractions of
 * the bar, so a new absolute range keeps them inside it.
 *
 * With the log scale on, a position p on the bar is read as minp + p * (maxp - minp): up to
 * threshold the value grows linearly from minv with factor scaleLin, above it logarithmically from
 * the value at the threshold to maxv at maxp.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue, Boolean stop);
    }

    private enum Thumb { MIN, MAX }

    /**
     * Sizes in dp and sp, converted to pixels with the display density or TypedValue.
     */
    private static final float THUMB_RADIUS_DP = 12f;
    private static final float BAR_HEIGHT_DP = 4f;
    private static final float DEFAULT_TEXT_SIZE = 12f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;
    /**
     * Labels show at most two decimals and no trailing zeros: 4.0 prints as 4, and 1.234 as 1.23.
     */
    private final DecimalFormat labelFormat = new DecimalFormat("0.##");

    /**
     * Their runtime type also decides the boxed type of every returned value (see toValue).
     */
    private T absoluteMinValue;
    private T absoluteMaxValue;
    /**
     * Every setter and moveThumb keep the invariant 0 <= min <= max <= 1.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * The thumb being dragged, or null when no drag is in progress.
     */
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener<T> listener;

    private String labelPrefix = "";
    private boolean lowerHandleHidden;
    private int colorActive = Color.rgb(0, 100, 180);
    private int colorInactive = Color.LTGRAY;

    private boolean logScale;
    /**
     * Read only while logScale is on. minp..maxp is the position range the bar maps onto, and minv
     * is the value at minp.
     */
    private float threshold, scaleLin, minp, maxp, minv, maxv;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        density = context.getResources().getDisplayMetrics().density;
        // The radius in pixels, also used as the bar's inset at each end.
        thumbRadius = THUMB_RADIUS_DP * density;
        // The paint is already initialised as a field, so setTextSize can run here.
        setTextSize(DEFAULT_TEXT_SIZE);
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setLabelPrefix(String prefix) {
        // Null becomes empty, so the label never shows "null".
        labelPrefix = prefix == null ? "" : prefix;
        invalidate();
    }

    public void setLowerHandleHidden(boolean hidden) {
        lowerHandleHidden = hidden;
        invalidate();
    }

    public void setColorActive(String color) {
        colorActive = TiConvert.toColor(color);
        invalidate();
    }

    public void setColorInactive(String color) {
        colorInactive = TiConvert.toColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        // Typeface and text size change the label height, which onMeasure adds to the view height;
        // that is why requestLayout is called as well as invalidate.
        requestLayout();
        invalidate();
    }

    /** The label size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void enableLogScale(boolean enable) {
        logScale = enable;
        // Only the mapping changes. The normalised positions stay put, so the thumbs keep their
        // place while their values are read under the new scale.
        invalidate();
    }

    public void setLogScaleParams(float threshold, float scaleLin, float minp, float maxp, float minv, float maxv) {
        this.threshold = threshold;
        this.scaleLin = scaleLin;
        this.minp = minp;
        this.maxp = maxp;
        this.minv = minv;
        this.maxv = maxv;
        invalidate();
    }

    public void setAbsoluteMinValue(T value) {
        // Only the linear mapping reads the absolute range. Positions stay the same, so values
        // scale with it: position 0.5 shows 50 on 0..100 and 100 on 0..200.
        absoluteMinValue = value;
        invalidate();
    }

    public void setAbsoluteMaxValue(T value) {
        absoluteMaxValue = value;
        invalidate();
    }

    /** A lower value above the upper one takes the upper one along. */
    public void setSelectedMinValue(T value) {
        // The value is mapped to a position and clamped to 0..1, so an out-of-range value puts the
        // thumb at an end.
        normalizedMinValue = clamp(valueToNormalized(value.doubleValue()));
        normalizedMaxValue = Math.max(normalizedMaxValue, normalizedMinValue);
        invalidate();
    }

    /** An upper value below the lower one takes the lower one along. */
    public void setSelectedMaxValue(T value) {
        normalizedMaxValue = clamp(valueToNormalized(value.doubleValue()));
        normalizedMinValue = Math.min(normalizedMinValue, normalizedMaxValue);
        invalidate();
    }

    public T getSelectedMinValue() {
        // Recomputed from the position on each call. With a linear range 0..100, position 0.25
        // gives 25, returned as an Integer when the absolute minimum is an Integer.
        return toValue(normalizedToValue(normalizedMinValue));
    }

    public T getSelectedMaxValue() {
        return toValue(normalizedToValue(normalizedMaxValue));
    }

    // Mapping between positions (0..1 along the bar) and values

    private double valueAtThreshold() {
        // For example, minv 0, minp 0, threshold 50 and scaleLin 2 give 100 at the threshold.
        return minv + (threshold - minp) * scaleLin;
    }

    private double normalizedToValue(double normalized) {
        double min = absoluteMinValue.doubleValue();
        double max = absoluteMaxValue.doubleValue();
        if (!logScale) {
            // Linear example: min 10, max 110 and normalised 0.3 give 40.
            return min + normalized * (max - min);
        }
        // The log scale ignores the absolute minimum and maximum; the normalised value is first
        // mapped into minp..maxp.
        double position = minp + normalized * (maxp - minp);
        // maxp <= threshold leaves no log part, and this branch then also avoids dividing by maxp
        // - threshold.
        if (position <= threshold || maxp <= threshold) {
            return minv + (position - minp) * scaleLin;
        }
        double logAtThreshold = Math.log(valueAtThreshold());
        // Interpolates the logarithm between the threshold value and maxv. With 100 at threshold
        // 50, maxv 10000 and maxp 100, position 75 is half way and gives exp((ln 100 + ln 10000) /
        // 2) = 1000.
        return Math.exp(logAtThreshold + (Math.log(maxv) - logAtThreshold) * (position - threshold) / (maxp - threshold));
    }

    /**
     * The inverse of normalizedToValue, branch by branch; both callers clamp the result.
     */
    private double valueToNormalized(double value) {
        double position;
        if (!logScale) {
            double min = absoluteMinValue.doubleValue();
            double max = absoluteMaxValue.doubleValue();
            // A zero-width range maps every value to 0 instead of dividing by zero.
            return max == min ? 0d : (value - min) / (max - min);
        } else if (value <= valueAtThreshold() || maxp <= threshold) {
            // The linear part solved for position: value 60 with minv 0, scaleLin 2 and minp 0
            // gives 30. When scaleLin is 0, the value goes to minp instead of dividing by zero.
            position = scaleLin == 0 ? minp : minp + (value - minv) / scaleLin;
        } else {
            double logAtThreshold = Math.log(valueAtThreshold());
            // With the numbers above, value 1000 gives 50 + (ln 1000 - ln 100) / (ln 10000 - ln
            // 100) * 50 = 75.
            position = threshold + (Math.log(value) - logAtThreshold) / (Math.log(maxv) - logAtThreshold) * (maxp - threshold);
        }
        // A zero-width position range maps to 0 rather than dividing by zero.
        return maxp == minp ? 0d : (position - minp) / (maxp - minp);
    }

    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        Number number;
        // The absolute minimum's boxed type picks the output type. Integer and Long are rounded
        // (24.6 becomes 25), Double is kept, and every other type becomes a Float.
        if (absoluteMinValue instanceof Integer) {
            number = (int) Math.round(value);
        } else if (absoluteMinValue instanceof Long) {
            number = Math.round(value);
        } else if (absoluteMinValue instanceof Double) {
            number = value;
        } else {
            number = (float) value;
        }
        return (T) number;
    }

    private static double clamp(double normalized) {
        return Math.max(0d, Math.min(1d, normalized));
    }

    // Layout and drawing

    private float barLeft() {
        // The inset keeps a thumb at 0 or 1 fully inside the padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float barWidth() {
        // For example, width 300 with no padding and a 36 px radius gives a bar from 36 to 264,
        // 228 px wide.
        return getWidth() - getPaddingRight() - thumbRadius - barLeft();
    }

    private float normalizedToScreen(double normalized) {
        return (float) (barLeft() + normalized * barWidth());
    }

    private double screenToNormalized(float x) {
        // A bar of zero or negative width, as before layout, maps to 0. Touches beyond the ends
        // are clamped to 0 or 1.
        return barWidth() <= 0 ? 0d : clamp((x - barLeft()) / barWidth());
    }

    private float labelHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The full text height, from the negative ascent down to the descent.
        return metrics.descent - metrics.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width constraint it asks for 200 dp; otherwise it takes the offered width,
        // even under AT_MOST.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Math.round(200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        // The natural height is label, 4 dp gap, thumb diameter and padding. EXACTLY replaces it,
        // and AT_MOST caps it.
        int height = Math.round(labelHeight() + 2 * thumbRadius + 4 * density) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar's centre lies one thumb radius below the label and gap, so a full-size thumb
        // touches the gap.
        float centerY = getPaddingTop() + labelHeight() + 4 * density + thumbRadius;
        float halfBar = BAR_HEIGHT_DP * density / 2;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorInactive);
        // The whole bar is drawn in the inactive colour first, then the selected span over it in
        // the active colour.
        canvas.drawRect(barLeft(), centerY - halfBar, barLeft() + barWidth(), centerY + halfBar, paint);
        paint.setColor(colorActive);
        canvas.drawRect(minX, centerY - halfBar, maxX, centerY + halfBar, paint);

        // A hidden lower thumb is neither drawn nor grabbable, but the active span still starts at
        // its position.
        if (!lowerHandleHidden) {
            drawThumb(canvas, minX, centerY, getSelectedMinValue(), pressedThumb == Thumb.MIN);
        }
        drawThumb(canvas, maxX, centerY, getSelectedMaxValue(), pressedThumb == Thumb.MAX);
    }

    private void drawThumb(Canvas canvas, float x, float centerY, T value, boolean pressed) {
        paint.setColor(colorActive);
        // A pressed thumb is drawn at full radius, any other at 80%.
        canvas.drawCircle(x, centerY, pressed ? thumbRadius : thumbRadius * 0.8f, paint);
        paint.setColor(Color.DKGRAY);
        String label = labelPrefix + labelFormat.format(value.doubleValue());
        // The label is centred on the thumb, with its top at the top padding (baseline = top -
        // ascent).
        canvas.drawText(label, x - paint.measureText(label) / 2, getPaddingTop() - paint.getFontMetrics().ascent, paint);
    }

    // Dragging

    private Thumb thumbAt(float x) {
        // A touch counts within 1.5 thumb radii horizontally; the y coordinate is not checked.
        boolean onMin = !lowerHandleHidden && Math.abs(x - normalizedToScreen(normalizedMinValue)) <= thumbRadius * 1.5f;
        boolean onMax = Math.abs(x - normalizedToScreen(normalizedMaxValue)) <= thumbRadius * 1.5f;
        if (onMin && onMax) {
            // thumbs on top of each other: the one that can still move that way
            return x > normalizedToScreen(normalizedMaxValue) || normalizedMaxValue < 1d ? Thumb.MAX : Thumb.MIN;
        }
        return onMin ? Thumb.MIN : onMax ? Thumb.MAX : null;
    }

    private void moveThumb(float x) {
        double normalized = screenToNormalized(x);
        if (pressedThumb == Thumb.MIN) {
            // A thumb stops at the other and never crosses it: dragging MIN past MAX at 0.6 leaves
            // both at 0.6. Any pressed value other than MIN moves MAX.
            normalizedMinValue = Math.min(normalized, normalizedMaxValue);
        } else {
            normalizedMaxValue = Math.max(normalized, normalizedMinValue);
        }
        invalidate();
    }

    private void notifyListener(boolean stop) {
        if (listener != null) {
            // The values are recomputed from the positions, so the listener receives typed values.
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), stop);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // When disabled, returns false and does not consume the event.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == null) {
                    // A down that misses both thumbs goes to View's default handling, and no drag
                    // starts.
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    moveThumb(event.getX());
                    // Each move reports with stop false. Moves with no pressed thumb are still
                    // consumed.
                    notifyListener(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    // The release position is applied before the final report, which has stop
                    // true.
                    moveThumb(event.getX());
                    pressedThumb = null;
                    setPressed(false);
                    notifyListener(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without a final report. The thumbs stay where the last move
                // left them.
                pressedThumb = null;
                setPressed(false);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
