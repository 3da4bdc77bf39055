/*
 * A FrameLayout that stacks a card strip (CardScrollingView), a buttons row, a shadow, a toolbar,
 * a drag handle, a secure overlay and a paging list (ListPager), and lays all of them out from one
 * value: the layout height of the card strip. Dragging the handle down stretches the strip from
 * its original height up to the full view height, which is progress 0 to 1 (the overview).
 * Vertical drags on the pager shrink it down to COLLAPSED_CARD_VIEW_HEIGHT, which gives negative
 * progress. onTouch, onDrag and onFling pass gestures between the pager and the strip and rescale
 * x so both move in step. setCurrentData supplies the data that the touch, pager and delete paths
 * read, and card events go to the delegate.
 */
package ch.coop.mdls.supercard.cardsview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.adapter.CardAdapter;
import ch.coop.mdls.supercard.cardsview.adapter.ListPagerAdapter;
import ch.coop.mdls.supercard.cardsview.constants.CardMode;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.constants.PagerIntractionModes;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.layoutmanager.CardHolderLayoutManager;
import ch.coop.mdls.supercard.cardsview.model.ActionButtonModel;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutType;
import ch.coop.mdls.supercard.cardsview.model.CardViewType;
import ch.coop.mdls.supercard.cardsview.model.CardsViewData;
import ch.coop.mdls.supercard.cardsview.model.IntroModel;
import ch.coop.mdls.supercard.cardsview.model.TransitionData;
import ch.coop.mdls.supercard.cardsview.model.ViewCardModel;
import ch.coop.mdls.supercard.cardsview.util.AnimatorCompat;
import ch.coop.mdls.supercard.cardsview.util.BackGradientDrawable;
import ch.coop.mdls.supercard.cardsview.util.ButtonsCallback;
import ch.coop.mdls.supercard.cardsview.util.CardScrollingCallback;
import ch.coop.mdls.supercard.cardsview.util.ColorUtil;
import ch.coop.mdls.supercard.cardsview.util.DrawableCallback;
import ch.coop.mdls.supercard.cardsview.util.PagerListener;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;
import ch.coop.mdls.supercard.cardsview.views.ButtonsView;
import ch.coop.mdls.supercard.cardsview.views.CardScrollingView;
import ch.coop.mdls.supercard.cardsview.views.CardsView;
import ch.coop.mdls.supercard.cardsview.views.DraggableView;
import ch.coop.mdls.supercard.cardsview.views.IntroView;
import ch.coop.mdls.supercard.cardsview.views.ListPager;
import ch.coop.mdls.supercard.cardsview.views.SecureView;
import ch.coop.mdls.supercard.cardsview.views.ShadowView;
import ch.coop.mdls.supercard.cardsview.views.cards.SingleCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Over view is a combination of next controls: {@link CardScrollingView}, {@link SecureView}, {@link ButtonsView}, {@link ListPager}
 */
public class CardsViewHandler extends FrameLayout implements View.OnTouchListener, CardScrollingCallback, PagerListener,DrawableCallback, IntroView.Callback {

    private final static String TAG = CardsViewHandler.class.getSimpleName();
    /**
     * Scaled minimum fling speed in pixels per second. The UP handling computes yVelocity per 1000
     * ms, so the two compare in the same unit.
     */
    private final int minFlingVelocity;
    private View toolbar;
    private ShadowView toolbarShadowView;
    private TextView editModeButton;
    private FrameLayout editContainer;
    /**
     * Last page selected in the pager. updateData restores the pager to it, and the page listener
     * compares against it to tell the paging direction.
     */
    private int prevPagePos = 0;
    /**
     * origX and origY are reference points shared by the handle and pager paths. For the pager
     * origY is a raw screen Y; for the handle it is a Y inside the handle; animateScrollProgress
     * also overwrites it.
     */
    private float touchDownX = 0,origY,origX;
    /**
     * Direction chosen for the current pager gesture. It stays UNSET until the finger leaves a
     * small box. completeCollapse leaves it VERTICAL when the strip ends collapsed, so the next
     * pager gesture goes straight to vertical handling.
     */
    private int pagerInteractionMode = PagerIntractionModes.UNSET;
    private float yVelocity;
    /**
     * A handle touch shorter than this many milliseconds counts as a tap, and completeExpand then
     * always animates to the full overview.
     */
    private final static long HANDLE_AS_CLICK_DURATION = 200;
    private long downTimeStart;
    private VelocityTracker velocityTracker;
    private CardsViewDelegate delegate;
    private CardsViewData data;
    private CardScrollingView cardScrollingView;
    private DraggableView draggableView;
    private ShadowView shadowView;
    private ListPager pager;
    private SecureView secureView;
    /**
     * Last scroll state reported by the pager. Horizontal moves reach the card strip only while it
     * equals SCROLL_STATE_DRAGGING.
     */
    private int pagerState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Background of the card strip. Its position follows the pager's fractional page so the
     * gradient cross-fades while paging.
     */
    private final BackGradientDrawable backDrawable = new BackGradientDrawable(this);
    /**
     * Ownership flags for the current gesture. While one is set, onTouch ignores events from the
     * other view and only reports it as dragged.
     */
    private boolean isPagerTouched = false;
    private boolean isDraggableViewTouched = false;
    /**
     * Synthetic x coordinate handed to the pager or strip. It builds up from scaled finger deltas
     * from the down position, so both views travel the same visual distance.
     */
    private float calculatedX;
    /**
     * Colours of the last toolbar gradient. onUpdate compares against them to skip rebuilding a
     * drawable when nothing changed.
     */
    private int startDrawableColor;
    private int endDrawableColor;
    private ButtonsView buttonsView;

    /**
     * Set once the user dismisses the intro. After that, initIntro returns early and updateData
     * never shows the intro again on this view.
     */
    private AtomicBoolean introHidden = new AtomicBoolean(false);
    /**
     * Routes a barcode toggle from the buttons row to the card adapter by position.
     */
    private final ButtonsCallback buttonsCallback = new ButtonsCallback() {
        @Override
        public void toggleBarcode(int pos, String uuid) {
            CardAdapter adapter = (CardAdapter) cardScrollingView.getAdapter();
            adapter.toggleBarcode(pos);
        }
    };
    /**
     * Per pager page, whether the last completeCollapse aimed at the collapsed height. updateData
     * clears it whenever new data arrives.
     */
    private final SparseBooleanArray collapsedArray = new SparseBooleanArray();
    /**
     * Registered only between onAttachedToWindow and onDetachedFromWindow, so a detached view gets
     * no pager callbacks.
     */
    private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Each frame of paging moves the strip, background, secure overlay and button alpha
            // together, using the same position plus offset.
            cardScrollingView.setPageOffset(positionOffset);
            backDrawable.setCurrentPos(position+positionOffset);
            // Progress comes from the strip's current height, so the secure overlay fades
            // differently in card, overview and collapsed states.
            float progress = getProgress(getMeasuredHeight(), cardScrollingView.getLayoutParams().height);
            secureView.setOnProgress(position, positionOffset, progress, delegate);
            buttonsView.setInnerAlpha(position, positionOffset);
            if (prevPagePos > position && positionOffset != 0 && positionOffset != 1) {
                positionOffset = 1 - positionOffset;
            }
            // Pull-to-refresh is allowed only when the pager rests exactly on a page (offset 0)
            // and no intro view is attached.
            if (swipeRefreshCallback != null) {
                swipeRefreshCallback.setSwipeEnabled((positionOffset % 1) == 0 && findViewWithTag(Constants.INTRO_TAG) == null);
            }
        }

        @Override
        public void onPageSelected(int position) {
            prevPagePos = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pagerState = state;
            // Reporting only on IDLE gives one shown-card event per settled page, not one per
            // animation frame.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                reportCardShown();
            }
        }
    };

    @Nullable
    private CardsView.TouchSwipeInfo swipeRefreshCallback;

    public CardsViewHandler(Context context) {
        super(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        initializeComponents(context);
    }

    public CardsViewHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        initializeComponents(context);
    }

    public void setSwipeRefreshCallback(@Nullable CardsView.TouchSwipeInfo swipeRefreshCallback) {
        this.swipeRefreshCallback = swipeRefreshCallback;
    }

    private void initializeComponents(Context context) {
        // The strip gets this handler as its callback, which is how onDrag, onFling, scrollToPos
        // and the other overrides below are reached.
        cardScrollingView = new CardScrollingView(context, this);
        cardScrollingView.setOnDeleteButtonClickedListener(new CardAdapter.OnDeleteButtonClicked() {
            @Override
            public void onClick(int adapterPos, SingleCardView v) {
                // An out-of-range position leaves the identifier empty, and no delete event is
                // sent. The size lookup reads data, so setCurrentData must have run first.
                String uuid ="";
                int size = data.getCards().size();
                if(adapterPos >=0 && adapterPos <  size){
                    uuid = data.getCards().get(adapterPos).getIdentifier();
                }
                if(delegate!=null && !TextUtils.isEmpty(uuid)){
                    delegate.eventOccurredWithEventIdAndCardId(Constants.BUTTON_ACTION_ID_CARD_DELETED, uuid);
                }

            }

            @Override
            public CardsViewDelegate getDelegate() {
                return delegate;
            }
        });
        // When the strip stops scrolling horizontally, pull-to-refresh is re-enabled and the newly
        // centred card is reported as focused. Both happen only when a refresh callback is set.
        cardScrollingView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(swipeRefreshCallback!=null){
                    boolean enabled = cardScrollingView.getLayoutManager().canScrollHorizontally() && newState == RecyclerView.SCROLL_STATE_IDLE;
                    swipeRefreshCallback.setSwipeEnabled(enabled);
                    if(enabled){
                        reportFocusedCard();
                    }
                }

            }
        });
        buttonsView = new ButtonsView(context);
        buttonsView.setCallback(buttonsCallback);
        LayoutParams buttonsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The buttons row sits just below the scaled card: scaled card height, plus the card's top
        // offset, plus the top margin of the buttons.
        buttonsParams.topMargin = (int) (cardScrollingView.getOriginalHeight()* Constants.MAX_CARD_SCALE) + Constants.CARD_TOP + Constants.BUTTONS_TOP_MARGIN;
        buttonsParams.gravity = Gravity.TOP;
        buttonsView.setLayoutParams(buttonsParams);
        // An UNSPECIFIED measure gives the buttons row's natural height before any layout pass, so
        // the strip height can be fixed here in the constructor.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        buttonsView.measure(spec,spec);

        int buttonsHeight = buttonsView.getMeasuredHeight();
        // The strip's starting height is the same sum that getOriginalHeight computes. Handle,
        // shadow, secure overlay and pager below all start at this edge.
        int cardViewH = buttonsParams.topMargin + buttonsHeight+ Constants.BUTTONS_BOTTOM_MARGIN;

        LayoutParams correctParams = new LayoutParams(LayoutParams.MATCH_PARENT,cardViewH);
        cardScrollingView.setLayoutParams(correctParams);
        draggableView = new DraggableView(context);
        LayoutParams draggableViewParams = new LayoutParams(Constants.DRAGGABLE_WIDTH, Constants.DRAGGABLE_HEIGHT);
        draggableViewParams.topMargin = cardViewH ;
        draggableViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        draggableView.setLayoutParams(draggableViewParams);
        draggableView.setOnTouchListener(this);

        shadowView = new ShadowView(context);
        ViewGroup.MarginLayoutParams shadowLayoutParams = (ViewGroup.MarginLayoutParams) shadowView.getLayoutParams();
        shadowLayoutParams.topMargin = cardViewH;
        shadowView.setLayoutParams(shadowLayoutParams);
        // The shadow starts invisible. handleCollapseWithHeight sets its alpha to the collapse
        // progress, so it shows only while the strip shrinks.
        shadowView.setAlpha(0);

        secureView = new SecureView(context);
        secureView.setCardHeight( cardViewH);

        pager = new ListPager(context, this);
        pager.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        params.topMargin =  cardViewH;
        pager.setLayoutParams(params);

        // A placeholder adapter with empty data lets the pager lay out before setCurrentData. The
        // delegate is still null here, and setDelegate and updateData pass it on later.
        ListPagerAdapter adapter = new ListPagerAdapter(context, draggableViewParams.height, new SparseArray<>(), new SparseArray<>(), new ArrayList<>());
        // An UP from inside the list ends pager ownership of the gesture through onListActionUp.
        // Returning false leaves the event to the list.
        adapter.setListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onListActionUp(event);
                }
                return false;
            }
        });
        adapter.setDelegate(delegate);
        pager.setAdapter(adapter);
        initToolbar();
        // Order of adding sets the drawing order: the pager is at the bottom, the strip covers its
        // top, and the handle and secure overlay are drawn over everything.
        addView(pager);
        addView(cardScrollingView);
        addView(buttonsView);
        addView(shadowView);
        addView(toolbar);
        addView(draggableView);
        addView(secureView);


        ViewUtil.setBackground(cardScrollingView, backDrawable);
    }

    private void reportCardShown() {
        // With no cards there is none to report.
        if(delegate!=null && data.getCards().size()>pager.getCurrentItem()) {
            // The card model is chosen by the pager's current item, so this must run after the
            // pager is on the wanted page.
            ViewCardModel cardModel = data.getCards().get(pager.getCurrentItem());
            delegate.eventOccurredWithEventIdAndCardId(Constants.EVENT_ID_CURRENT_CARD_SHOWN, cardModel.getIdentifier());
        }
    }

    @Override
    public void reportFocusedCard(){
        // Picks the card at the pager's page and asks the strip to report it as focused. An index
        // past the end of the list sends nothing.
        int currentPos = pager.getCurrentItem();
        List<ViewCardModel> cards = data.getCards();
        if(cards.size()>currentPos){
            ViewCardModel viewCardModel = cards.get(currentPos);
            cardScrollingView.cardOnFocus(viewCardModel, delegate);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        pager.addOnPageChangeListener(changeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pager.removeOnPageChangeListener(changeListener);
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        MotionEvent event = motionEvent;
        boolean vwIsBeingDragged = false;
        // Disabled views are ignored entirely and keep no tracker state.
        if (!view.isEnabled()) {
           return false;
        } else if (view == draggableView && isPagerTouched || view == pager && isDraggableViewTouched) {
            // the other view already owns the gesture
            vwIsBeingDragged = true;
        } else {
            // The velocity tracker is created on the first event of a gesture and released on
            // ACTION_UP further down.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(motionEvent);
            float rawY = motionEvent.getRawY();
            float x = motionEvent.getX();

            boolean res;

            // Pager x is rescaled into strip space. scale is the card-plus-gap width over the view
            // width, so if that comes to 840 px of a 1000 px view, a 10 px finger move adds 8.4 px
            // to calculatedX.
            if(view == pager){
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    origX = event.getX();
                    calculatedX = origX;

                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    // UP and CANCEL are rebuilt at the final synthetic x so the strip ends its
                    // drag where the moves left it. The reference points are then reset for the
                    // next gesture.
                    event = MotionEvent.obtain(event.getDownTime(),
                            event.getEventTime(),
                            event.getAction(),
                            calculatedX,
                            event.getY(),
                            event.getMetaState());

                    origX = 0;
                    calculatedX = 0;

                }else if(event.getAction() == MotionEvent.ACTION_MOVE){

                    float moveX = event.getX();

                    float dx = moveX - origX;
                    int width = getMeasuredWidth();
                    float scale =  (width * Constants.MAX_CARD_SCALE + Constants.CARD_VIEW_GAP) /
                            (width) ;

                    calculatedX = calculatedX + dx * scale;
                    event = MotionEvent.obtain(event.getDownTime(),
                            event.getEventTime(),
                            event.getAction(),
                            calculatedX,
                            event.getY(),
                            event.getMetaState());
                }
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // touchDownX is kept so a MODE_COLLAPSED vertical move can be shifted back to
                    // the starting x.
                    touchDownX = event.getX();
                    if (view == draggableView) {
                        isDraggableViewTouched = true;
                        // The handle path measures Y in its own coordinates and notes the time of
                        // the press for tap detection in completeExpand.
                        origY = event.getY();
                        downTimeStart = System.currentTimeMillis();
                    } else if (view == pager) {
                        isPagerTouched = true;
                        // The strip gets the pager's DOWN so it starts its own drag in step. The
                        // raw Y is used because the pager itself moves as the strip's height
                        // changes.
                        cardScrollingView.emulateTouch(event);
                        origY = rawY;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (view == draggableView) {
                        // The handle's top margin follows the strip's height. So dy is the
                        // finger's distance from its grab point, and adding it to the current
                        // height each move keeps the handle under the finger.
                        float dy = event.getY() - origY;
                        float temp = 0;

                        // Within 1 dp of the original height or of the full view height, the
                        // height snaps to that bound, so the ends reach progress 0 and 1 exactly.
                        int heightProbableError = ViewUtil.dpToPx(1);
                        int viewHeight = getMeasuredHeight();
                        ViewGroup.LayoutParams lp = cardScrollingView.getLayoutParams();
                        // At or below the original height the move counts as a collapse (temp =
                        // dy), except a downward move from exactly the original height, which
                        // expands. Example with original 400 and view 1000: height 400 and dy +30
                        // gives 430, an expand; height 400 and dy −20 gives a collapse.
                        if(lp.height<=getOriginalHeight() && !(lp.height==getOriginalHeight() && dy>0)) {
                            temp = dy;
                        }else{
                            int cardScrollingHeight = Math.round(lp.height + dy);
                            if (cardScrollingHeight - heightProbableError < getOriginalHeight()) {
                                cardScrollingHeight = getOriginalHeight();
                            } else if (cardScrollingHeight + heightProbableError > viewHeight) {
                                cardScrollingHeight = viewHeight;
                            }
                            updateViewOnScrollForHeight(cardScrollingHeight);
                        }
                        // A nonzero temp means the handle is collapsing the strip, and the same
                        // rules as a vertical pager drag decide whether the move is consumed.
                        if (temp != 0) {
                            float dx = x - origX;
                            int csH = cardScrollingView.getHeight();
                            // A collapse that starts from a shrunken card view enters vertical
                            // mode directly. One that starts at the original height still has to
                            // pick a direction.
                            pagerInteractionMode = csH == getOriginalHeight()
                                    ? PagerIntractionModes.UNSET : PagerIntractionModes.VERTICAL;
                            // True when the strip already sits at either collapse limit, so a
                            // small sideways wobble there does not claim the gesture.
                            boolean isCollapseEnd = (csH == Constants.COLLAPSED_CARD_VIEW_HEIGHT || csH == getOriginalHeight());
                            boolean collapseHandled = handleCollapse(temp);
                            // The move belongs to this handler if the strip height actually
                            // changed, or if the finger moved sideways while the strip was between
                            // its limits.
                            boolean parentHandUpDownGestureAction = (collapseHandled ||
                                    (Math.round(Math.abs(origX - x)) > 0 && !isCollapseEnd));
                            res = parentHandUpDownGestureAction ||
                                    (Math.abs(dx) > Math.abs(temp) && cardScrollingView.getMode() != CardMode.MODE_CARD);
                            vwIsBeingDragged = res;
                            return vwIsBeingDragged;
                        }
                    } else if (view == pager && isPagerTouched) {
                        if (pagerInteractionMode == PagerIntractionModes.UNSET) {
                            float dx =Math.abs(x - origX);
                            float dy = Math.abs(rawY - origY);
                            // The direction is undecided until the finger leaves a 10 px box. The
                            // 1.5 factor favours horizontal: dx 8, dy 11 gives 12 > 11, so the
                            // gesture pages (horizontal) rather than collapses (vertical).
                            float delta = 10;
                            if (dx > delta || dy > delta) {
                                pagerInteractionMode = dx * 1.5f > dy
                                        ? PagerIntractionModes.HORIZONTAL : PagerIntractionModes.VERTICAL;
                            } else {
                                // Until the direction is chosen, the move is not consumed, so the
                                // pager keeps getting it.
                                return false;
                            }
                        }
                        if (pagerInteractionMode == PagerIntractionModes.HORIZONTAL) {
                            // Horizontal moves go to the card strip only in MODE_CARD, and only while
                            // the pager itself is dragging. Otherwise the pager keeps the move and
                            // origX follows the finger.
                            boolean handleScroll = pagerState == ViewPager.SCROLL_STATE_DRAGGING;
                            res = cardScrollingView.getMode() == CardMode.MODE_CARD && handleScroll;
                            if (res) {
                                cardScrollingView.emulateTouch(event);
                            } else {
                                // The pager keeps the move, and the event still passes through
                                // FrameLayout's own touch handling.
                                super.onTouchEvent(event);
                                origX = x;
                                vwIsBeingDragged = handleScroll;
                                return vwIsBeingDragged;
                            }
                        } else if (pagerInteractionMode == PagerIntractionModes.VERTICAL) {
                            // Vertical moves are incremental: origY moves to the finger each time.
                            // So raw Y going from 500 to 480 gives dy −20 and shrinks the strip by
                            // 20 px.
                            float dx = x - origX;
                            float dy = rawY - origY;
                            origY = rawY;
                            int csH = cardScrollingView.getHeight();
                            boolean isCollapseEnd = (csH == Constants.COLLAPSED_CARD_VIEW_HEIGHT || csH == getOriginalHeight());
                            boolean collapseHandled = handleCollapse(dy);
                            boolean parentHandUpDownGestureAction = (collapseHandled ||
                                    (Math.round(Math.abs(origX - x)) > 0 && !isCollapseEnd));
                            if(!parentHandUpDownGestureAction && cardScrollingView.getMode() == CardMode.MODE_COLLAPSED){
                                // In MODE_COLLAPSED the inner list owns vertical scrolling. The event is
                                // shifted back to the down X, so the pager does not also move
                                // sideways. Returning false lets the list handle it.
                                motionEvent.offsetLocation(touchDownX-motionEvent.getX(), 0);
                                return false;
                            }
                            boolean res2 = parentHandUpDownGestureAction ||
                                    (Math.abs(dx) > Math.abs(dy) && cardScrollingView.getMode() != CardMode.MODE_CARD);
                            vwIsBeingDragged = res2;
                            return vwIsBeingDragged;
                        }
                        // Once a direction is chosen, origX follows the finger so the next move's
                        // dx is only the new movement.
                        if (pagerInteractionMode != PagerIntractionModes.UNSET) {
                            origX = x;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Velocity is in pixels per second; positive means downward. completeExpand
                    // and completeCollapse read the stored yVelocity to detect a fling.
                    velocityTracker.computeCurrentVelocity(1000);
                    yVelocity = velocityTracker.getYVelocity();
                    origY = 0;
                    if (view == draggableView) {
                        isDraggableViewTouched = false;
                        //scroll handling
                        int viewHeight = getMeasuredHeight();

                        ViewGroup.LayoutParams lp = cardScrollingView.getLayoutParams();
                        int cardViewHeight = lp.height;
                        // A handle release at or above the original height settles the expand.
                        // Below it, the strip is settling a collapse.
                        if (cardViewHeight >= getOriginalHeight()) {
                            float progress = getProgress(viewHeight, cardViewHeight);
                            long currDuration = System.currentTimeMillis() - downTimeStart;
                            downTimeStart = 0;
                            // True means the strip was already at an end and the press was no tap,
                            // so nothing animates and the event is consumed here.
                            boolean result = completeExpand(progress, currDuration);
                            if(result){
                                return true;
                            }else{
                                break;
                            }
                        } else {
                            completeCollapse();
                        }
                    } else if (view == pager) {
                        if (isPagerTouched) {
                            cardScrollingView.emulateTouch(event);
                            // A vertical pager gesture snaps the strip to collapsed or original
                            // height. Pull-to-refresh comes back only when the strip is no longer
                            // below the original height.
                            if (pagerInteractionMode == PagerIntractionModes.VERTICAL) {
                                velocityTracker.computeCurrentVelocity(1000);
                                completeCollapse();
                                if(swipeRefreshCallback!=null) {
                                    int h = cardScrollingView.getLayoutParams().height;
                                    swipeRefreshCallback.setSwipeEnabled(h>=getOriginalHeight());
                                }
                            } else {
                                // Horizontal or undecided gestures always reset the direction. A
                                // vertical one is reset by completeCollapse, and only when it ends
                                // at the original height.
                                pagerInteractionMode = PagerIntractionModes.UNSET;
                            }

                        }
                        isPagerTouched = false;
                        origX = 0;
                    }
                    break;

            }

            // Only UP releases the tracker. Every other action keeps it for the rest of the
            // gesture.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
            }
            super.onTouchEvent(event);
            // The handle keeps receiving the gesture (true). The pager gets false so it still
            // processes the event itself.
            vwIsBeingDragged = view != pager;
        }
        return vwIsBeingDragged;
    }

    /**
     * Decides how a handle release ends. If progress is at 0 or 1 and the press lasted at least
     * 200 ms, there is nothing to animate. Otherwise it animates to the overview on a downward
     * fling, past halfway, or on a tap, and back otherwise. Example: progress 0.3 held for 400 ms
     * with a slow release goes to 0; a 120 ms tap at progress 0 goes to 1.
     */
    private boolean completeExpand(float progress, long currDuration) {
        boolean result;
        if(((progress<=0) || (progress>=1)) && (currDuration>=HANDLE_AS_CLICK_DURATION)){
            cardScrollingView.clearUpScrollDataIfNeeded();
            result = true;
        }else {
            float from = progress;
            float to;
            if((yVelocity > minFlingVelocity) || (progress >= 0.5) || (currDuration < HANDLE_AS_CLICK_DURATION)){
                to = 1;
            } else {
                to = 0;
            }
            result = false;
            animateScrollProgress(from, to, -1);
        }
        return result;
    }

    /**
     * Animates the strip between two progress values over 150 ms, calling
     * updateViewOnScrollForHeight on each frame. A toPos of −1 keeps the current page; any other
     * value jumps the pager there without animation and reports the card first.
     */
    public void animateScrollProgress(final float from, final float to, int toPos) {
        if(toPos!=-1){
            pager.setCurrentItem(toPos, false);
            reportCardShown();
        }
        int viewHeight = getMeasuredHeight();
        final int fromViewHeight = getViewHeightForProgress(viewHeight, from);
        origY = fromViewHeight;
        final int toViewHeight = getViewHeightForProgress(viewHeight, to);
        final AnimatorCompat a = AnimatorCompat.provideAnimator();
        a.setDuration(150).setUpdateListener(new AnimatorCompat.AnimatorCompatUpdateListener() {
            @Override
            public void onUpdate(float progress) {
                float requiredHeight = (fromViewHeight + (toViewHeight - fromViewHeight) * progress);
                updateViewOnScrollForHeight(Math.round(requiredHeight));
                // Scroll data is cleared only on the last frame, and only when the target is a
                // rest state (0 or 1), after the strip has finished its layout.
                if (progress == 1f && (to == 0 || to ==1 )) {
                    cardScrollingView.waitForLayouting();
                    cardScrollingView.clearUpScrollDataIfNeeded();
                }
            }
        }).start();
    }


    /**
     * Inverse of getProgress. With a view height of 1000 and an original height of 400, progress
     * 0.5 gives 700, and a negative progress gives a height below the original.
     */
    private int getViewHeightForProgress(int viewHeight, float progress) {
        int orH = getOriginalHeight();
        return (int) ((viewHeight - orH) * progress + orH);
    }

    @Override
    public int getOriginalHeight() {
        return (int) (cardScrollingView.getOriginalHeight()*Constants.MAX_CARD_SCALE + Constants.CARD_TOP + Constants.BUTTONS_TOP_MARGIN+ buttonsView.getMeasuredHeight()+Constants.BUTTONS_BOTTOM_MARGIN);
    }

    /**
     * Maps a strip height to progress: 0 at the original height, 1 at the full view height,
     * negative below the original. With view 1000 and original 400, a strip of 250 gives 1 −
     * 750/600 = −0.25.
     */
    private float getProgress(int viewHeight, int cardViewHeight) {
        return 1.0f - (float)(viewHeight - cardViewHeight)/ (viewHeight - getOriginalHeight());
    }

    /**
     * Lays out the expand side (progress 0 to 1). Swipe, secure fade and toolbar update run on
     * every call; everything else runs only when the height actually changes.
     */
    private void updateViewOnScrollForHeight(int requiredHeight) {
        int viewHeight = getMeasuredHeight();
        float progress = getProgress(viewHeight, requiredHeight);
        if(swipeRefreshCallback!=null) {
            swipeRefreshCallback.setSwipeEnabled(progress == 0);
        }
        // The secure overlay fades ten times faster than the expand: progress 0.05 leaves alpha
        // 0.5, and from 0.1 on it is fully hidden.
        secureView.updateAlpha(1,1-10*progress);

        updateToolbar(progress);
        CardAdapter adapter = (CardAdapter) cardScrollingView.getAdapter();
        // Leaving the full overview in any way turns delete mode off and resets the edit button's
        // label.
        if(adapter.isDeleteModeEnabled() && progress<1){
            cardScrollingView.setDeleteModeEnabled(false);
            updateEditButton();
        }
        ViewGroup.LayoutParams lp = cardScrollingView.getLayoutParams();
        if (lp.height != requiredHeight) {
            lp.height = requiredHeight;
            cardScrollingView.setLayoutParams(lp);
            cardScrollingView.setProgress(progress);
            // At the card rest state the strip drops its scroll data. At the full overview, pins
            // on the cards and the buttons row are removed.
            if(progress==0) {
                cardScrollingView.waitForLayouting();
                cardScrollingView.clearUpScrollDataIfNeeded();
            }else if(progress == 1){
                adapter.dropPins();
                buttonsView.clearPin();
            }
            cardScrollingView.waitForLayouting();
            buttonsView.setProgress(progress);

            // The handle and shadow follow the strip's bottom edge so they stay attached while it
            // grows.
            MarginLayoutParams draggableViewLayoutParams = (LayoutParams) draggableView.getLayoutParams();
            draggableViewLayoutParams.topMargin = requiredHeight;
            draggableView.setLayoutParams(draggableViewLayoutParams);

            ViewGroup.MarginLayoutParams shadowLayoutParams = (LayoutParams) shadowView.getLayoutParams();
            shadowLayoutParams.topMargin = requiredHeight;
            shadowView.setLayoutParams(shadowLayoutParams);
            ((ListPagerAdapter) pager.getAdapter()).enableInnerScroll(cardScrollingView.getMode() == CardMode.MODE_COLLAPSED);
        }
    }

    /**
     * Turns a vertical delta into a collapse step. Growing (dy > 0) is refused while the current
     * page's list is not scrolled to its first item, so pulling down scrolls the list back first.
     * Without a list view for the page there is no such limit.
     */
    private boolean handleCollapse(float dy) {
        boolean res;
        LayoutParams cardLP = (LayoutParams) cardScrollingView.getLayoutParams();
        RecyclerView recyclerView = ((ListPagerAdapter) pager.getAdapter()).getViewForPos(pager.getCurrentItem());
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            if(dy>0 && firstVisible!=0){
                return false;
            }
        }
        int height = Math.round(cardLP.height + dy);
        res = handleCollapseWithHeight(height);
        return res;
    }

    /**
     * Applies a collapse-side height and lays out every child from it. The height snaps within 6
     * px to the original or collapsed height and is clamped between them. Returns true only if the
     * height changed. Example with original 400 and collapsed 100: 250 gives invCollapseProgr 0.5
     * and collapseProgress 0.5.
     */
    private boolean handleCollapseWithHeight(int height){
        LayoutParams cardLP = (LayoutParams) cardScrollingView.getLayoutParams();
        boolean result;
        int origH = getOriginalHeight();
        // Any height below the original blocks pull-to-refresh, so a refresh cannot start
        // mid-collapse.
        if(height<origH) {
            if(swipeRefreshCallback!=null) {
                swipeRefreshCallback.setSwipeEnabled(false);
            }
        }
        int heightProbableError = 6;
        if (height + heightProbableError > origH) {
            height = origH;
        } else if (height - heightProbableError < Constants.COLLAPSED_CARD_VIEW_HEIGHT) {
            height = Constants.COLLAPSED_CARD_VIEW_HEIGHT ;
        }
        if (cardLP.height != height) {
            cardLP.height = height;
            cardScrollingView.setLayoutParams(cardLP);
            float invCollapseProgr = (float) (height - Constants.COLLAPSED_CARD_VIEW_HEIGHT) / (origH - Constants.COLLAPSED_CARD_VIEW_HEIGHT);
            final float collapseProgress = 1.0f - invCollapseProgr;
            cardScrollingView.setCollapseProgress(collapseProgress);
            if (height >= origH) {
                cardScrollingView.clearUpScrollDataIfNeeded();
            }
            // The buttons can be used only at full original height, not while partly collapsed.
            buttonsView.setEnabled(height >= origH);



            draggableView.setAlpha(invCollapseProgr);
            LayoutParams draggableViewLayoutParams = (LayoutParams) draggableView.getLayoutParams();
            draggableViewLayoutParams.topMargin = height;
            draggableView.setLayoutParams(draggableViewLayoutParams);

            shadowView.setAlpha(collapseProgress);
            LayoutParams shadowViewLayoutParams = (LayoutParams) shadowView.getLayoutParams();
            shadowViewLayoutParams.topMargin = height;
            shadowView.setLayoutParams(shadowViewLayoutParams);

            LayoutParams pagerLayoutParams = (LayoutParams) pager.getLayoutParams();

            // With the handle hidden (locked cards), the pager always takes the fully collapsed
            // offset below the strip, whatever the collapse progress.
            float mult = collapseProgress;
            if(draggableView.getVisibility() == View.GONE){
                mult = 1;
            }
            // The pager's top edge is the strip's bottom minus an offset that grows with collapse
            // progress. At the original height the pager sits flush below the strip; fully
            // collapsed it rises by the whole offset.
            pagerLayoutParams.topMargin = (int) (height - (((ListPagerAdapter) pager.getAdapter()).getTopPadding() + ViewUtil.dpToPx(16) - Constants.PAGER_COLLAPSED_TOP)
                    * mult);
            pager.setLayoutParams(pagerLayoutParams);
            ((ListPagerAdapter) pager.getAdapter()).enableInnerScroll(cardScrollingView.getMode() == CardMode.MODE_COLLAPSED);
            buttonsView.setAlpha(invCollapseProgr);
            LayoutParams buttonsViewLayoutParams = (LayoutParams) buttonsView.getLayoutParams();
            // The buttons row is kept bottom-aligned inside the strip as it shrinks while it fades
            // out.
            buttonsViewLayoutParams.topMargin = height -( buttonsView.getMeasuredHeight() + Constants.BUTTONS_BOTTOM_MARGIN);
            buttonsView.setLayoutParams(buttonsViewLayoutParams);


            LayoutParams updatedLayoutParams = (LayoutParams) secureView.getLayoutParams();
            // The secure overlay sits 20 dp below the strip at full height and slides up by its
            // own height plus 15 dp as the strip collapses.
            updatedLayoutParams.topMargin = (int) (height + ViewUtil.dpToPx(20) * (invCollapseProgr) - (secureView.getMeasuredHeight()+ViewUtil.dpToPx(15)) * (collapseProgress));
            secureView.setLayoutParams(updatedLayoutParams);

            // The toolbar belongs only to the overview, so any collapse-side layout hides it.
            ViewUtil.setAlpha(toolbar, 0);
            ViewUtil.setAlpha(toolbarShadowView, 0);
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    @Override
    public void onDrag(MotionEvent event) {
        if (!isPagerTouched) {
            MotionEvent e = event;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                origX = event.getX();
                calculatedX = origX;

            } else if(event.getAction() == MotionEvent.ACTION_UP){
                e = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(),
                        event.getAction(),
                        calculatedX,
                        event.getY(),
                        event.getMetaState());

                origX = 0;
                calculatedX = 0;

            }else if(event.getAction() == MotionEvent.ACTION_MOVE) {

                float moveX = event.getX();

                float dx = moveX - origX;
                int width = getMeasuredWidth();
                float scale = (width) /
                        (width * Constants.MAX_CARD_SCALE + Constants.CARD_VIEW_GAP);

                calculatedX = calculatedX + dx * scale;
                e = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(),
                        event.getAction(),
                        calculatedX,
                        event.getY(),
                        event.getMetaState());
                origX = event.getX();
            }
            pager.onEmulateTouchEvent(e);
        }
    }

    @Override
    public void scrollToPos(int pos) {
        pager.setCurrentItem(pos, true);
    }

    @Override
    public boolean isPagerDragging() {
        // Reports whether the pager owns the current touch gesture, not the pager's own scroll
        // state.
        return isPagerTouched;
    }

    @Override
    public int getPagerPos() {
        return pager.getCurrentItem();
    }

    @Override
    public void disablePinFor(int adapterPos) {
        buttonsView.disablePinForPos(adapterPos);
    }

    //callback from pager
    public void onListActionUp(MotionEvent event) {
        if(isPagerTouched){
            cardScrollingView.emulateTouch(event);
        }
        isPagerTouched =false;
        origX = 0;
    }

    /**
     * Hit-tests the handle in this view's coordinates. Its bounds are strict, so a touch exactly
     * on an edge misses.
     */
    public boolean isDraggableViewTouched(MotionEvent event) {
        if (draggableView != null) {

            float x = event.getX();
            float y = event.getY();

            return x > draggableView.getLeft() && x < draggableView.getRight() && y > draggableView.getTop() && y < draggableView.getBottom();
        }

        return false;
    }

    //called from pager view
    @Override
    public void onFling(float velocity, float deltaX, int finalPos) {
        cardScrollingView.emulateFling(velocity, deltaX, finalPos);
    }

    /**
     * Toolbar alpha follows progress. When the strip gives transition data, the fade starts only
     * once the card passes just under the toolbar. Example: progressForTop 0.6 and progress 0.8
     * give (0.2)/(0.4) = 0.5. Values below the start clamp to 0.
     */
    private void updateToolbar(float progress) {
        TransitionData mainViewTransitionData = cardScrollingView.getMainViewTransitionData();
        float alpha;
        if(mainViewTransitionData!=null){
            int fadeInStart = Constants.TOOLBAR_HEIGHT - ViewUtil.dpToPx(5);
            float progressForTop = mainViewTransitionData.getProgressFromTop(fadeInStart);
            alpha = (progress - progressForTop) / (1 - progressForTop);
            if(alpha<0){
                alpha = 0;
            }
        }else {
            alpha = progress;
        }
        ViewUtil.setAlpha(toolbar, alpha);
        ViewUtil.setAlpha(toolbarShadowView, alpha);
    }

    private void initToolbar() {
        // The toolbar is inflated without attaching so initializeComponents can add it in the
        // chosen drawing order.
        toolbar = LayoutInflater.from(getContext()).inflate( R.layout.cards_view_toolbar, this, false);
        ViewUtil.setAlpha(toolbar,0);
        editModeButton = (TextView) toolbar.findViewById(R.id.edit_mode);

        editContainer = (FrameLayout) toolbar.findViewById(R.id.edit_container);
        ViewUtil.setHorizontalPadding(editModeButton, Constants.EDIT_MODE_TEXT_MARGIN);
        editModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CardAdapter adapter = (CardAdapter) cardScrollingView.getAdapter();
                CardHolderLayoutManager manager = (CardHolderLayoutManager) cardScrollingView.getLayoutManager();
                // Edit toggles delete mode only when the overview is fully open and the data
                // allows editing.
                if(adapter!=null && manager!=null && manager.getCurrentProgress()==1 && data.isShowEditDone()){
                    boolean mode = !adapter.isDeleteModeEnabled();
                    cardScrollingView.setDeleteModeEnabled(mode);
                    updateEditButton();
                }
            }
        });
        toolbarShadowView = (ShadowView) toolbar.findViewById(R.id.toolbar_shadow);
        ViewUtil.setAlpha(toolbarShadowView,0);
    }

    private void updateEditButton() {
        CardAdapter adapter = (CardAdapter) cardScrollingView.getAdapter();
        // The label shows the action the next tap performs: done while delete mode is on, edit
        // otherwise.
        boolean mode = adapter.isDeleteModeEnabled();
        editModeButton.setText(mode ? R.string.done_mode_text : R.string.edit_mode_text);
    }

    private void completeCollapse(){
        completeCollapse(false);
    }
    /**
     * Snaps the strip after a vertical gesture. A fling up (negative velocity) collapses, a fling
     * down restores the original height, and otherwise the nearer end wins. With original 400 and
     * collapsed 100, a height of 300 goes to 400 and a height of 200 goes to 100. isExpand forces
     * the original height.
     */
    private void completeCollapse(final boolean isExpand) {
        final int height = cardScrollingView.getHeight();
        final int from = height;
        final int to;
        if(yVelocity < -minFlingVelocity){
            to = Constants.COLLAPSED_CARD_VIEW_HEIGHT;
        }else if(yVelocity > minFlingVelocity){
            to = getOriginalHeight();
        }else{
            if(getOriginalHeight() - height > height - Constants.COLLAPSED_CARD_VIEW_HEIGHT){
                to = Constants.COLLAPSED_CARD_VIEW_HEIGHT;
            }else{
                to = getOriginalHeight();
            }
        }
        // The target is recorded for the current page, also when isExpand overrides the animation
        // target.
        collapsedArray.put(pager.getCurrentItem(), to == Constants.COLLAPSED_CARD_VIEW_HEIGHT);
        // Already resting at an end without a forced expand, nothing animates. Only the
        // original-height case resets the direction; a collapsed strip keeps VERTICAL mode.
        if((height == Constants.COLLAPSED_CARD_VIEW_HEIGHT || height==getOriginalHeight()) && !isExpand) {
            if (height != Constants.COLLAPSED_CARD_VIEW_HEIGHT) {
                pagerInteractionMode = PagerIntractionModes.UNSET;
            }
        }else {
            final int finalTo = isExpand ? getOriginalHeight() : to;
            AnimatorCompat a = AnimatorCompat.provideAnimator();
            a.setDuration(150).setUpdateListener(new AnimatorCompat.AnimatorCompatUpdateListener() {
                @Override
                public void onUpdate(float progress) {
                    float requiredHeight = (from + (finalTo - from) * progress);
                    handleCollapseWithHeight(Math.round(requiredHeight));
                    // On the last frame the direction is released unless the strip ended
                    // collapsed.
                    if (progress == 1f) {
                        if (finalTo != Constants.COLLAPSED_CARD_VIEW_HEIGHT) {
                            pagerInteractionMode = PagerIntractionModes.UNSET;
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void onUpdate(int startColor, int endColor, int bottomColor) {
        draggableView.setBackgroundColor(endColor);
        final int calcEnd = ColorUtil.transformBottomColor(startColor, bottomColor, Constants.TOOLBAR_HEIGHT/Constants.DISPLAY_HEIGHT);
        if(startColor!=startDrawableColor || calcEnd!=endDrawableColor){
            endDrawableColor = calcEnd;
            startDrawableColor = startColor;
            Drawable cacheDrawable = editContainer.getBackground();
            Drawable newBackgroundDrawable;
            // An existing GradientDrawable is mutated before recolouring so other users of the
            // same drawable state keep their colours. setColors needs API 16, so older devices get
            // a new drawable.
            if(cacheDrawable!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && cacheDrawable instanceof GradientDrawable){
                cacheDrawable.mutate();
                ((GradientDrawable) cacheDrawable).setColors(new int[]{startColor,calcEnd});
                newBackgroundDrawable = cacheDrawable;
            }else {
                newBackgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{startColor, calcEnd});
            }
            ViewUtil.setBackground(editContainer, newBackgroundDrawable);
            toolbarShadowView.setColor(calcEnd);
        }
    }

    /**
     * Replaces the data and rebuilds every child from it. A null value becomes an empty
     * CardsViewData in updateData.
     */
    public void setCurrentData(CardsViewData cardsViewData) {
        data = cardsViewData;
        updateData();
    }

    /**
     * The delegate is passed to each child that sends events and to the current pager adapter.
     * updateData passes it to each new adapter it creates.
     */
    public void setDelegate(CardsViewDelegate del) {
        delegate = del;
        buttonsView.setDelegate(del);
        cardScrollingView.setDelegate(del);
        ((ListPagerAdapter)pager.getAdapter()).setDelegate(del);
    }

    /**
     * Returns to the card state unless the strip is in grid mode, and turns delete mode off when
     * the overview is fully open.
     */
    public void reset() {
        CardAdapter adapter = (CardAdapter) cardScrollingView.getAdapter();
        CardHolderLayoutManager manager = (CardHolderLayoutManager) cardScrollingView.getLayoutManager();
        if (manager.getMode() != CardMode.MODE_GRID) {
            showView(CardViewType.CardView);
        }
        if (adapter != null && manager.getCurrentProgress() == 1) {
            boolean mode = adapter.isDeleteModeEnabled();
            if(mode){
                cardScrollingView.setDeleteModeEnabled(false);
                updateEditButton();
            }
        }
    }

    public void pullToRefreshHasEnded(){
        if(swipeRefreshCallback!=null) {
            swipeRefreshCallback.endRefresh();
        }
    }

    /**
     * Moves between states from the strip's progress. Going to CardView from the overview animates
     * back to 0 on the current page; from a collapsed strip it forces an expand. Going to OverView
     * from a collapsed strip first jumps to the original height, then animates to 1.
     */
    public void showView(CardViewType type) {
        float progress = cardScrollingView.getProgress();
        if (type == CardViewType.CardView && progress != 0) {
            if (progress > 0) {
                int page = pager.getCurrentItem();
                animateScrollProgress(progress, 0,page);
                cardScrollingView.initializeBackTransition(page);
            } else {
                completeCollapse(true);
            }
        } else if (type == CardViewType.OverView && progress != 1) {
            int page = pager.getCurrentItem();
            if (progress < 0) {
                handleCollapseWithHeight(getOriginalHeight());
            }
            animateScrollProgress(progress, 1, page);
        }
    }

    /**
     * Rebuilds all children from data in order: page choice first, then buttons, background, a new
     * pager adapter, secure overlay, pager page, strip data, heights, and the intro last.
     */
    private void updateData() {
        if (data == null) {
            data = new CardsViewData();
        }
        collapsedArray.clear();
        // A page past the end of the new list falls back to the last index.
        if (prevPagePos >= data.getCards().size()) {
            prevPagePos = data.getCards().size() - 1;
        }
        // A preselected card identifier is applied only in MODE_CARD.
        if (!TextUtils.isEmpty(data.getSelectedCardIdentifier()) && cardScrollingView.getMode() == CardMode.MODE_CARD) {
            for (int i = 0; i < data.getCards().size(); i++) {
                ViewCardModel cm = data.getCards().get(i);
                if (TextUtils.equals(cm.getIdentifier(), data.getSelectedCardIdentifier())) {
                    prevPagePos = i;
                    break;
                }
            }
        }
        buttonsView.setData(data.getButtonsData(), data.getIdentifiers(), prevPagePos);
        backDrawable.updateData(data.getBackgroundGradients(), data.getBackgroundGradient());
        backDrawable.setCurrentPos(prevPagePos);
        // A new adapter is built on every data change, so the listener and delegate have to be
        // attached to it again.
        ListPagerAdapter adapter = new ListPagerAdapter(getContext(), draggableView.getLayoutParams().height,
                data.getListData(), data.getIdentifiers(),data.getDefaultColors());
        adapter.setListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onListActionUp(event);
                }
                return false;
            }
        });
        adapter.setDelegate(delegate);
        ViewUtil.applyFont(editModeButton, data.getOverviewNavigationFontStyle());
        pager.setAdapter(adapter);
        secureView.setData(data.getSecureImages(), data.getSecureVisibilityList(), data.getFontStyleList(),delegate);
        // Progress is read from the strip's height before the heights are reset below, so the
        // current state survives the data change.
        float progress = getProgress(getMeasuredHeight(), cardScrollingView.getLayoutParams().height);
        secureView.setOnProgress(prevPagePos,0, progress, delegate);
        pager.setCurrentItem(prevPagePos, false);
        reportCardShown();
        // The strip gets its cards only after the pager is on the page, so both start on the same
        // card.
        cardScrollingView.setData(data.getCards(), prevPagePos, data.isContainsNonSupportedCards(),data.getNonSupportedCardsButton());
        editModeButton.setVisibility(data.isShowEditDone() ? VISIBLE : GONE);

        reportFocusedCard();

        if(!data.isShowEditDone()){
            cardScrollingView.setDeleteModeEnabled(false);
            updateEditButton();
        }

        IntroModel introductionScreen = data.getIntroductionScreen();
        // The intro shows when the data enables it and the user has not dismissed it in this view.
        // Pull-to-refresh stays off while it shows.
        final boolean isIntroShow = introductionScreen!=null && introductionScreen.isEnabled() && !introHidden.get();
        if(swipeRefreshCallback!=null) {
            swipeRefreshCallback.setSwipeEnabled(!isIntroShow);
        }
        boolean isLocked = false;
        // One locked card is enough to hide the handle and secure overlay and pin the strip at the
        // original height.
        for(ViewCardModel cardModel : data.getCards()) {
            CardLayoutType layoutType = cardModel.getLayoutType();
            if(layoutType == CardLayoutType.Locked){
                isLocked = true;
                break;
            }
        }
        draggableView.setVisibility(isLocked ? GONE : VISIBLE);
        secureView.setVisibility(isLocked ? GONE : VISIBLE);
        FrameLayout.LayoutParams pagerLayoutParams = (LayoutParams) pager.getLayoutParams();
        int pagerTopMargin;
        if(isLocked){
            handleCollapseWithHeight(getOriginalHeight());
            pagerTopMargin = getOriginalHeight()  - (((ListPagerAdapter) pager.getAdapter()).getTopPadding() + ViewUtil.dpToPx(16) - Constants.PAGER_COLLAPSED_TOP);
        }else {
            int height = cardScrollingView.getHeight();
            // Zero or positive progress (card or overview) keeps at least the original height with
            // the pager right below it. Negative progress keeps the collapsed height and uses the
            // same pager offset formula as handleCollapseWithHeight.
            if(progress>=0) {
                if(height< getOriginalHeight()) {
                    height= getOriginalHeight();
                }
                updateViewOnScrollForHeight(height);
                pagerTopMargin = getOriginalHeight();
            }else {
                if(height< Constants.COLLAPSED_CARD_VIEW_HEIGHT) {
                    height = Constants.COLLAPSED_CARD_VIEW_HEIGHT;
                }
                //COLLAPSED CARD
                handleCollapseWithHeight(height);
                final float collapseProgress = 1.0f - (float)(height - Constants.COLLAPSED_CARD_VIEW_HEIGHT) / (getOriginalHeight() - Constants.COLLAPSED_CARD_VIEW_HEIGHT);
                pagerTopMargin = (int) (height - (((ListPagerAdapter) pager.getAdapter()).getTopPadding() + ViewUtil.dpToPx(16) - Constants.PAGER_COLLAPSED_TOP)
                        * collapseProgress);
            }
        }
        pagerLayoutParams.topMargin = pagerTopMargin;
        pager.setLayoutParams(pagerLayoutParams);

        // Showing the intro resets the strip to its original height and moves the strip and pager
        // back to the first card.
        if(isIntroShow){
            if(progress>=0){
                updateViewOnScrollForHeight(getOriginalHeight());
            }else {
                handleCollapseWithHeight(getOriginalHeight());
            }
            cardScrollingView.scrollToPosition(0, true);
            pager.setCurrentItem(0,false);
            initIntro(getContext(), introductionScreen);
        }else{
            View v = findViewWithTag(Constants.INTRO_TAG);
            if(v!=null){
                removeView(v);
            }
        }
    }

    /**
     * Sends the current card's pull-to-refresh action to the delegate. Returns false when there is
     * no delegate, the page is out of range, or the card has no such action, so the caller can end
     * the refresh itself.
     */
    public boolean onSwipeToRefresh() {
        boolean delegateDefined = false;
        if(delegate!=null){
            int currentPos = pager.getCurrentItem();
            if(currentPos>=0 && currentPos<data.getCards().size()) {
                ViewCardModel viewData = data.getCards().get(currentPos);
                ActionButtonModel pullToRefr = viewData.getPullToRefreshActionData();
                if(delegate!=null && pullToRefr!=null) {
                    delegate.eventOccurredWithEventIdAndCardId(pullToRefr.getActionId(), viewData.getIdentifier());
                    delegateDefined = true;
                }
            }
        }
        return delegateDefined;
    }

    public int getMode() {
        return cardScrollingView.getMode();
    }

    /**
     * At most one intro is attached, found by its tag. It is placed at the handle's top margin,
     * which is the strip's bottom edge.
     */
    public void initIntro(Context context, IntroModel introductionScreen) {
        if (introHidden.get()) {
            return;
        }
        if(findViewWithTag(Constants.INTRO_TAG)!=null){
            return;
        }
        IntroView introView = new IntroView(context);
        introView.setData(introductionScreen);
        introView.setCallback(this);
        introView.setTag(Constants.INTRO_TAG);
        MarginLayoutParams markerLParams = (MarginLayoutParams) draggableView.getLayoutParams();
        introView.setCardViewHeight(markerLParams.topMargin);
        addView(introView);
    }

    @Override
    public void onHideClicked(String engageEventId) {
        if(introHidden.get() || delegate==null) {
            return;
        }
        introHidden.set(true);
        delegate.eventOccurred(engageEventId);
        View v = findViewWithTag(Constants.INTRO_TAG);
        if(v!=null){
            removeView(v);
            if(swipeRefreshCallback!=null){
                swipeRefreshCallback.setSwipeEnabled(true);
            }
        }
    }
}
