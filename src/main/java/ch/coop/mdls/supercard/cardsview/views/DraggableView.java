/*
 * Draws a grip handle: three white lines, 5 dp apart, centred vertically and spanning the middle
 * 40% of the width. They sit on a background whose two bottom corners are rounded by 6 dp.
 */
package ch.coop.mdls.supercard.cardsview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;

import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

public class DraggableView extends View {

    private final Paint paint = new Paint();

    public DraggableView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(ViewUtil.dpToPx(1.2f));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
    }


    @Override
    public void setBackgroundColor(@ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        int rad = ViewUtil.dpToPx(6);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom two corners are rounded.
        drawable.setCornerRadii(new float[] {0,0,0,0,rad,rad,rad,rad});
        drawable.setColor(color);
        ViewUtil.setBackground(this, drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int padding = ViewUtil.dpToPx(5);
        int w = getWidth();
        int h = getHeight();

        // For example, a width of 200 gives a margin of 60, so each line runs from x 60 to x 140.
        int margin = (int)(w * 0.3f);
        int xStart = margin;
        int xEnd = w - margin;
        canvas.drawLine(xStart, h / 2, xEnd, h / 2, paint);
        canvas.drawLine(xStart, h / 2  + padding, xEnd, h / 2 + padding, paint);
        canvas.drawLine(xStart, h / 2 - padding, xEnd, h / 2 - padding, paint);
    }
}
