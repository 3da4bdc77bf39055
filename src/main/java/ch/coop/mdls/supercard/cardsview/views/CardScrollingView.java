package ch.coop.mdls.supercard.cardsview.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import ch.coop.mdls.supercard.cardsview.CardsViewHandler;
import ch.coop.mdls.supercard.cardsview.adapter.CardAdapter;
import ch.coop.mdls.supercard.cardsview.constants.CardMode;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.decorator.NonSupportedCardsDecorator;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.layoutmanager.CardHolderLayoutManager;
import ch.coop.mdls.supercard.cardsview.layoutmanager.LayoutManagerCallbacks;
import ch.coop.mdls.supercard.cardsview.model.ActionButtonModel;
import ch.coop.mdls.supercard.cardsview.model.TransitionData;
import ch.coop.mdls.supercard.cardsview.model.ViewCardModel;
import ch.coop.mdls.supercard.cardsview.model.ViewData;
import ch.coop.mdls.supercard.cardsview.util.CardScrollingCallback;
import ch.coop.mdls.supercard.cardsview.util.OverlayHelper;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;
import ch.coop.mdls.supercard.cardsview.views.cards.SingleCardView;

import java.util.List;

/**
 * This view is the controller class of the cards view page.
 */
public class CardScrollingView extends RecyclerView implements LayoutManagerCallbacks, OverlayHelper.OverlayCallback, CardAdapter.AdapterCallback {

    // the layout manager
    private CardHolderLayoutManager layoutManager;
    // a helper for the overlay handling
    private final OverlayHelper overlayHelper;
    // the card adapter
    private CardAdapter adapter;
    // the base interface for the callbacks
    private final CardScrollingCallback scrollCallback;
    // decorator drawing the non supported cards info
    private NonSupportedCardsDecorator decorator;
    // for touch handling
    private VelocityTracker velocityTracker;
    // pager page offset
    private float pageOffset;
    // touch handling
    private int pointerId;
    private float initialX;
    private float initialY;


    /**
     * The Base constructor that must be used.
     * @param context the current context
     * @param callback the base callback
     */
    public CardScrollingView(Context context, CardScrollingCallback callback) {
        super(context);
        this.scrollCallback = callback;
        this.overlayHelper = new OverlayHelper(this);
        init(context);
    }


    /**
     * Init the view and it's inner components
     * @param context the current context
     */
    private void init(final Context context) {

        // get rid of the overscroll
        setOverScrollMode(OVER_SCROLL_NEVER);
        adapter = new CardAdapter(context, overlayHelper, this);

        // Uses the system display width rather than this view's width, so the value is known
        // before any layout pass.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Width of one card at maximum scale plus one gap, as a fraction of the screen width. For
        // example, with a max scale of 0.8, a 1000 px screen and a 40 px gap, this gives (800 +
        // 40) / 1000 = 0.84.
        float scale = (Constants.MAX_CARD_SCALE * screenWidth + Constants.CARD_VIEW_GAP) / (screenWidth);

        layoutManager = new CardHolderLayoutManager(this, scale);

        // getOriginalHeight() asks the layout manager, so the layout manager must be created
        // before this line.
        final LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getOriginalHeight());
        setLayoutParams(layoutParams);
        setAdapter(adapter);
        setLayoutManager(layoutManager);
        setClickable(false);

        decorator = new NonSupportedCardsDecorator(this);
    }


    /**
     * Set data to the cards
     * @param cardModels the card models to inflate the drawables
     * @param pos position
     * @param showFakeCard should we add the non supported info card
     * @param nonSupportedCardsData non supported info card model
     */
    public void setData(List<ViewCardModel> cardModels, int pos, boolean showFakeCard, ActionButtonModel nonSupportedCardsData) {
        // Overlay and transition state is reset for pos before the adapter gets the new list, and
        // the drag start is set before the forced scroll to that position.
        overlayHelper.clearOverlayData();
        // clear up data from the layout manager
        layoutManager.clearUpOrUpdateTransitionData(pos);
        // check the new data
        adapter.setData(cardModels);
        // set up transition data
        layoutManager.setDragStartPos(pos);
        // scroll
        scrollToPosition(pos, true);
        // allow us to draw our nonsupported cards label
        removeItemDecoration(decorator);
        if (showFakeCard && nonSupportedCardsData != null) {
            decorator.setData(nonSupportedCardsData);
            addItemDecoration(decorator);
        } else
            decorator.setData(null);
    }



    /**
     * Focus changes show an overlay only in scrolling mode; in every other mode they are ignored.
     */
    public void cardOnFocus(ViewCardModel cardModel, CardsViewDelegate delegate) {
        // MODE_CARD: scrolling
        if (layoutManager.getMode() == CardMode.MODE_CARD)
            overlayHelper.cardOnFocus(cardModel, delegate);
    }


    /**
     * Set the listener for the removeButton in the cards item view
     * @param listener the listener interface
     */
    public void setOnDeleteButtonClickedListener(CardAdapter.OnDeleteButtonClicked listener) {
        adapter.setDeleteButtonListener(listener);
    }


    /**
     * Set the delegate interface to the layout manager to pass any interaction back to the super view
     * @param _delegate the delegate to interact with
     */
    public void setDelegate(CardsViewDelegate _delegate) {
        layoutManager.setDelegate(_delegate);
    }


    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only SCROLL_STATE_DRAGGING counts as dragging; a settling scroll reports false.
        layoutManager.setIsDragging(state == SCROLL_STATE_DRAGGING);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true here takes the gesture away from the child card views.
        if (handleTouch(e))
            return true;

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (handleTouch(e))
            return true;
        return super.onTouchEvent(e);
    }

    /**
     * Handle a touch event coming from this view itself
     * @param ev the touch event
     * @return true if the event was handled
     */
    private boolean handleTouch(MotionEvent ev) {
        return handleTouch(ev, false);
    }


    /**
     * Let the view handle the touch event
     * @param e the motion event
     */
    public void emulateTouch(MotionEvent e) {
        // Unhandled forwarded events go to the RecyclerView base handling directly, so handleTouch
        // is not run a second time with local handling enabled.
        boolean touchHandled = handleTouch(e, true);
        if (!touchHandled) {
            super.onTouchEvent(e);
        }
    }


    /**
     * Handle the touch event. Events forwarded from the pager skip the local scrolling handling.
     * @param ev the touch event
     * @param bypassLocalEvent true if the event is forwarded from the pager
     * @return true if the event was handled
     */
    private boolean handleTouch(MotionEvent ev, boolean bypassLocalEvent) {

        // this is for the nonsupported cards decorator view (MODE_GRID)
        if (layoutManager.getMode() == CardMode.MODE_GRID) {

            // In MODE_GRID a tap fires the decorator action only when both the down and the up
            // position fall on its text.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);

                    // Remember where we started (for dragging)
                    initialX = x;
                    initialY = y;
                    pointerId = ev.getPointerId(pointerIndex);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    final int pointerIndex = ev.findPointerIndex(pointerId);

                    // If the pointer is lost, the event is not consumed and the stored start point
                    // is kept.
                    if (pointerIndex == -1)
                        return false;

                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);

                    if (decorator.isTextTouched(initialX, initialY) && decorator.isTextTouched(x, y)) {
                        CardsViewDelegate delegate = layoutManager.getDelegate();
                        delegate.eventOccurred(decorator.getActionId());
                        initialX = 0;
                        initialY = 0;
                        return true;
                    }

                    initialX = 0;
                    initialY = 0;
                    break;
                }
            }

        }

        // in scrolling mode (MODE_CARD) local events are consumed after a long enough drag or while the pager is moved
        boolean touchHandled = false;

        // Local events in MODE_CARD feed the velocity tracker and are always forwarded to the drag
        // callback, whatever the action.
        if (layoutManager.getMode() == CardMode.MODE_CARD && !bypassLocalEvent) {

            boolean result = false;

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            scrollCallback.onDrag(ev);

            float distance = 0;

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                    final float x = ev.getX(pointerIndex);

                    // Remember where we started (for dragging)
                    initialX = x;
                    // Save the ID of this pointer (for dragging)
                    pointerId = ev.getPointerId(pointerIndex);
                    break;
                }

                case MotionEvent.ACTION_UP:  {

                    if (velocityTracker != null) {
                        // A unit of 1000 gives velocities in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        final int pointerIndex = ev.findPointerIndex(pointerId);

                        if (pointerIndex == -1) {
                            return false;
                        }

                        final float vX = (VelocityTrackerCompat.getXVelocity(velocityTracker, pointerId));

                        float x = ev.getX(pointerIndex);
                        int dx = (int) (x - initialX);


                        // While the pager is being dragged, no local fling is started. Target
                        // position 0 and false mark a fling that is not emulated.
                        if (ev.getAction() == MotionEvent.ACTION_UP && !scrollCallback.isPagerDragging()) {
                            layoutManager.onFling(vX, dx, 0 , false);
                        }


                        // distance is set only on ACTION_UP. For other actions it stays 0, so
                        // those are consumed only while the pager is dragging with a non-zero page
                        // offset.
                        distance = Math.abs(x - initialX);
                        initialX = 0;
                    }
                }
            }


            if (layoutManager.getMode() == CardMode.MODE_CARD  && (ev.getAction() == MotionEvent.ACTION_UP || (scrollCallback.isPagerDragging()))) {
                // A move of more than 12 dp counts as a drag rather than a tap.
                if (distance > ViewUtil.dpToPx(12.0f) || pageOffset != 0) {
                    result = true;
                }
            }

            touchHandled = result;
        }


        return touchHandled;
    }


    public void emulateFling(float velocityX, float dx, int targetPos) {
        // Pager values are converted into card space, e.g. velocity 2000 at scale 0.84 becomes
        // 1680.
        velocityX *= layoutManager.getScale();
        dx *= layoutManager.getScale();
        layoutManager.onFling(velocityX, (int)dx, targetPos, true);
    }


    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Horizontal velocity is dropped here, because horizontal flings go through
        // layoutManager.onFling instead.
        return super.fling(0, velocityY);
    }


    public void clearUpScrollDataIfNeeded() {
        layoutManager.clearUpScrollDataIfNeeded();
    }


    /**
     * return the original height of the card view
     */
    public int getOriginalHeight() {
        return layoutManager.getCardViewHeight();
    }


    /**
     * Set collapse state progress
     * @param progress collapse progress, clamped to 0..1 and passed on negated
     */
    public void setCollapseProgress(float progress) {

        // The input is clamped to 0..1 and then negated, so the layout manager gets -1..0. For
        // example, 1.5 becomes -1. The focused card is reported only at 0.
        if (progress < 0)
            progress = 0;
        if (progress > 1)
            progress = 1;
        progress = -progress;
        layoutManager.setProgress(progress);

        if (progress == 0) {
            scrollCallback.reportFocusedCard();
        }
        decorator.setProgress(progress);
    }

    /**
     * set the progress of the card view
     * @param progress progress
     */
    public void setProgress(float progress) {

        // Clamped to 0..1 without negation; at 0 the focused card is reported.
        if (progress < 0)
            progress = 0;
        if (progress > 1)
            progress = 1;

        layoutManager.setProgress(progress);

        if (progress == 0)
            scrollCallback.reportFocusedCard();

        decorator.setProgress(progress);
    }


    public void waitForLayouting() {
        layoutManager.waitingForLayouting();
    }

    @Override
    public int getParentWidth() {
        // Requires the parent to be a View that has already been measured; before measuring this
        // returns 0.
        return ((View) getParent()).getMeasuredWidth();
    }

    @Override
    public int getParentHeight() {
        return ((View) getParent()).getMeasuredHeight();
    }

    @Override
    public void animateProgress(final float startProgress, final float endProgress, final int toPos) {
        // The parent must be a CardsViewHandler, otherwise this cast throws.
        CardsViewHandler cardsViewHandler = (CardsViewHandler) getParent();
        cardsViewHandler.animateScrollProgress(startProgress, endProgress, toPos);
    }


    public void setPageOffset(float positionOffset) {
        pageOffset = positionOffset;
    }


    @Override
    public void scrollPagerTo(int firstIndex) {
        scrollCallback.scrollToPos(firstIndex);
    }


    @Override
    public int getPagerPage() {
        return scrollCallback.getPagerPos();
    }


    public void scrollToPosition(int position, boolean forced) {
        if (forced)
            layoutManager.forceScrollToPos();
        super.scrollToPosition(position);
    }


    @Override
    public void disablePinFor(int adapterPosition) {
        adapter.disablePinForPos(adapterPosition);
        scrollCallback.disablePinFor(adapterPosition);
    }


    @Override
    public void overlayClicked(String identifier, int position) {
        overlayHelper.hideOverlay(identifier, false);
    }


    @Override
    public NonSupportedCardsDecorator provideDecorator() {
        return decorator;
    }

    @Nullable
    public TransitionData getMainViewTransitionData() {
        return layoutManager == null ? null :  layoutManager.getMainViewTransition();
    }

    public int getMode() {
        return layoutManager.getMode();
    }

    public void setDeleteModeEnabled(boolean enabled) {
        if (adapter != null) {
            adapter.setDeleteModeEnabled(enabled);
        }

        if (layoutManager != null) {
            layoutManager.setDeleteModeEnabled(enabled);
        }
    }

    @Override
    public void hideOverlay(String identifier) {
        // Only the first card with a matching identifier is used. Nothing happens if none matches
        // or its view is not currently laid out.
        List<ViewCardModel> cards = adapter.getData();
        int pos = -1;
        for (int i = 0; i < cards.size(); i++) {
            if (TextUtils.equals(cards.get(i).getIdentifier(), identifier)) {
                pos = i; break;
            }
        }
        if (pos != -1) {
            SingleCardView scv = (SingleCardView) layoutManager.getViewByPos(pos);
            if (scv != null)
                scv.hideOverlay();
        }
    }

    /**
     * return the current progress of the layout manager
     */
    @Override
    public float getProgress() {
        return layoutManager.getCurrentProgress();
    }


    /**
     * return the alpha for the item at the given position.
     * @param pos the adapter position
     */
    @Override
    public float getAlphaForPos(int pos) {
        float alpha = 1;
        float progress = getProgress();

        // Progress outside [0, 1) keeps full alpha.
        if (progress < 0 || progress >= 1)
            alpha = 1;
        else if (progress == 0) {
            SingleCardView card = (SingleCardView) layoutManager.getViewByPos(pos);
            if (card != null) {
                ViewData vd = new ViewData(card);
                // calculate the scale
                float scale = (1 - (Math.abs(vd.getViewLeft() - Constants.PERFECT_LEFT) / (float)Constants.DISPLAY_WIDTH)) * Constants.D_SCALE;
                scale += Constants.MIN_CARD_SCALE;
                float scaleDiff = Constants.MAX_CARD_SCALE - Constants.MIN_CARD_SCALE;
                float p = (scale - Constants.MIN_CARD_SCALE) / scaleDiff;
                p *= 0.6f;
                alpha = 0.4f + p;
            }
        } else {
            // Between 0 and 1 the alpha comes from the stored transition data; a position without
            // data keeps alpha 1.
            TransitionData data = layoutManager.getTransitionData().get(pos);
            if (data != null) {
                ViewData stableData = data.getProgressedData(progress);
                alpha = stableData.getAlpha();
            }
        }

        return alpha;
    }

    public void initializeBackTransition(int position) {
        layoutManager.initializeBackTransitionDataToPos(position);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The decorator is removed on detach; setData adds it again when needed.
        removeItemDecoration(decorator);
    }
}
