/*
 * Wraps a CardsViewHandler in a pull-to-refresh layout and decides which touches may start a
 * refresh. The public setters pass straight to the handler. The handler reports back through the
 * TouchSwipeInfo listener, either to switch swiping on or off or to end a refresh. The
 * refreshRunning flag stops setSwipeEnabled from changing the layout while a refresh runs. The
 * draggableViewPressed flag sends a gesture that starts on the handler's draggable view to the
 * handler instead of to the refresh gesture.
 */
package ch.coop.mdls.supercard.cardsview.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import ch.coop.mdls.supercard.cardsview.CardsViewHandler;
import ch.coop.mdls.supercard.cardsview.constants.CardMode;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.CardViewType;
import ch.coop.mdls.supercard.cardsview.model.CardsViewData;

/**
 * This view is for swipe to refresh
 */
public class CardsView extends SwipeRefreshLayout {


    private CardsViewHandler cardsViewHandler;
    /**
     * Set in onRefresh and cleared only by endSwipeRefresh.
     */
    private boolean refreshRunning;
    /**
     * True from a down event on the draggable view until the matching up or cancel event.
     */
    private boolean draggableViewPressed;
    /**
     * Kept apart from the view's own enabled state, so it still gates both touch methods when
     * endSwipeRefresh re-enables the layout.
     */
    private boolean isEnabled = true;

    TouchSwipeInfo listener;

    public interface TouchSwipeInfo {
        void setSwipeEnabled(boolean enabled);
        void endRefresh();
    }

    public CardsView(Context context) {
        super(context);
        init();
    }


    public CardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void reset() {
        cardsViewHandler.reset();
    }


    public void setCurrentData(CardsViewData data) {
        cardsViewHandler.setCurrentData(data);
    }


    public void setDelegate(CardsViewDelegate _delegate) {
        cardsViewHandler.setDelegate(_delegate);
    }


    public void pullToRefreshHasEnded() {
        cardsViewHandler.pullToRefreshHasEnded();
    }


    private void init() {


        setColorSchemeColors(Color.parseColor("#1996BE"), Color.parseColor("#48B6D9"),
				Color.parseColor("#80D3ED"), Color.parseColor("#C2F0FF"));




        listener = new TouchSwipeInfo() {
            @Override
            public void setSwipeEnabled(boolean swipeEnabled) {
                isEnabled = swipeEnabled;
                // During a refresh only the flag is stored, so the running spinner is not stopped
                // here.
                if (!refreshRunning) {
                    setEnabled(swipeEnabled);
                    setRefreshing(false);
                }
            }

            @Override
            public void endRefresh() {
                endSwipeRefresh();
            }
        };

        cardsViewHandler = new CardsViewHandler(getContext());
        cardsViewHandler.setSwipeRefreshCallback(listener);
        addView(cardsViewHandler);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshRunning = true;
                // A false result means the handler started no refresh, so the spinner is ended at
                // once. Otherwise it stays until the listener's endRefresh is called.
                boolean isRefreshing = cardsViewHandler.onSwipeToRefresh();
                if (!isRefreshing) {
                    endSwipeRefresh();
                }
            }
        });

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Show a view
     * @param type the view type
     */
    public void showView(CardViewType type) {
        cardsViewHandler.showView(type);
    }

    private void endSwipeRefresh() {
        setRefreshing(false);
        // Re-enables the layout whatever the stored flag is. Touches are still filtered by
        // isEnabled in the touch methods.
        setEnabled(true);
        refreshRunning = false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (cardsViewHandler != null) {
            // Once the draggable view is pressed, every event up to ACTION_UP or ACTION_CANCEL
            // bypasses the refresh layout. Only the down and up or cancel events reach the handler
            // from here.
            if (draggableViewPressed) {
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    draggableViewPressed = false;
                    cardsViewHandler.onTouchEvent(ev);
                    // swipe to refresh only in scrolling mode (MODE_CARD)
                    setEnabled(cardsViewHandler.getMode() == CardMode.MODE_CARD);
                }
                return false;
            }

            // Refresh is switched off for this gesture and the down event goes to the handler.
            // Returning false leaves the event for the children as well.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && cardsViewHandler.isDraggableViewTouched(ev)) {
                draggableViewPressed = true;
                setEnabled(false);
                cardsViewHandler.onTouchEvent(ev);
                return false;
            }
        }
        // When swiping is disabled nothing is intercepted, so the children keep the whole gesture.
        return isEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled && super.onTouchEvent(ev);
    }
 }
