// Stand-in for the com.jess.ui two-way grid library (not served by any registry): one horizontal
// row of the adapter's cells at their LayoutParams size, scrolled by drag and fling; a tap on a
// cell that no child takes is an item click.
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public class TwoWayGridView extends TwoWayAbsListView
{
	private final int touchSlop;
	private final int minimumFlingVelocity;
	private final OverScroller scroller;
	private ListAdapter adapter;
	private VelocityTracker velocityTracker;
	private float downX;
	private float lastX;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged()
		{
			rebuild();
		}

		@Override
		public void onInvalidated()
		{
			rebuild();
		}
	};

	public TwoWayGridView(Context context)
	{
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		scroller = new OverScroller(context);
	}

	public void setAdapter(ListAdapter adapter)
	{
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuild();
	}

	/** Binds every cell again, handing each position the cell it had. */
	private void rebuild()
	{
		// Every adapter position gets a child view here at once, and none is detached while
		// scrolling; the real TwoWayGridView, like the Android GridView it follows, makes only the
		// cells in view and recycles the others.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View cell = adapter.getView(i, old, this);
			if (cell != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(cell, i, cell.getLayoutParams() != null ? cell.getLayoutParams()
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
		}
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
		scrollTo(clamp(getScrollX()), 0);
		requestLayout();
		invalidate();
	}

	private static int childSpec(int size, int parentSpec)
	{
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		return size == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(parentSpec) != MeasureSpec.UNSPECIFIED
			? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentSpec), MeasureSpec.EXACTLY)
			: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childSpec(child.getLayoutParams().width, MeasureSpec.UNSPECIFIED),
				childSpec(child.getLayoutParams().height, heightMeasureSpec));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		scrollTo(clamp(getScrollX()), 0);
	}

	private int contentWidth()
	{
		return getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
	}

	private int clamp(int scrollX)
	{
		return Math.max(0, Math.min(scrollX, contentWidth() - getWidth()));
	}

	// Touch: a horizontal drag scrolls, even when it starts on a clickable child

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		track(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				dragging = !scroller.isFinished();
				scroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getX() - downX) > touchSlop) {
					dragging = true;
					lastX = event.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endTracking();
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		track(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (dragging) {
					scrollTo(clamp(getScrollX() + Math.round(lastX - event.getX())), 0);
					lastX = event.getX();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000);
					int velocity = Math.round(-velocityTracker.getXVelocity());
					if (Math.abs(velocity) > minimumFlingVelocity) {
						scroller.fling(getScrollX(), 0, velocity, 0, 0, Math.max(0, contentWidth() - getWidth()), 0, 0);
						postInvalidateOnAnimation();
					}
				} else {
					clickAt(event.getX());
				}
				endTracking();
				return true;
			case MotionEvent.ACTION_CANCEL:
				endTracking();
				return true;
			default:
				return true;
		}
	}

	private void clickAt(float x)
	{
		int contentX = Math.round(x) + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (contentX >= child.getLeft() && contentX < child.getRight()) {
				playSoundEffect(android.view.SoundEffectConstants.CLICK);
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}

	private void track(MotionEvent event)
	{
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void endTracking()
	{
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset()) {
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}
}
