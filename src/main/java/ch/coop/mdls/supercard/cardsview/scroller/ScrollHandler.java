/*
 * Moves the card children of a RecyclerView layout by a pixel delta, clamped at the first and last
 * adapter item, then recycles cards that left the screen and lays out new ones at the edge that
 * opened up. Each step branches on the int from callback.getMode(): 1 works on horizontal edges, 3
 * works on vertical edges row by row in a grid, and 4 works horizontally while also keeping a
 * SparseArray of TransitionData keyed by adapter position. The Layouter computes every position,
 * and the callback owns the child list and the first and last visible positions, which the add and
 * recycle steps adjust by one for each view. scrollBy is the only public entry, and it runs clamp,
 * move, then recycle and add, in that order.
 */
package ch.coop.mdls.supercard.cardsview.scroller;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import ch.coop.mdls.supercard.cardsview.constants.CardMode;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.decorator.NonSupportedCardsDecorator;
import ch.coop.mdls.supercard.cardsview.layouter.Layouter;
import ch.coop.mdls.supercard.cardsview.model.TransitionData;
import ch.coop.mdls.supercard.cardsview.model.ViewData;
import ch.coop.mdls.supercard.cardsview.views.cards.SingleCardView;

public class ScrollHandler {

    private final ScrollHandlerCallback callback;

    private final Layouter layouter;

    public ScrollHandler(Layouter layouter, ScrollHandlerCallback callback) {
        this.layouter = layouter;
        this.callback = callback;
    }

    /**
     * Passes each child with its predecessor so the layouter can place cards relative to the one
     * before; the first child gets null as its predecessor.
     */
    private void scrollViews(int delta) {
        SingleCardView previousView = null;
        int childCount = callback.getChildCount();
        for (int indexOfView = 0; indexOfView < childCount; indexOfView++) {
            SingleCardView view = (SingleCardView) callback.getChildAt(indexOfView);
            scrollSingleViewBy(previousView, view, delta);
            previousView = view;
        }
        // In mode 4 the cached transitions are shifted by the same delta, and each returned
        // TransitionData is stored back under its key, so the cache follows the moved children.
        if (callback.getMode() == 4) {
            SparseArray<TransitionData> data = callback.getTransitionData();
            for (int i = 0; i < data.size(); i++) {
                int key = data.keyAt(i);
                TransitionData transitionData = data.get(key);
                transitionData = transitionData.moveCollapsed(delta, layouter.getPerfectLeft(), Constants.DISPLAY_WIDTH);
                data.put(key, transitionData);
            }
        }
    }

    /**
     * delta is the caller's requested scroll, positive toward the end. It is clamped and negated
     * into a view offset, then the clamped amount is returned in the caller's sign: for delta 50
     * away from the end the views move by -50 and 50 is returned; if the last item is shown and
     * countLastOffset gives 20, they move by -20 and 20 is returned.
     */
    public int scrollBy(int delta, RecyclerView.Recycler recycler, @Nullable NonSupportedCardsDecorator decorator) {
        SingleCardView firstView = (SingleCardView) callback.getChildAt(0);
        SingleCardView lastView = (SingleCardView) callback.getChildAt(callback.getChildCount() - 1);

        // The first and last children are captured before moving; recycling later reads their
        // already moved coordinates from the same objects.
        int checkBoundsReached = checkBoundsReached(delta, firstView, lastView, decorator);
        scrollViews(checkBoundsReached);
        performRecycling(checkBoundsReached, firstView, lastView, recycler);
        return -checkBoundsReached;
    }

    /**
     * Returns the offset to apply to views, with the opposite sign of delta. Clamping applies only
     * when the item at that end is already laid out. For delta -30 with the first item visible and
     * countFirstOffset returning -10, max(-10, -30) is -10, so 10 is returned. A delta of 0 takes
     * the start branch.
     */
    private int checkBoundsReached(int delta, SingleCardView firstView, SingleCardView lastView, NonSupportedCardsDecorator decorator) {
        boolean isFirstItemReached = isFirstItemReached();
        boolean isLastItemReached = isLastItemReached();

        return delta > 0
                ? (isLastItemReached
                ? -Math.min(layouter.countLastOffset(lastView, decorator), delta)
                : -delta)
                : (isFirstItemReached
                ? -Math.max(layouter.countFirstOffset(firstView), delta)
                : -delta);
    }

    /**
     * Modes other than 1, 3 and 4 leave the view where it is.
     */
    private void scrollSingleViewBy(SingleCardView previousView, SingleCardView view, int dOffset) {
        if (callback.getMode() == 1) {
            // in horizontal mode we move the X value
            layouter.updateAfterHorizontalScroll(previousView, view, dOffset);
        } else if (callback.getMode() == 3) {
            // in vertical mode we move the Y value
            layouter.updateAfterVerticalScroll(view, dOffset);
        } else if (callback.getMode() == 4) {
            layouter.updateCollapsedScrolling(previousView, view, dOffset);
        }
    }


    /**
     * Helper method that performs new views positioning, recycling and adding, if needed
     */
    private void performRecycling(int delta, SingleCardView firstView, SingleCardView lastView, RecyclerView.Recycler recycler) {
        // A negative offset means the content moved toward the start, so the first card may have
        // left and the end may need filling; an offset of 0 takes the other branch.
        if (delta < 0) {
            recycleStartIfNeeded(firstView, recycler);
            addToEndIfNeeded(lastView, recycler);
        } else {
            recycleEndIfNeeded(lastView, recycler);
            addStartIfNeeded(firstView, recycler);
        }

        // Assumes the transition map has at least one entry, since keyAt(0) and keyAt(size - 1)
        // give its lowest and highest positions.
        if (callback.getMode() == 4) {
            SparseArray<TransitionData> data = callback.getTransitionData();
            TransitionData currentData;
            ViewData startPos;
            ViewData endPos;
            // Extend the transition data to preceding items as long as they are on screen
            int i = data.keyAt(0);
            // Stops at key 1 so the new key i - 1 is never below adapter position 0. Each step
            // derives the previous card's full-card and collapsed layouts from the current entry,
            // and stops at the first position where neither is on screen.
            while (i >= 1) {
                currentData = data.get(i);
                startPos = layouter.getPreviousData(CardMode.MODE_CARD, currentData.getStartData());
                endPos = layouter.getPreviousData(CardMode.MODE_COLLAPSED, currentData.getEndData());
                // The start layout is tested against the full card height and the end layout
                // against the collapsed height, so a card is kept if it is visible in either
                // state.
                if (startPos.isOnScreen(Constants.DISPLAY_WIDTH, Constants.CARD_VIEW_HEIGHT)
                        || endPos.isOnScreen(Constants.DISPLAY_WIDTH, Constants.COLLAPSED_CARD_VIEW_HEIGHT)) {
                    data.put(i - 1, new TransitionData(startPos, endPos));
                } else {
                    break;
                }
                i--;
            }

            // Extend the transition data to following items as long as they are on screen
            i = data.keyAt(data.size() - 1);
            // Stops one short of the last adapter item so the new key i + 1 is always a valid
            // position.
            while (i < callback.getItemCount() - 1) {
                currentData = data.get(i);
                startPos = layouter.getNextData(CardMode.MODE_CARD, currentData.getStartData());
                endPos = layouter.getNextData(CardMode.MODE_COLLAPSED, currentData.getEndData());
                if (startPos.isOnScreen(Constants.DISPLAY_WIDTH, Constants.CARD_VIEW_HEIGHT)
                        || endPos.isOnScreen(Constants.DISPLAY_WIDTH, Constants.COLLAPSED_CARD_VIEW_HEIGHT)) {
                    data.put(i + 1, new TransitionData(startPos, endPos));
                } else {
                    break;
                }
                i++;
            }

            // Drops entries with both layouts off screen; i is decremented after each removal
            // because the following entries shift down one index, for example removing index 2 of
            // 5 moves the next entry to index 2.
            for (i = 0; i < data.size(); i++) {
                int key = data.keyAt(i);
                TransitionData tData = data.get(key);
                startPos = tData.getStartData();
                endPos = tData.getEndData();
                if (!startPos.isOnScreen(Constants.DISPLAY_WIDTH, Constants.CARD_VIEW_HEIGHT)
                        && !endPos.isOnScreen(Constants.DISPLAY_WIDTH, Constants.COLLAPSED_CARD_VIEW_HEIGHT)) {
                    data.remove(key);
                    i--;
                }
            }
        }
    }

    /**
     * Layout new views at the start
     */
    private void addStartIfNeeded(SingleCardView previousView, RecyclerView.Recycler recycler) {
        // Nothing is added while the first view still covers the start edge. In MODE_GRID a view
        // counts as hidden only if it is also in the first column, so a partly filled row gets
        // completed.
        boolean previousIsHidden = true;
        if (callback.getMode() == 1) {
            previousIsHidden = previousView.getLeft() <= 0;
        } else if (callback.getMode() == 3) {
            previousIsHidden = previousView.getTop() <= 0 && previousView.getLeft() == layouter.getPerfectLeftOverview();
        } else if (callback.getMode() == 4) {
            previousIsHidden = previousView.getLeft() <= 0;
        }

        if (previousIsHidden) {
            return;
        }

        final int firstVisiblePosition = callback.getFirstVisiblePosition();
        // Position 0 has no predecessor, so nothing is added once the first adapter item is
        // attached.
        if (firstVisiblePosition > 0) {
            SingleCardView newFirstView = callback.getView(recycler, firstVisiblePosition - 1);
            newFirstView.setOnCardClick(callback.getOnClickListener());

            // The new card is placed relative to a snapshot of the current first child's bounds.
            ViewData previousViewData = new ViewData(previousView);
            layouter.layoutPrevious(newFirstView, previousViewData);

            // Inserting at index 0 keeps the child order the same as the adapter order, which
            // scrollViews and getChildAt(0) in scrollBy depend on.
            callback.addView(newFirstView, 0);
            callback.decrementFirstVisiblePosition();

            boolean layoutPrev;
            // In MODE_GRID, adding continues until a card lands in the first column, so a whole row
            // appears at once.
            layoutPrev = newFirstView.getLeft() != layouter.getPerfectLeftOverview() && callback.getMode() == 3;

            if (layoutPrev) {
                addStartIfNeeded(newFirstView, recycler);
            }
        }
    }

    /**
     * Recycles only once the last child's near edge is strictly past the far edge, so a card whose
     * left equals the width is kept.
     */
    private void recycleEndIfNeeded(SingleCardView lastView, RecyclerView.Recycler recycler) {
        final int recyclerWidth = callback.getWidth();
        final int recyclerHeight = callback.getHeight();

        final int lastViewLeft = lastView.getLeft();
        final int lastViewTop = lastView.getTop();

        boolean lastViewShouldBeRecycled = false;
        if (callback.getMode() == 1) {
            lastViewShouldBeRecycled = lastViewLeft > recyclerWidth;
        } else if (callback.getMode() == 3) {
            lastViewShouldBeRecycled = lastViewTop > recyclerHeight;
        } else if (callback.getMode() == 4) {
            lastViewShouldBeRecycled = lastViewLeft > recyclerWidth;
        }

        if (lastViewShouldBeRecycled) {
            // The click listener is cleared before the view goes back to the recycler;
            // addStartIfNeeded and addToEndIfNeeded set it again when a view is reused.
            lastView.setOnCardClick(null);
            callback.removeView(lastView);
            callback.decrementLastVisiblePosition();
            recycler.recycleView(lastView);

            int childCount = callback.getChildCount();

            // The removed view still holds its old bounds, so its right edge can be compared with
            // the last grid column after removal.
            boolean isLastCol = lastView.getRight() == layouter.getPerfectRightOverview();
            // In MODE_GRID, leaving the last column means the rest of that row may be off screen too,
            // so the new last child is checked in turn.
            boolean recyclePrev = childCount > 1 && callback.getMode() == 3 && isLastCol;

            if (recyclePrev) {
                // childCount was read after removal, so childCount - 1 is the new last child.
                SingleCardView prevLast = (SingleCardView) callback.getChildAt(childCount - 1);
                recycleEndIfNeeded(prevLast, recycler);
            }
        }
    }

    /**
     * Layouts new views at the end
     */
    private void addToEndIfNeeded(SingleCardView lastView, RecyclerView.Recycler recycler) {
        // Defaults to true, so in an unknown mode nothing is added.
        boolean lastViewIsHidden = true;
        if (callback.getMode() == 1) {
            lastViewIsHidden = lastView.getRight() >= callback.getWidth();
        } else if (callback.getMode() == 3) {
            // In MODE_GRID a view outside the last column never counts as hidden, so the current row
            // is filled before stopping.
            lastViewIsHidden = lastView.getBottom() >= callback.getHeight() && lastView.getRight() == layouter.getPerfectRightOverview();
        } else if (callback.getMode() == 4) {
            lastViewIsHidden = lastView.getRight() >= callback.getWidth();
        }

        if (lastViewIsHidden) {
            return;
        }
        final int itemCount = callback.getItemCount();
        final int nextPosition = callback.getLastVisiblePosition() + 1;

        // Stops when the next position would be past the last adapter item.
        if (nextPosition < itemCount) {
            SingleCardView newLastView = callback.getView(recycler, nextPosition);
            newLastView.setOnCardClick(callback.getOnClickListener());

            ViewData previousViewData = new ViewData(lastView);
            layouter.layoutNext(newLastView, previousViewData);

            // Appended without an index, so it becomes the last child, matching the incremented
            // last position.
            callback.addView(newLastView);
            callback.incrementLastVisiblePosition();

            boolean layoutNext;
            // Recursion continues only after placing a first-column card in MODE_GRID.
            layoutNext = newLastView.getLeft() == layouter.getPerfectLeftOverview() && callback.getMode() == 3;

            if (layoutNext) {
                addToEndIfNeeded(newLastView, recycler);
            }
        }

    }

    /**
     * Recycle view if it is not visible anymore
     */
    private void recycleStartIfNeeded(SingleCardView firstView, RecyclerView.Recycler recycler) {
        // The tests are strict, so a card whose right or bottom edge is exactly 0 is not recycled.
        int right = firstView.getRight();
        int bottom = firstView.getBottom();

        boolean needRecycling = false;
        if (callback.getMode() == 1) {
            needRecycling = right < 0;
        } else if (callback.getMode() == 3) {
            needRecycling = bottom < 0;
        } else if (callback.getMode() == 4) {
            needRecycling = right < 0;
        }

        if (needRecycling) {
            int childCount = callback.getChildCount();
            // In mode 3 a card in the first column starts a row, so the cards after it in that row
            // may be off screen as well.
            boolean isFirstCol = firstView.getLeft() == layouter.getPerfectLeftOverview();
            boolean recycleNext = childCount > 1 && callback.getMode() == 3 && isFirstCol;

            SingleCardView secondView = null;
            if (recycleNext) {
                // Read before removeView, because the removal shifts the second child to index 0.
                secondView = (SingleCardView) callback.getChildAt(1);
            }

            firstView.setOnCardClick(null);
            callback.removeView(firstView);
            callback.incrementFirstVisiblePosition();
            recycler.recycleView(firstView);

            if (secondView != null) {
                recycleStartIfNeeded(secondView, recycler);
            }
        }
    }

    /**
     * Helper method to check if the last item is reached. We should stop scrolling if it has become visible.
     */
    private boolean isLastItemReached() {
        // True once the last attached child is the final adapter item, which enables the end clamp
        // in checkBoundsReached.
        return callback.getLastVisiblePosition() >= callback.getItemCount() - 1;
    }

    /**
     * Helper method to check if the first item is reached. We should stop scrolling if it has become visible.
     */
    private boolean isFirstItemReached() {
        // True once adapter position 0 is attached, which enables the start clamp in
        // checkBoundsReached.
        return callback.getFirstVisiblePosition() <= 0;
    }

}
