/*
 * A ViewPager that shows each single-pointer touch event to a PagerListener first and lets the
 * pager scroll only when the listener does not consume it. It intercepts and swallows events with
 * more than one pointer. It stores the X of the down event seen while intercepting and tracks
 * velocity, and on the up event it passes the horizontal speed, the total drag distance and the
 * current page to listener.onFling. onEmulateTouchEvent feeds events straight to the ViewPager's
 * own touch handling.
 */
package ch.coop.mdls.supercard.cardsview.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import ch.coop.mdls.supercard.cardsview.util.PagerListener;

public class ListPager extends ViewPager {
    private final PagerListener listener;
    private final float maxVelocity;
    private float initialMotionX;
    private VelocityTracker velocityTracker;

    public ListPager(Context context, PagerListener pagerListener) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        listener = pagerListener;
        maxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * This method JUST determines whether we want to intercept the motion.
         * If we return true, onTouchEvent will be called and we do the actual
         * scrolling there.
         */
        if (ev.getPointerCount() > 1) {
            // Claiming multi-touch gestures sends them to onTouchEvent, which swallows them, so
            // child views never get them.
            return true;
        }
        boolean res = false;
        // The listener sees every single-pointer event here, and a down event also stores the
        // start X for the fling distance.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            res = listener.onTouch(this, ev);
            initialMotionX = ev.getX();
        } else {
            res = listener.onTouch(this, ev);
        }
        if (res) {
            // Intercepting what the listener consumed routes the rest of the gesture to
            // onTouchEvent instead of to the children.
            return true;
        }

        boolean intercept = super.onInterceptTouchEvent(ev);

        // Add a velocityTracker
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean res;
        // Multi Touch has arrived, so illegal
        if (ev.getPointerCount() > 1) {
            return true;
        }
        // Down and up reach the listener further below, once each.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && ev.getAction() != MotionEvent.ACTION_UP) {
            res = listener.onTouch(this, ev);
        } else {
            res = false;
        }

        // Check if these are edge events...
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            // Returning false for a down event declines the whole gesture.
            return false;
        }

        if (getAdapter() == null || getAdapter().getCount() == 0) {
            // If no adapter is present, there is nothing to scroll...
            return false;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            res = listener.onTouch(this, ev);
            // Speed in pixels per second (units of 1000 ms), capped at maxVelocity.
            velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            res = listener.onTouch(this, ev);
        }

        if (res) {
            // A consumed event does not scroll the pager, and on up it also skips the fling report
            // and the tracker release below.
            return true;
        }

        try {
            // Exceptions from the pager's own handling are printed and the event is reported as
            // unhandled.
            res = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            final int initialVelocity = (int) velocityTracker.getXVelocity();
            float x = ev.getX();
            // Negative for a leftward drag, e.g. down at 500 and up at 200 gives -300.
            final int totalDelta = (int) (x - initialMotionX);
            final int currentPage = getCurrentItem();
            listener.onFling(initialVelocity, totalDelta, currentPage);
            velocityTracker.clear();
            velocityTracker.recycle();
            // Nulled after recycling so the next gesture obtains a fresh tracker.
            velocityTracker = null;
        }
        return res;
    }


    /**
     * Unlike onTouchEvent, this skips the listener, velocity tracking and fling report and drives
     * only the pager's scrolling.
     */
    public boolean onEmulateTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            ret = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The underlying ViewPager may throw IllegalArgumentException; treat it as handled.
            Log.e("<<onEmulateTouchEvent",  "", e);
            ret = true;
        }
        return ret;
    }
}
