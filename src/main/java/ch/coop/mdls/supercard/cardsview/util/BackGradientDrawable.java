package ch.coop.mdls.supercard.cardsview.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.model.BackgroundGradient;

import java.util.ArrayList;
import java.util.List;

/**
 * @file BackGradientDrawable.java
 * @brief The drawable, to draw the gradient in the background
 */
public class BackGradientDrawable extends Drawable {

    private final DrawableCallback callback;

    /**
     * The current list of colors for the calculation
     */
    private final List<BackgroundGradient> colors = new ArrayList<>();

    /**
     * The current paint in use
     */
    private final Paint paint = new Paint();

    /**
     * The last colour for caching
     */
    private int lastTopColor, lastBottomColor;

    /**
     * The current progress of drag/scroll
     */
    private float currentPos = 0;

    /**
     * Only read after colors is non-empty, and only updateData fills colors, so this is set by
     * then.
     */
    private BackgroundGradient defaultGradient;

    /**
     * Constructor without data, this should be set on demand
     * {@see #updateData}
     * @param callback The callback
     */
    public BackGradientDrawable(@NonNull DrawableCallback callback) {
        this.callback = callback;
    }

    /**
     * Update the data and set them
     * @param colors The colors
     * @param backgroundGradient The default gradient
     */
    public void updateData(@NonNull List<BackgroundGradient> colors, @NonNull BackgroundGradient backgroundGradient) {
        this.colors.clear();
        this.colors.addAll(colors);
        this.defaultGradient = backgroundGradient;
        updateDrawable();
    }

    /**
     * Set the current Position for the transition
     * @param currentPos The current progress value
     */
    public void setCurrentPos(float currentPos) {
        this.currentPos = currentPos;
        updateDrawable();
    }

    /**
     * Blends the two gradients next to currentPos, then mixes the result toward the default
     * gradient as the bounds grow past the original height. For example, pos 1.25 blends entries 1
     * and 2 at 0.25.
     */
    private void updateDrawable() {
        if (colors.isEmpty()) {
            return;
        }
        // Only the upper end is clamped. With 3 colours, pos 2.7 becomes 2.0.
        if (currentPos > colors.size() - 1) {
            currentPos = colors.size() - 1;
        }
        int startPos = (int) Math.floor(currentPos);
        if (startPos >= colors.size()) {
            startPos = colors.size() - 1;
        }
        int endPos = (int) Math.ceil(currentPos);
        if (endPos >= colors.size()) {
            endPos = startPos;
        }
        int startTopColor = colors.get(startPos).getTopColor();
        int endTopColor = colors.get(endPos).getTopColor();
        int startBottomColor = colors.get(startPos).getBottomColor();
        int endBottomColor = colors.get(endPos).getBottomColor();
        // This is the fractional part, e.g. 1.25 gives 0.25.
        float percent = currentPos % 1f;
        int topColor = ColorUtil.calculateColor(startTopColor, endTopColor, percent);
        Rect bounds = getBounds();
        float dragPercent = bounds.height() / Constants.DISPLAY_HEIGHT;
        int bottomColor = ColorUtil.calculateColor(startBottomColor, endBottomColor, percent);
        // The bottom colour starts equal to the top colour and reaches the blended bottom colour
        // once the bounds are half the display height.
        bottomColor = ColorUtil.transformBottomColor(topColor, bottomColor, dragPercent);
        // This is 0 at the original height and 1 at the full display height. Below the original
        // height it is negative, and calculateColor then returns its start colour unchanged.
        float overScroll = (bounds.height() - callback.getOriginalHeight()) / (Constants.DISPLAY_HEIGHT - callback.getOriginalHeight());
        topColor = ColorUtil.calculateColor(topColor, defaultGradient.getTopColor(), overScroll);
        bottomColor = ColorUtil.calculateColor(bottomColor, defaultGradient.getBottomColor(), overScroll);
        // The shader is rebuilt and the callback notified only when a final colour differs from
        // the last one sent.
        if (topColor != lastTopColor || bottomColor != lastBottomColor) {
            // The gradient stops at the bounds bottom or at half the display height, whichever is
            // smaller. CLAMP fills everything below with the bottom colour.
            Shader shader = new LinearGradient(
                    bounds.left, bounds.top, bounds.left, bounds.bottom >= Constants.DISPLAY_HEIGHT / 2f ? Constants.DISPLAY_HEIGHT / 2f : bounds.bottom,
                    topColor,
                    bottomColor, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            invalidateSelf();
            // The card colour skips transformBottomColor, so it has no top-colour fade-in.
            int overCardBottomColor = ColorUtil.calculateColor(startBottomColor, endBottomColor, percent);
            overCardBottomColor = ColorUtil.calculateColor(overCardBottomColor, defaultGradient.getBottomColor(), overScroll);
            callback.onUpdate(topColor, bottomColor, overCardBottomColor);
            lastTopColor = topColor;
            lastBottomColor = bottomColor;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // dragPercent and overScroll depend on the bounds height, so colours are recomputed on
        // every bounds change. The shader holds the old bounds, so it is rebuilt even when the
        // colours stay the same.
        lastTopColor = lastBottomColor = 0;
        updateDrawable();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


}
