package ch.coop.mdls.supercard.cardsview.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.coop.mdls.supercard.cardsview.constants.Constants;

/**
 * @file CardDrawable.java
 * @brief The Card drawable.
 */
public class CardDrawable extends StateListDrawable {

    /**
     * The margin of the card, scaled by {@link #scale} when drawing.
     */
    public static final int CARD_MARGIN = ViewUtil.dpToPx(8);

    /**
     * The alpha used in a plus card for default.
     */
    private static final int ALPHA_PLUS_CARD = 46;

    /**
     * The alpha a plus card reaches at full drag progress.
     */
    private static final int ALPHA_PLUS_OVERLAY = 77;

    /**
     * The alpha used in a plus card for pressed state.
     */
    private static final int ALPHA_PLUS_PRESSED = 96;

    /**
     * The alpha for disabled status at all like mobile payment.
     */
    private static final int ALPHA_DISABLED = 153;

    /**
     * The rectangle to draw
     */
    private final RectF rect;

    /**
     * The current paint in use
     */
    private final Paint paint;

    /**
     * 0 means no override. Any other value replaces the alpha requested in setAlpha.
     */
    private int overrideAlpha = 0;

    /**
     * The current cornerRadius in use
     */
    private float currentRad = Constants.CARD_CORNER_RADIUS;

    /**
     * Flag to identify if it is a plus card
     */
    private boolean isPlus = false;

    /**
     * The progress of the drag.
     */
    private float progress;


    /**
     * This multiplies CARD_MARGIN in draw. At the default 0 the rectangle fills the full width and
     * height.
     */
    public float scale = 0;
    private int width = 0;
    /**
     * draw sizes the card from width and height set through updateDimens, not from getBounds.
     */
    private int height = 0;

    /**
     * Constructor for the drawable
     */
    public CardDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // The right and bottom edges are placeholders; draw rewrites all four edges every time.
        rect = new RectF(CARD_MARGIN, CARD_MARGIN, 0, 0);
    }

    /**
     * Activate the plus mode
     */
    public void overrideDefaultAlpha() {
        isPlus = true;
        // The plus alpha depends on the current progress: 46 at progress 0 or below.
        overrideAlpha = getPlusAlphaForProgress();
        updateAlpha();
    }

    public void overrideDisabled() {
        isPlus = false;
        // isPlus is cleared so that progress and pressed state no longer change this fixed alpha
        // of 153.
        overrideAlpha = ALPHA_DISABLED;
        updateAlpha();
    }

    public void updateDimens(int width, int height) {
        this.width = width;
        this.height = height;
        invalidateSelf();
    }

    /**
     * Remove the plus mode
     */
    public void removeOverrideAlpha() {
        // Nothing is invalidated here, and the paint keeps its old alpha until setAlpha is called
        // again.
        isPlus = false;
        overrideAlpha = 0;
    }

    /**
     * Update the alpha an invalidate
     */
    private void updateAlpha() {
        setAlpha(overrideAlpha);
        invalidateSelf();
    }

    /**
     * Update on a drag progress
     * @param progress The progress
     * @note Override the radien to keep the radien from {Constants#CARD_CORNER_RADIUS}
     */
    void updateOnProgress(float progress) {
        // A repeated progress value changes nothing.
        if (progress != this.progress) {
            this.progress = progress;
            if (progress >= 0) {
                currentRad = Constants.CARD_CORNER_RADIUS;
            } else {
                // A negative progress shrinks the radius linearly: -0.5 gives half the radius, -1
                // gives 0.
                currentRad = Constants.CARD_CORNER_RADIUS * (1f + progress);
            }
            if (isPlus) {
                // setAlpha substitutes overrideAlpha for the requested value, so it is set first.
                overrideAlpha = getPlusAlphaForProgress();
                updateAlpha();
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas c) {
        float margin = scale * CARD_MARGIN;
        rect.top = margin;
        rect.left = margin;
        rect.right = width - margin;
        rect.bottom = height - margin;
        c.drawRoundRect(rect, currentRad, currentRad, paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // The requested alpha is compared with the paint before the override replaces it.
        if (paint.getAlpha() != alpha) {
            if (overrideAlpha != 0) {
                alpha = overrideAlpha;
            }
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    public float getOverrideAlpha() {
        // Scaled to 0..1, e.g. 153 becomes 0.6.
        return overrideAlpha / 255f;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Calculate the alpha value of the plus card
     * @return The alpha for the plus card
     */
    private int getPlusAlphaForProgress() {
        if (progress <= 0) {
            return ALPHA_PLUS_CARD;
        } else {
            // Progress is not clamped. For example, 0.5 gives 46 + 31 * 0.5 = 61.5, truncated to
            // 61.
            return (int) (ALPHA_PLUS_CARD + (ALPHA_PLUS_OVERLAY - ALPHA_PLUS_CARD) * progress);
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = false;
        if (isPlus) {
            boolean pressed = false;
            for (int state : stateSet) {
                if (state == android.R.attr.state_pressed) {
                    pressed = true;
                }
            }
            int alpha;
            if (pressed) {
                alpha = ALPHA_PLUS_PRESSED;
            } else {
                alpha = getPlusAlphaForProgress();
            }
            if (paint.getAlpha() != alpha) {
                // overrideAlpha must be set before updateAlpha, because setAlpha substitutes it
                // for the requested value.
                overrideAlpha = alpha;
                updateAlpha();
                changed = true;
            }
        }
        return changed;
    }
}
