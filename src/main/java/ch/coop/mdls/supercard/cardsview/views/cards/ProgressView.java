/*
 * setProgress turns the value into a clamped fraction and stores the colour. onDraw paints a
 * full-width rounded track at alpha 64, then the filled part up to that fraction of the width at
 * full alpha.
 */
package ch.coop.mdls.supercard.cardsview.views.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to the progress, 0 to 1 (values above 1 are read as percent), in the
 * colour given; the rest of the bar shows the same colour faintly.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float fraction;
    private int color;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress, int color) {
        // Only values above 1 are divided by 100, so 45 becomes 0.45 while exactly 1 stays full.
        // The result is then clamped: 150 gives 1, and negatives give 0.
        float value = progress > 1f ? progress / 100f : progress;
        fraction = Math.max(0f, Math.min(1f, value));
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(color);
        // The alpha is set after the colour, because Paint.setColor also replaces the alpha.
        paint.setAlpha(64);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Only the right edge moves, so the fill keeps the same end radius. At fraction 0 the
        // rectangle has zero width.
        rect.right = getWidth() * fraction;
        paint.setAlpha(255);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
