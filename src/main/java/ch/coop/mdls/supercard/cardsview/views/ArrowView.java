/*
 * Draws a two-segment stroke path scaled to the view's current size. The colour comes only through
 * setColor, which also repaints.
 */
package ch.coop.mdls.supercard.cardsview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

/**
 * A chevron pointing right, in the card's colour, at a card's bottom-right corner.
 */
public class ArrowView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ArrowView(Context context) {
        super(context);
        // The stroke is 2 dp wide with round caps and joins. The paint keeps its default colour
        // until setColor is called.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtil.dpToPx(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        path.reset();
        // The chevron spans 40% to 60% of the width and 30% to 70% of the height, with its tip at
        // the vertical centre. In a 50x50 px view it runs through (20,15), (30,25) and (20,35).
        path.moveTo(w * 0.4f, h * 0.3f);
        path.lineTo(w * 0.6f, h * 0.5f);
        path.lineTo(w * 0.4f, h * 0.7f);
        canvas.drawPath(path, paint);
    }
}
