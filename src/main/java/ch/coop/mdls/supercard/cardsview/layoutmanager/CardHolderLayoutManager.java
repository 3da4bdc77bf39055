/*
 * Lays out card views in a RecyclerView in two resting arrangements, a horizontal row of cards and
 * a vertical grid, and blends between them while a progress value moves. onLayoutChildren either
 * walks forward from a starting ViewData through the shared Layouter, or, once transition data
 * exists, places each card at its TransitionData frame interpolated by currentProgress.
 * setProgress sets the mode and builds that transition data from the tallest attached child;
 * clearUpScrollDataIfNeeded and the clearTransitionData flag drop it after the next layout pass.
 * Scrolling goes to ScrollHandler, which moves the visible-position counters through the increment
 * and decrement callbacks, and onFling snaps to a card and asks the owning view to page and
 * scroll.
 */
package ch.coop.mdls.supercard.cardsview.layoutmanager;

import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import ch.coop.mdls.supercard.cardsview.constants.CardMode;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.layouter.Layouter;
import ch.coop.mdls.supercard.cardsview.layouter.LayouterCallback;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutType;
import ch.coop.mdls.supercard.cardsview.model.TransitionData;
import ch.coop.mdls.supercard.cardsview.model.ViewCardModel;
import ch.coop.mdls.supercard.cardsview.model.ViewData;
import ch.coop.mdls.supercard.cardsview.scroller.ScrollHandler;
import ch.coop.mdls.supercard.cardsview.scroller.ScrollHandlerCallback;
import ch.coop.mdls.supercard.cardsview.util.OnCardClick;
import ch.coop.mdls.supercard.cardsview.util.RotationAnimator;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;
import ch.coop.mdls.supercard.cardsview.views.CardScrollingView;
import ch.coop.mdls.supercard.cardsview.views.cards.SingleCardView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Modes: 1 = cards, 2 = transition, 3 = overview, 4 = collapsing back.
 */
public class CardHolderLayoutManager extends RecyclerView.LayoutManager implements LayouterCallback,ScrollHandlerCallback,OnCardClick{
    private CardsViewDelegate delegate;
    /**
     * Adapter positions of the first and last placed card. ScrollHandler moves them through the
     * increment and decrement callbacks, and onLayoutChildren and scrollToPosition reset them.
     */
    private int firstVisiblePos=0,lastVisiblePos=0;
    /**
     * Read and cleared on the first layout pass, so the card-view-shown event from
     * onLayoutChildren reaches the delegate once.
     */
    private AtomicBoolean isFirstTime = new AtomicBoolean(true);
    /**
     * Range from the latest onItemsUpdated call; a second call before layout replaces the first.
     * The next layout rebinds cached views inside it, then both go back to 0.
     */
    private int updateStartPos,updateCount;
    /**
     * Picks the scroll axis, the scale formula in layoutDecorated and the path onLayoutChildren
     * takes; setProgress is what changes it.
     */
    private int currentMode=CardMode.MODE_CARD;
    public float getCurrentProgress() {
        return currentProgress;
    }
    /**
     * Set by waitingForLayouting and cleared at the end of onLayoutChildren; while true,
     * clearUpScrollDataIfNeeded only raises clearTransitionData instead of clearing.
     */
    private boolean isWaitingForLayouting= false;
    private boolean clearTransitionData =false;
    /**
     * One-shot flag from forceScrollToPos: the next layout drops the measured drift of the first
     * child and starts from the exact perfect position.
     */
    private boolean forceToPos=false;
    /**
     * Adapter position of the card a drag or fling starts from; onFling moves it by one, or to the
     * pager target, and passes it to scrollPagerTo.
     */
    private int draggingStartPos=0;

    /**
     * Last value given to setProgress: 0 for cards, 1 for the grid, -1 for collapsed, anything
     * else while moving between them.
     */
    private float currentProgress;
    public float getScale() {
        return scale;
    }
    private final float scale;

    /**
     * The owning CardScrollingView from the constructor, used for parent sizes, paging, smooth
     * scrolling and pin and overlay events.
     */
    private final LayoutManagerCallbacks callback;
    private final int minFlingVelocity;
    /**
     * Start and end frames per adapter position for a transition. While it holds entries,
     * onLayoutChildren places cards by interpolation instead of by walking the Layouter.
     */
    private final SparseArray<TransitionData> transitionData = new SparseArray<>();
    /**
     * Entry for the tallest card when a transition starts; nulled whenever transitionData is
     * cleared here.
     */
    private TransitionData mainViewTransitionData;


    /**
     * The layouter gets this manager as its callback, and the scroller is built on that same
     * layouter instance.
     */
    private final Layouter layouter = new Layouter(this);
    private final ScrollHandler scroller= new ScrollHandler(layouter,this);

    /**
     * Example: if dpToPx(400) returned 1000 and scale were 0.8, minFlingVelocity would be 800.
     */
    public CardHolderLayoutManager(CardScrollingView callback,float scale) {
        this.callback = callback;
        this.minFlingVelocity = (int) (ViewUtil.dpToPx(400) * scale);
        this.scale = scale;
    }


    public void setDelegate(CardsViewDelegate delegate) {
        this.delegate = delegate;
    }

    public CardsViewDelegate getDelegate() {
        return delegate;
    }

    @Override public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        updateStartPos=positionStart;
        updateCount=itemCount;
    }

    /**
     * Transition and collapsed modes allow neither axis, so RecyclerView routes no touch scrolling
     * to this manager then.
     */
    @Override public boolean canScrollHorizontally() {
        return currentMode == CardMode.MODE_CARD;
    }

    @Override public boolean canScrollVertically() {
        return currentMode == CardMode.MODE_GRID;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Also accepts MODE_COLLAPSED, although canScrollHorizontally reports true only in MODE_CARD.
        if (getChildCount() == 0 || !(currentMode == CardMode.MODE_CARD || currentMode == CardMode.MODE_COLLAPSED)) {
            return 0;
        }

        // The horizontal path passes no decorator, while vertical grid scrolling passes the one
        // from the owning view.
        return scroller.scrollBy(dx, recycler, null);

    }

    @Override public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || currentMode != CardMode.MODE_GRID) {
            return 0;
        }
        return scroller.scrollBy(dy, recycler, callback.provideDecorator());
    }

    public int getCardViewHeight() {
        return layouter.getCardViewHeight();
    }

    @Override public void onLayoutChildren(RecyclerView.Recycler recycler,RecyclerView.State state) {
        final int itemCount = getItemCount();
        if(isFirstTime.get()){
            delegate.eventOccurred(Constants.EVENT_ID_CARD_VIEW_SHOWN);
            isFirstTime.set(false);
        }

        int diffX=0,diffY=0;

        // Attached children keyed by adapter position, kept so they can be reattached without
        // rebinding; anything still here at the end is recycled.
        final SparseArray<View> viewCache = new SparseArray<>(getChildCount());
        int childCount = getChildCount();
        for (int i = 0; i <childCount ; i++) {
            SingleCardView v = (SingleCardView)getChildAt(i);
            if(v!=null){
                // Drift of the first child from the perfect edge, measured only with no transition
                // and more items than fit on screen. Example: right 1010 with perfect right 1000
                // gives diffX 10, which getInitialViewData uses so the row keeps its scroll
                // offset.
                if(i==0 && transitionData.size()==0 && getItemCount()>getFitsToScreenCount()){
                    diffX = (v.getRight() - layouter.getPerfectRight());
                    diffY=(v.getBottom()-layouter.getPerfectBottom());
                }
                // The listener is cleared on every cached view and set again only on views placed
                // below.
                v.setOnCardClick(null);
                viewCache.put(getPosition(v), v);
            }

        }
        if(forceToPos){
            diffX=0;
            diffY=0;
            forceToPos=false;
        }
        // Cached views are detached rather than scrapped, so they stay out of the recycler and
        // attachView can bring them back; detachAndScrapAttachedViews then handles anything still
        // attached.
        for (int i = 0; i < viewCache.size() ; i++) {
            int key = viewCache.keyAt(i);
            detachView(viewCache.get(key));
        }


        detachAndScrapAttachedViews(recycler);

        // Resting path: progress exactly 0 or 1 and no transition frames.
        if((currentProgress == 0 || currentProgress==1) && transitionData.size()==0){
            // With an empty adapter this returns before the recycling and reset steps at the end
            // of the method.
            if(itemCount==0){
                firstVisiblePos =0;
                lastVisiblePos =0;
                return;
            }
            // Starts from the initial frame shifted by the drift. In cards mode it steps back one
            // card, and a second time in the listed cases: a fresh layout with no children, a card
            // after the first with drift under 10 px, or position 0 while the pager reports page
            // 1.
            ViewData viewData = layouter.getInitialViewData(diffX, diffY);
            if(currentMode == CardMode.MODE_CARD) {
                viewData = layouter.getPreviousData(currentMode, viewData);
                if(firstVisiblePos>=0 && childCount==0){
                    viewData = layouter.getPreviousData(currentMode, viewData);
                }else if(firstVisiblePos==-1 && childCount!=0 && Math.abs(diffX)>=10 && diffX==0){
                    viewData = layouter.getNextData(currentMode, viewData);
                }else if(firstVisiblePos>0 && Math.abs(diffX)<10 && childCount!=0){
                    viewData = layouter.getPreviousData(currentMode, viewData);
                }else if(firstVisiblePos==0  && callback.getPagerPage()==1 && Math.abs(diffX)<10){
                    viewData = layouter.getPreviousData(currentMode, viewData);
                }

            }
            else if(currentMode == CardMode.MODE_GRID && firstVisiblePos>getFitsToScreenCount()){
                while (viewData.isOnScreen(getWidth(), getHeight())) {
                    viewData = layouter.getPreviousData(CardMode.MODE_GRID, viewData);
                    firstVisiblePos--;
                }
            }
            // Clamped so a step back past position 0 cannot give a negative start.
            if(firstVisiblePos<0){
                firstVisiblePos=0;
            }
            // Starts one below firstVisiblePos so the increment at the top of the loop lands on
            // it.
            lastVisiblePos = firstVisiblePos -1;
            SingleCardView view;
            do {
                lastVisiblePos++;
                view=(SingleCardView)viewCache.get(lastVisiblePos);
                // A fresh view is taken from the recycler when none is cached or the structure
                // changed; a null from getView past the adapter end, or an
                // IndexOutOfBoundsException, ends the loop.
                if(view==null || state.didStructureChange()){
                    try {
                        view = getView(recycler, lastVisiblePos);
                        if (view == null) {
                            break;
                        }
                    }catch (IndexOutOfBoundsException e){
                        break;
                    }
                    viewData = layouter.layoutNext(view,viewData);
                    addView(view);

                }else {
                    // A cached view gets the current rotation, is reattached and leaves the cache
                    // so it is not recycled. It is rebound only on a structure change or inside
                    // the updated range: start 3 and count 2 rebind positions 3 and 4.
                    viewData = layouter.layoutNext(view,viewData);
                    view.setRotation(rotationAnimator.angle);
                    attachView(view);
                    viewCache.remove(lastVisiblePos);
                    if(state.didStructureChange() || (lastVisiblePos>=updateStartPos && lastVisiblePos<updateStartPos+ updateCount)){
                        recycler.bindViewToPosition(view,lastVisiblePos);
                    }
                }

                // The loop ends when the Layouter reports the view as the last one to lay out, or
                // at the last adapter item.
                view.setOnCardClick(this);
            }while (!layouter.isLastLaidOutView(view) && lastVisiblePos<itemCount-1);

        }else if(transitionData.size()!=0) {
            int offsetKey = transitionData.keyAt(0);
            firstVisiblePos = offsetKey;
            lastVisiblePos = offsetKey;
            boolean firstIsSet=false;
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            for (int i = 0; i < transitionData.size(); i++) {
                int key = offsetKey + i;

                if(key>=getItemCount()){
                   break;
                }
                TransitionData currentData = transitionData.get(key);

                ViewData currentViewPos = currentData.getProgressedData(currentProgress);
                if (currentViewPos.isOnScreen(viewWidth, viewHeight)) {
                    // First and last visible positions follow the lowest and highest on-screen
                    // key.
                    if(!firstIsSet){
                        firstVisiblePos=key;
                        lastVisiblePos=key;
                        firstIsSet=true;
                    } else if(lastVisiblePos<key) {
                        lastVisiblePos = key;
                    }

                    int left = currentViewPos.getViewLeft();
                    int top = currentViewPos.getViewTop();
                    int right = currentViewPos.getViewRight();
                    int bottom = currentViewPos.getViewBottom();


                    SingleCardView v = (SingleCardView)viewCache.get(key);

                    if(v==null || state.didStructureChange()){
                        try {
                            v = getView(recycler, key);
                            if(v==null) break;
                        }catch (IndexOutOfBoundsException e){
                            break;
                        }
                        // Measures to the interpolated frame, then applies the rest of the
                        // interpolated values before adding.
                        layoutDecorated(v, left, top, right, bottom, true);
                        currentViewPos.applyToView(v);
                        addView(v);
                    }else {
                        v.setRotation(rotationAnimator.angle);
                        layoutDecorated(v, left, top, right, bottom, true);
                        currentViewPos.applyToView(v);
                        attachView(v);
                        viewCache.remove(key);
                        if(state.didStructureChange() || (key>=updateStartPos && key<updateStartPos+ updateCount)){
                            recycler.bindViewToPosition(v,key);
                        }

                    }

                    v.setOnCardClick(this);
                }
            }
        }

        // Cached views not placed in this pass go back to the recycler.
        for (int i = 0; i < viewCache.size(); i++) {
            int key = viewCache.keyAt(i);
            final View removingView = viewCache.get(key);
            if(removingView!=null){
                recycler.recycleView(removingView);
            }
        }
        isWaitingForLayouting=false;
        // Deferred clearing from clearUpScrollDataIfNeeded happens only once the mode has left
        // transition and collapsed.
        if(clearTransitionData && currentMode != CardMode.MODE_TRANSITION && currentMode != CardMode.MODE_COLLAPSED){
            transitionData.clear();
            mainViewTransitionData=null;
            clearTransitionData =false;
        }
        updateStartPos=0;
        updateCount=0;
    }

    /**
     * Cards visible at once: 1 in cards or collapsed mode, 0 in transition. Grid example: parent
     * height 1200 over a row height of 150 gives 8 by integer division, times 2 gives 16.
     */
    private int getFitsToScreenCount() {
        if(currentMode==CardMode.MODE_CARD || currentMode==CardMode.MODE_COLLAPSED) return 1;
        if(currentMode==CardMode.MODE_GRID) return (callback.getParentHeight()/(ViewUtil.dpToPx(16f)+ Constants.SMALL_CARD_HEIGHT))*2;
        return 0;
    }

    /**
     * Acts only when transition data exists and progress is not above 0. Replaces it with
     * collapsing frames built from the card-mode starting frame at pos; mainViewTransitionData
     * stays null afterwards.
     */
    public void clearUpOrUpdateTransitionData(int pos){
        if(transitionData.size()==0) return;
        if (currentProgress > 0) return;

        ViewData viewData = layouter.getInitialViewData(CardMode.MODE_CARD,0,0);

        SparseArray<TransitionData> data = layouter.initializeCollapsingData(viewData, pos);
        transitionData.clear();
        mainViewTransitionData=null;
        for (int i = 0; i < data.size(); i++) {
            int key = data.keyAt(i);
            transitionData.put(key,data.get(key));
        }
    }

    /**
     * Call before a layout is requested so a clear from clearUpScrollDataIfNeeded waits until
     * onLayoutChildren finishes.
     */
    public void waitingForLayouting(){
        this.isWaitingForLayouting=true;
    }

    /**
     * Null before any transition builds data and after the data is cleared.
     */
    @Nullable public TransitionData getMainViewTransition() {
        return mainViewTransitionData;
    }
    /**
     * Progress drives the mode. Values strictly between 0 and 1 give MODE_TRANSITION, expanding to
     * overview. 1 gives overview (3), 0 gives cards (1), and -1 gives collapsing (4). Other
     * negatives give MODE_TRANSITION with collapsing data. Transition data is built from the tallest child
     * only when none exists, so later steps reuse it. The shown events fire only on an actual mode
     * change.
     */
    public void setProgress(float progress){
        // Repeating the same value does nothing, so a mode event is not fired twice for one value.
        if(currentProgress!=progress){
            currentProgress=progress;
            if(progress>0 && progress<1){
                currentMode=CardMode.MODE_TRANSITION;
                if(transitionData.size()==0) {
                    // With no attached children mainView is null and transitionData stays empty,
                    // so the next call with a transition value tries again.
                    Pair<Integer, SingleCardView> pair = getMainView();
                    SingleCardView mainView = pair.second;
                    int viewPos = pair.first;
                    if(mainView!=null) {
                        ViewData viewDataAt = new ViewData(mainView);
                        SparseArray<TransitionData> data = layouter.initializeTransitionData(viewDataAt, viewPos);
                        mainViewTransitionData = data.get(viewPos);
                        for (int i = 0; i < data.size(); i++) {
                            int key = data.keyAt(i);
                            TransitionData transition = data.get(key);
                            transitionData.put(key, transition);
                        }
                    }
                }

            }else if(progress==1){
                if (currentMode != CardMode.MODE_GRID){
                    delegate.eventOccurred(Constants.EVENT_ID_OVER_VIEW_SHOWN);
                    currentMode= CardMode.MODE_GRID;
                }
            }else if(progress==0){
                if (currentMode != CardMode.MODE_CARD){
                    delegate.eventOccurred(Constants.EVENT_ID_CARD_VIEW_SHOWN);
                    currentMode= CardMode.MODE_CARD;
                }
            }else if(progress==-1){
                if(currentMode !=CardMode.MODE_COLLAPSED) {
                    currentMode = CardMode.MODE_COLLAPSED;
                    if(transitionData.size()==0){
                        Pair<Integer, SingleCardView> pair = getMainView();
                        SingleCardView mainView = pair.second;
                        int viewPos = pair.first;
                        if(mainView!=null) {
                            ViewData viewDataAt = new ViewData(mainView);
                            SparseArray<TransitionData> data = layouter.initializeCollapsingData(viewDataAt, viewPos);
                            mainViewTransitionData = data.get(viewPos);
                            for (int i = 0; i < data.size(); i++) {
                                int key = data.keyAt(i);
                                TransitionData transition = data.get(key);
                                transitionData.put(key, transition);
                            }
                        }
                    }
                }
            }else if(progress<0) {
                currentMode=CardMode.MODE_TRANSITION;
                if(transitionData.size()==0){
                    Pair<Integer, SingleCardView> pair = getMainView();
                    SingleCardView mainView = pair.second;
                    int viewPos = pair.first;
                    if(mainView!=null) {
                        ViewData viewDataAt = new ViewData(mainView);
                        SparseArray<TransitionData> data = layouter.initializeCollapsingData(viewDataAt, viewPos);
                        mainViewTransitionData = data.get(viewPos);
                        for (int i = 0; i < data.size(); i++) {
                            int key = data.keyAt(i);
                            TransitionData transition = data.get(key);
                            transitionData.put(key, transition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears only outside MODE_TRANSITION. While a layout is pending, clearing waits for onLayoutChildren.
     */
    public void clearUpScrollDataIfNeeded(){
        if(currentMode != CardMode.MODE_TRANSITION && transitionData.size()!=0){
            if(isWaitingForLayouting){
                clearTransitionData=true;
            }
            else {
                transitionData.clear();
                mainViewTransitionData=null;
            }
        }
    }

    /**
     * Returns null outside 0 to itemCount - 1; each returned view carries the animator's current
     * rotation angle.
     */
    @Override public SingleCardView getView(RecyclerView.Recycler recycler,int pos) {
        if (pos<0 || pos> getItemCount() - 1) return null;
        View v = recycler.getViewForPosition(pos);
        v.setRotation(rotationAnimator.angle);
        return (SingleCardView)v;
    }

    /**
     * Picks the tallest child; on equal heights the earlier one stays. Position is derived as
     * firstVisiblePos plus child index: heights 100, 140, 140 give index 1, so firstVisiblePos +
     * 1. With no children it returns firstVisiblePos and null.
     */
    private Pair<Integer,SingleCardView> getMainView(){
        SingleCardView mainView = null;
        int viewPos=firstVisiblePos;
        for (int i = 0; i < getChildCount(); i++) {
            SingleCardView currentView = (SingleCardView)getChildAt(i);
            if(mainView==null){
                mainView=currentView;
            }else if(mainView.getHeight()<currentView.getHeight()){
                mainView=currentView;
                viewPos = firstVisiblePos+i;
            }
        }
        return new Pair<>(viewPos,mainView);
    }

    /**
     * Frame for any position: a child's own frame when on screen, otherwise extrapolated from the
     * nearest edge child through the Layouter. Example: first 5, pos 3 steps back at i = 4 and i =
     * 3 and returns the second result. A position inside the range with no matching child gives
     * null.
     */
    private ViewData getViewDataForPos(int pos){
        ViewData res=null;
        if(pos<firstVisiblePos){
            ViewData currentData = new ViewData((SingleCardView) getChildAt(0));
            for (int i = firstVisiblePos; --i >=pos;){
                currentData = layouter.getPreviousData(CardMode.MODE_CARD, currentData);
                if(i==pos){
                    res=currentData;
                }
            }
        }else if(pos>lastVisiblePos){
            ViewData currentData = new ViewData((SingleCardView) getChildAt(getChildCount()-1));
            for (int i = lastVisiblePos; ++i <=pos;){
                currentData = layouter.getNextData(CardMode.MODE_CARD, currentData);
                if(i==pos){
                    res=currentData;
                }
            }
        }else{
            for (int i = 0; i < getChildCount(); ++i) {
                int absPos = firstVisiblePos + i;
                if(absPos==pos){
                    res= new ViewData((SingleCardView) getChildAt(i));
                    break;
                }
            }
        }
        return res;
    }

    public void setDragStartPos(int pos){
        this.draggingStartPos=pos;
    }
    /**
     * Acts only in cards mode and picks a snap offset: a pager request targets finalPos, a fast
     * fling past cardShiftLimit or a slow drag past viewCenter moves one card, and anything else
     * snaps back to the start card. Example: minimum 800, velocity -900 and delta -100 with a
     * limit of 75 moves to the next card.
     */
    public void onFling(float flingVelocity, int delta, int finalPos, final boolean setPager) {
        if(currentMode==CardMode.MODE_CARD) {
            ViewData dragStartViewData = getViewDataForPos(draggingStartPos);
            int offset = 0;

            int lastMode = currentMode;

            int perfectLeft = lastMode == 1 ? layouter.getPerfectLeft() : 0;
            int perfectRight = lastMode == 1 ? layouter.getPerfectRight() : getWidth();
            final float cardShiftLimit = scale * ViewUtil.dpToPx(25f);
            final float viewCenter = scale * 0.6f * Resources.getSystem().getDisplayMetrics().widthPixels;

            if (setPager) {
                ViewData viewDataForPos = getViewDataForPos(finalPos);
                offset = viewDataForPos.getViewLeft() - perfectLeft;
                draggingStartPos = finalPos;
            } else if (flingVelocity < -minFlingVelocity && delta < -cardShiftLimit) {
                offset = layouter.getNextLeft(dragStartViewData) - perfectLeft;
                draggingStartPos++;
            } else if (flingVelocity > minFlingVelocity && delta > cardShiftLimit) {
                offset = layouter.getPreviousRight(dragStartViewData) - perfectRight;
                draggingStartPos--;
            } else if (delta < -viewCenter) {
                offset = layouter.getNextLeft(dragStartViewData) - perfectLeft;
                draggingStartPos++;
            } else if (delta > viewCenter) {
                offset = (layouter.getPreviousRight(dragStartViewData) - perfectRight);
                draggingStartPos--;
            } else {
                offset = dragStartViewData.getViewLeft() - perfectLeft;
            }

            // An offset within dpToPx(1) counts as aligned, so no paging or scrolling is started.
            if (getChildCount() == 0 || !(currentMode == CardMode.MODE_CARD || currentMode == CardMode.MODE_COLLAPSED) || Math.abs(offset) <= ViewUtil.dpToPx(1f))
                return;
            // The pager is moved first, then the smooth scroll runs through scrollHorizontallyBy.
            callback.scrollPagerTo(draggingStartPos);
            callback.smoothScrollBy(offset, 0);
        }
    }

    /**
     * Fast path: with children in consecutive order the index is pos minus the first child's
     * position; otherwise it falls back to the RecyclerView lookup.
     */
    public View getViewByPos(int pos) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return null;
        }
        final int firstChild = getPosition(getChildAt(0));
        final int viewPosition = pos - firstChild;
        if (viewPosition >= 0 && viewPosition < childCount) {
            final View child = getChildAt(viewPosition);
            if (getPosition(child) == pos) {
                return child;
            }
        }
        return super.findViewByPosition(pos);
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstVisiblePos;
    }

    @Override
    public int getLastVisiblePosition() {
        return lastVisiblePos;
    }

    /**
     * Called by ScrollHandler as cards enter or leave the screen while scrolling.
     */
    @Override
    public void incrementFirstVisiblePosition() {
        firstVisiblePos++;
    }
    @Override
    public void incrementLastVisiblePosition() {
        lastVisiblePos++;
    }
    @Override
    public void decrementLastVisiblePosition() {
        lastVisiblePos--;
    }

    @Override
    public void decrementFirstVisiblePosition() {
        firstVisiblePos--;
    }

    @Override
    public OnCardClick getOnClickListener() {
        return this;
    }

    /**
     * Scale per mode: 1 in the grid, and in cards mode (MIN_CARD_SCALE + D_SCALE * (1 - distance
     * from perfect left / parent width)) / MAX_CARD_SCALE. In a transition, the wider of start and
     * end uses that card formula, the other uses 1, and the two blend linearly: from 0.8 to 1 at
     * progress 0.25 gives 0.85.
     */
    @Override
    public void layoutDecorated(View view, int left, int top, int right, int bottom,boolean measureChild) {
        SingleCardView sv = ( SingleCardView ) view;

        float currentScale;
        if(currentMode==CardMode.MODE_GRID){
            currentScale=1;
        }else if(currentMode==CardMode.MODE_CARD){
            currentScale = Constants.MIN_CARD_SCALE +Constants.D_SCALE * (1-(Math.abs(view.getLeft()-layouter.getPerfectLeft()))/(float)(getParentWidth()));
            currentScale = currentScale/Constants.MAX_CARD_SCALE;
        }else {
            int pos = getPosition(view);
            TransitionData td = transitionData.get(pos);
            if(td==null){
                currentScale=1f;
            }
            else{

                ViewData svd = td.getStartData();
                ViewData evd = td.getEndData();

                final int widthDiffEnd = evd.getViewRight() - evd.getViewLeft();
                final int widthDiffStart = svd.getViewRight() - svd.getViewLeft();
                float toScale, fromScale;
                if (widthDiffStart > widthDiffEnd) {
                    fromScale = Constants.MIN_CARD_SCALE + Constants.D_SCALE * (1 - ((Math.abs(sv.getLeft() - layouter.getPerfectLeft())) / (float) (getParentWidth())));
                    fromScale = fromScale / Constants.MAX_CARD_SCALE;
                    toScale = 1;
                } else {
                    toScale = Constants.MIN_CARD_SCALE + Constants.D_SCALE * (1 - ((Math.abs(sv.getLeft() - layouter.getPerfectLeft())) / (float) (getParentWidth())));
                    toScale = toScale / Constants.MAX_CARD_SCALE;
                    fromScale = 1;
                }

                currentScale = fromScale + (toScale - fromScale) * currentProgress;
            }
        }
        // Rotation runs only while progress is exactly 1; any other layout stops it.
        if(currentProgress!=1 && rotationAnimator.isAnimating()){
            rotationAnimator.stop();
        }
        // Measured exactly to the given frame, so the child's size follows the interpolated
        // bounds.
        if (measureChild) {
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY);
            layouter.measureChildWithDecorationsAndMargin(sv, widthSpec, heightSpec);
        }
        // Read before super.layoutDecorated moves the view, so it compares the old frame with the
        // new one.
        boolean frameChanged = view.getLeft()!=left || view.getTop()!=top || view.getRight()!=right || view.getBottom()!=bottom;
        super.layoutDecorated(sv, left, top, right, bottom);

        // Remeasures only when frame, scale or progress changed; at or below MIN_REAL_SCALE a
        // shown pin is hidden and the owner is told for that position.
        if(frameChanged || sv.getScale()!=currentScale || sv.getProgress()!=currentProgress){
            if(currentScale<=Constants.MIN_REAL_SCALE && sv.isPinEnabled()){
                sv.hidePin();
                callback.disablePinFor(sv.getPosition());
            }
            sv.remeasure(currentScale,currentProgress);
        }
    }
    @Override
    public int getParentWidth() {
        return callback.getParentWidth();
    }

    @Override
    public int getParentHeight() {
        return callback.getParentHeight();
    }

    @Override
    public int getMode() {
        return currentMode;
    }
    @Override
    public SparseArray<TransitionData> getTransitionData() {
        return transitionData;
    }

    @Override
    public void disablePinFor(int pos) {
        callback.disablePinFor(pos);
    }

    /**
     * An add-new gift card tap goes straight to the delegate. Otherwise, in the grid and outside
     * delete mode, a tap builds back-transition frames to that card and animates progress from 1
     * to 0.
     */
    @Override
    public void onClick(View view) {
        int pos = getPosition(view);
        if(view instanceof SingleCardView){
            SingleCardView sv = (SingleCardView)view;
            ViewCardModel model = sv.getData();
            if(model.getLayoutType()== CardLayoutType.GiftCardAddNew) {
                delegate.eventOccurredWithEventIdAndCardId(Constants.BUTTON_ACTION_ID_CARD_TAPPED, model.getIdentifier());
                return;
            }
        }
        if(!deleteModeEnabled && currentMode == CardMode.MODE_GRID) {
            initializeBackTransitionDataToPos(pos);
            callback.animateProgress(1f,0f,pos);
        }
    }

    /**
     * Replaces all transition frames with back-transition ones for pos and makes pos the drag
     * start for the next fling.
     */
    public void initializeBackTransitionDataToPos(int pos){
        SparseArray<TransitionData> transitionData = layouter.initializeBackTransitionData(pos);
        this.transitionData.clear();
        for (int i = 0; i < transitionData.size(); i++) {
            int key = transitionData.keyAt(i);
            this.transitionData.put(key, transitionData.get(key));
        }
        setDragStartPos(pos);
    }

    /**
     * Only true has an effect: the tallest visible card becomes the drag start position.
     */
    public void setIsDragging(boolean isDragging) {
        if(isDragging)draggingStartPos=getMainView().first;
    }

    /**
     * Its angle is applied to every view handed out by getView and to cached views on reattach.
     */
    private RotationAnimator rotationAnimator = new RotationAnimator(this);
    private boolean deleteModeEnabled;

    /**
     * Starts or stops the rotation animation; while enabled, grid taps do not open a card.
     */
    public void setDeleteModeEnabled(boolean deleteModeEnabled){
        this.deleteModeEnabled = deleteModeEnabled;
        if(deleteModeEnabled) {
            rotationAnimator.animate();
        }
        else {
            rotationAnimator.stop();

        }
    }

    /**
     * Only views reporting isAnimable take the current angle.
     */
    public void rotateViews() {
        SingleCardView v;
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            v = (SingleCardView) getChildAt(i);
            if(v.isAnimable()) v.setRotation(rotationAnimator.angle);
        }
    }

    public void forceScrollToPos() {
        forceToPos=true;
    }

    /**
     * Only stores the positions; the next layout pass places the cards, and MODE_TRANSITION is ignored. In
     * cards mode, first = position - 1 so the previous card can be laid out on the left, and last
     * = position + 1.
     */
    @Override
    public void scrollToPosition(int position) {
        if(currentMode!= CardMode.MODE_TRANSITION){
            firstVisiblePos= position;
            if(currentMode==CardMode.MODE_CARD) {
                firstVisiblePos--;
                lastVisiblePos = firstVisiblePos + 2;
            }
            else {
                firstVisiblePos-=firstVisiblePos%2==0?0:1;
                if(firstVisiblePos/2+1 ==getItemCount()/2)firstVisiblePos-=4;
                else if(firstVisiblePos/2+2 ==getItemCount()/2)firstVisiblePos-=2;
            }
        }
    }

    /**
     * Forwards message actions to the delegate when one is set.
     */
    @Override
    public void onMessageClick(String actionId, String cardId) {
        if(delegate!=null){
            delegate.eventOccurredWithEventIdAndCardId(actionId, cardId);
        }
    }

    /**
     * Forwards overlay taps, with card id and position, to the owning view.
     */
    @Override
    public void onOverlayClick(String cardId, int pos) {
        if (callback != null){
            callback.overlayClicked(cardId, pos);
        }
    }

}
