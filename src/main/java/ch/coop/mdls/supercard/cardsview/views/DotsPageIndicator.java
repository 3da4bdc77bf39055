/*
 * Draws a centred row of dots, one per adapter page, and registers itself as the pager's
 * page-change listener so the highlighted dot follows page selection. Scroll, selection and
 * scroll-state events are all forwarded to the optional listener. The page count is read from the
 * adapter at draw time, so notifyDataSetChanged only needs to repaint.
 */
package ch.coop.mdls.supercard.cardsview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

/**
 * One dot per page of its pager, the current page's filled; page changes are passed on to the
 * listener set here.
 */
public class DotsPageIndicator extends View implements PageIndicator {

    /**
     * Dot radius and centre-to-centre spacing, converted to pixels once.
     */
    private static final int DOT_RADIUS = ViewUtil.dpToPx(4);
    private static final int DOT_GAP = ViewUtil.dpToPx(10);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        setViewPager(view, view.getCurrentItem());
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // Detaching from the previous pager first keeps events from an old pager from reaching
        // this indicator.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = view;
        pager.addOnPageChangeListener(this);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        currentPage = item;
        // The pager is updated only when it differs, which avoids a redundant setCurrentItem. When
        // it does change, the pager's selection callback sets currentPage again.
        if (pager != null && pager.getCurrentItem() != item) {
            pager.setCurrentItem(item);
        }
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    private int pageCount() {
        // Zero without a pager or adapter, so onDraw then draws nothing.
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        // The starting x centres the row. With width 200 px, 3 dots and a 10 px gap it is (200 -
        // 20) / 2 = 90, so the dots sit at 90, 100 and 110.
        float x = (getWidth() - (count - 1) * DOT_GAP) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += DOT_GAP) {
            paint.setColor(i == currentPage ? Color.rgb(0, 100, 180) : Color.rgb(200, 200, 200));
            canvas.drawCircle(x, y, DOT_RADIUS, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The own dot is updated before the event is forwarded.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
