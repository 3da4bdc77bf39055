package ch.coop.mdls.supercard.cardsview.layouter;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import ch.coop.mdls.supercard.cardsview.constants.CardMode;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.decorator.NonSupportedCardsDecorator;
import ch.coop.mdls.supercard.cardsview.model.TransitionData;
import ch.coop.mdls.supercard.cardsview.model.ViewData;
import ch.coop.mdls.supercard.cardsview.util.CardDrawable;
import ch.coop.mdls.supercard.cardsview.views.cards.SingleCardView;

/**
 * Handles counting of position and layouting.
 * Modes: 1 - single, 3 - overview, 4 - collapsed.
 */
public class Layouter {

    /**
     * Every geometry value (mode, sizes, item count) is read from this callback on each call, so
     * results follow its current state and nothing is cached here.
     */
    private final LayouterCallback callback;

    public Layouter(LayouterCallback callback) {
        this.callback = callback;
    }

    /**
     * Calculates the {@code ViewData} of the next view and requests layouting.
     * @param view view to layout
     * @param viewData the data of the current view
     * @return view data of the next view
     */
    public ViewData layoutNext(SingleCardView view, ViewData viewData) {
        int mode = callback.getMode();
        int screenSize = callback.getWidth();

        if (mode == CardMode.MODE_CARD) {
            int left = getNextLeft(viewData);
            int perfectLeft = getPerfectLeft();
            // Scale falls off linearly with the distance from the perfect slot. At distance 0 it
            // is MIN_CARD_SCALE + D_SCALE. Half a screen away it is MIN_CARD_SCALE + D_SCALE / 2,
            // and a full screen away it is MIN_CARD_SCALE. It is not clamped.
            float scale = Constants.MIN_CARD_SCALE + Constants.D_SCALE * (1 - Math.abs(left - perfectLeft) / (float) screenSize);
            Point center = viewData.getCenter();
            // Only x moves. y is kept from the current card, so all cards in single mode share one
            // vertical center.
            center.x = left + Constants.SCALED_WIDTH / 2;
            performLayout(view, center, scale);
            // The same ViewData instance is overwritten with the laid-out bounds and returned, so
            // repeated calls chain from card to card.
            viewData.updateData(view);
        } else if (mode == CardMode.MODE_GRID) {
            int right;
            int left;
            int top;
            int bottom;

            // Grid of two columns. If the current card is not in the left column, the next one
            // starts a new row in the left column. Otherwise it fills the right column of the same
            // row.
            if (viewData.getViewLeft() != getPerfectLeft() - CardDrawable.CARD_MARGIN) {
                left = getPerfectLeft() - CardDrawable.CARD_MARGIN;
                right = left + Constants.SMALL_CARD_WIDTH;
                // Rows overlap by the drawable margin on both cards, so the step is SMALL_CARD_GAP
                // - 2 * CARD_MARGIN below the previous bottom.
                top = viewData.getViewBottom() + Constants.SMALL_CARD_GAP - CardDrawable.CARD_MARGIN * 2;
                bottom = top + Constants.SMALL_CARD_HEIGHT;
            } else {
                right = getPerfectRight() + CardDrawable.CARD_MARGIN;
                left = right - Constants.SMALL_CARD_WIDTH;
                bottom = viewData.getViewBottom();
                top = viewData.getViewTop();
            }

            // Grid cards are always fully opaque.
            viewData.updateData(left, top, right, bottom, 1);
            callback.layoutDecorated(view, left, top, right, bottom, true);
        } else if (mode == CardMode.MODE_COLLAPSED) {
            int right = viewData.getViewRight();
            int top = viewData.getViewTop();
            int bottom = viewData.getViewBottom();
            // Here "left" holds the far edge. The call passes (right, top, left, bottom), so the
            // card spans one parent width starting at the current card's right edge.
            int left = right + callback.getParentWidth();

            view.updateAlpha(1f);

            callback.layoutDecorated(view, right, top, left, bottom, true);
        }
        return viewData;
    }

    public int getCardViewHeight() {
        return Constants.CARD_VIEW_HEIGHT;
    }

    /**
     * Counts left coordinate of the next view, based on previous view data.
     * @param viewData previous view's data
     * @return left coordinate
     */
    public int getNextLeft(ViewData viewData) {
        return viewData.getViewRight() + Constants.CARD_VIEW_GAP;
    }

    /**
     * Counts right coordinate of the previous view, based on next view data.
     * @param viewData next view's data
     * @return right coordinate
     */
    public int getPreviousRight(ViewData viewData) {
        return viewData.getViewLeft() - Constants.CARD_VIEW_GAP;
    }

    public ViewData getNextData(int mode, ViewData viewData) {
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        float alpha = 1f;
        int screenSize = callback.getWidth();
        if (mode == CardMode.MODE_CARD) {
            left = getNextLeft(viewData);
            int perfectLeft = getPerfectLeft();
            // Same formula as layoutNext, so the predicted bounds match what layoutNext would lay
            // out without touching any view.
            float scale = Constants.MIN_CARD_SCALE + Constants.D_SCALE * (1 - Math.abs(left - perfectLeft) / (float) screenSize);

            right = left + Constants.SCALED_WIDTH;
            int height = (int) (Constants.CARD_VIEW_HEIGHT * scale);
            top = viewData.getCenter().y - (height / 2);
            bottom = top + height;
            // Maps the scale range onto alpha 0.4..1.0. MIN_CARD_SCALE gives 0.4, MAX_CARD_SCALE
            // gives 1.0, and the midpoint gives 0.7.
            alpha = ((scale - Constants.MIN_CARD_SCALE) / (Constants.MAX_CARD_SCALE - Constants.MIN_CARD_SCALE)) * 0.6f + 0.4f;
        } else if (mode == CardMode.MODE_COLLAPSED) {
            left = viewData.getViewRight();
            top = viewData.getViewTop();
            bottom = viewData.getViewBottom();
            right = left + callback.getParentWidth();
        }
        // The ViewData constructor order is (top, bottom, left, right, alpha), unlike
        // layoutDecorated's (left, top, right, bottom).
        return new ViewData(top, bottom, left, right, alpha);
    }

    public int getPerfectLeft() {
        return Constants.PERFECT_LEFT;
    }

    public int getPerfectLeftOverview() {
        return Constants.PERFECT_LEFT - CardDrawable.CARD_MARGIN;
    }

    public int getPerfectRight() {
        return Constants.PERFECT_RIGHT;
    }

    public int getPerfectRightOverview() {
        return Constants.PERFECT_RIGHT + CardDrawable.CARD_MARGIN;
    }

    public int getPerfectBottom() {
        return Constants.TOOLBAR_HEIGHT + Constants.SMALL_CARD_HEIGHT;
    }

    /**
     * Calculates the {@code ViewData} of the next layouted view and requests layouting.
     * @param view previous view to layout
     * @param viewData the data of the current view
     * @return the data of the previous view
     */
    public ViewData layoutPrevious(SingleCardView view, ViewData viewData) {
        int mode = callback.getMode();
        int screenSize = callback.getWidth();

        if (mode == CardMode.MODE_CARD) {
            int right = getPreviousRight(viewData);
            int perfectRight = getPerfectRight();
            // Mirror of layoutNext: the distance is measured from the right edge to the perfect
            // right slot.
            float scale = Constants.MIN_CARD_SCALE + Constants.D_SCALE * (1 - Math.abs(right - perfectRight) / (float) screenSize);

            Point center = viewData.getCenter();
            center.x = right - Constants.SCALED_WIDTH / 2;
            performLayout(view, center, scale);
            viewData.updateData(view);
        } else if (mode == CardMode.MODE_GRID) {
            int top;
            int bottom;
            int left;
            int right;

            // In the grid, a right-column card has its predecessor in the left column of the same
            // row. A left-column card has its predecessor in the right column of the row above.
            if (viewData.getViewLeft() != getPerfectLeft() - CardDrawable.CARD_MARGIN) {
                left = getPerfectLeft() - CardDrawable.CARD_MARGIN;
                right = left + Constants.SMALL_CARD_WIDTH;
                bottom = viewData.getViewBottom();
                top = viewData.getViewTop();
            } else {
                right = getPerfectRight() + CardDrawable.CARD_MARGIN;
                left = right - Constants.SMALL_CARD_WIDTH;
                // One row step up: SMALL_CARD_GAP - 2 * CARD_MARGIN above the current top.
                bottom = viewData.getViewTop() - Constants.SMALL_CARD_GAP + CardDrawable.CARD_MARGIN * 2;
                top = bottom - Constants.SMALL_CARD_HEIGHT;
            }
            viewData.updateData(left, top, right, bottom, 1);
            callback.layoutDecorated(view, left, top, right, bottom, true);
        } else if (mode == CardMode.MODE_COLLAPSED) {
            int right = viewData.getViewLeft();
            int top = viewData.getViewTop();
            int bottom = viewData.getViewBottom();
            // Collapsed cards are one parent width wide and sit edge to edge, ending at the
            // current card's left.
            int left = right - callback.getParentWidth();
            view.updateAlpha(1f);
            callback.layoutDecorated(view, left, top, right, bottom, true);
        }
        return viewData;
    }

    public ViewData getPreviousData(int mode, ViewData viewData) {
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        float alpha = 1f;
        int screenSize = callback.getWidth();
        if (mode == CardMode.MODE_CARD) {
            right = viewData.getViewLeft() - Constants.CARD_VIEW_GAP;
            int perfectRight = getPerfectRight();
            float scale = Constants.MIN_CARD_SCALE + Constants.D_SCALE * (1 - Math.abs(right - perfectRight) / (float) screenSize);
            left = right - Constants.SCALED_WIDTH;
            int height = (int) (Constants.CARD_VIEW_HEIGHT * scale);
            top = viewData.getCenter().y - (height / 2);
            bottom = top + height;
            alpha = ((scale - Constants.MIN_CARD_SCALE) / (Constants.MAX_CARD_SCALE - Constants.MIN_CARD_SCALE)) * 0.6f + 0.4f;
        } else if (mode == CardMode.MODE_GRID) {
            if (viewData.getViewLeft() != getPerfectLeft() - CardDrawable.CARD_MARGIN) {
                left = getPerfectLeft() - CardDrawable.CARD_MARGIN;
                right = left + Constants.SMALL_CARD_WIDTH;
                bottom = viewData.getViewBottom();
                top = viewData.getViewTop();
            } else {
                right = getPerfectRight() + CardDrawable.CARD_MARGIN;
                left = right - Constants.SMALL_CARD_WIDTH;
                bottom = viewData.getViewTop() - Constants.SMALL_CARD_GAP + CardDrawable.CARD_MARGIN * 2;
                top = bottom - Constants.SMALL_CARD_HEIGHT;
            }
        } else if (mode == CardMode.MODE_COLLAPSED) {
            right = viewData.getViewLeft();
            top = viewData.getViewTop();
            bottom = viewData.getViewBottom();
            left = right - callback.getParentWidth();
        }
        return new ViewData(top, bottom, left, right, alpha);
    }

    /**
     * Update upon scrolling in collapsed mode {@link CardMode#MODE_COLLAPSED}.
     * @param previousView the previous view of view
     * @param view view to layout
     * @param delta the offset in pixels after which the {@code view} should be layouted
     */
    public void updateCollapsedScrolling(SingleCardView previousView, SingleCardView view, int delta) {
        // A zero delta or any other mode leaves the view untouched.
        if (delta == 0 || callback.getMode() != CardMode.MODE_COLLAPSED) {
            return;
        }
        int screenWidth = callback.getWidth();
        int left;
        // The first visible card is shifted by delta. Later cards are chained to the previous
        // card's right edge, which keeps them contiguous.
        if (previousView == null) {
            left = view.getLeft() + delta;
        } else {
            left = previousView.getRight();
        }
        int right = left + screenWidth;
        callback.layoutDecorated(view, left, 0, right, Constants.COLLAPSED_CARD_VIEW_HEIGHT, true);
    }

    /**
     * Update upon scrolling in single mode {@link CardMode#MODE_CARD}.
     * @param previousView the previous view of view
     * @param view view to layout
     * @param delta the offset in pixels after which the {@code view} should be layouted
     */
    public void updateAfterHorizontalScroll(SingleCardView previousView, SingleCardView view, int delta) {
        if (delta == 0 || callback.getMode() != CardMode.MODE_CARD) {
            return;
        }
        int screenSize = callback.getWidth();
        // Taken from the view's current bounds so its center y is kept.
        ViewData viewData = new ViewData(view);
        Point center = viewData.getCenter();

        int left;
        if (previousView == null) {
            left = view.getLeft() + delta;
        } else {
            // Chained cards are placed from the predecessor's edge, and the delta is ignored for
            // them. Their scale is then recomputed from the new left.
            left = previousView.getRight() + Constants.CARD_VIEW_GAP;
        }

        int perfectLeft = getPerfectLeft();
        float scale = Constants.MIN_CARD_SCALE + Constants.D_SCALE * (1 - Math.abs(left - perfectLeft) / (float) screenSize);

        center.x = left + Constants.SCALED_WIDTH / 2;
        center.x = Math.round(center.x);
        performLayout(view, center, scale);
    }

    /**
     * Update upon scrolling in overview mode {@link CardMode#MODE_GRID}.
     * @param view view to layout
     * @param delta the offset in pixels after which the {@code view} should be layouted
     */
    public void updateAfterVerticalScroll(SingleCardView view, int delta) {
        if (delta == 0 || callback.getMode() != CardMode.MODE_GRID) {
            return;
        }

        // Pure vertical shift. The columns keep their left and right edges.
        int top = view.getTop() + delta;
        int bottom = view.getBottom() + delta;
        callback.layoutDecorated(view, view.getLeft(), top, view.getRight(), bottom, true);
    }

    /**
     * Counts row that contains cardview at position {@code viewPos} if there are {@code itemCount} cards.
     * @param viewPos adapter position of cardview
     * @param itemCount count of all items in stack
     * @return row of view
     */
    private int getMainRow(int viewPos, int itemCount) {
        // Two cards per row. actualMainRow is 1-based: positions 0 and 1 give 1, and 2 and 3 give
        // 2. lastRow is itemCount / 2 rounded up, so 5 items give 3.
        int actualMainRow = viewPos / 2 + 1;
        int lastRow = itemCount / 2 + itemCount % 2;
        int mainRow;
        // With up to three rows the result is the 0-based row of the card.
        if (lastRow <= 3) {
            mainRow = actualMainRow - 1;
        } else {
            int extraRow = 2;
            // Only one extra row is used when two more rows plus gaps below the perfect bottom
            // would not fit in the parent.
            if (getPerfectBottom() + (2 * Constants.SMALL_CARD_HEIGHT) + (2 * Constants.SMALL_CARD_GAP) > callback.getParentHeight()) {
                extraRow = 1;
            }
            // Near the end, the main card is pushed down so the last row stays within extraRow
            // rows of it. With 10 items and extraRow 2: position 8 gives 2, 6 gives 1, 4 gives 0,
            // and 2 is too far and also gives 0.
            if (Math.abs(actualMainRow - lastRow) > extraRow) {
                mainRow = 0;
            } else {
                mainRow = extraRow + (actualMainRow - lastRow);
            }
        }
        return mainRow;
    }

    /**
     * Requests layout of {@code cardView} with given parameters.
     * @param cardView view to layout
     * @param center center of the view
     * @param scale scale of the view
     */
    private void performLayout(SingleCardView cardView, Point center, float scale) {
        int height = (int) (Constants.CARD_VIEW_HEIGHT * scale);
        int top = center.y - height / 2;
        int bottom = top + height;
        int left = center.x - Constants.SCALED_WIDTH / 2;
        int right = left + Constants.SCALED_WIDTH;
        // Same scale-to-alpha mapping as getNextData (0.4 at minimum scale, 1.0 at maximum).
        float alpha = ((scale - Constants.MIN_CARD_SCALE) / (Constants.MAX_CARD_SCALE - Constants.MIN_CARD_SCALE)) * 0.6f + 0.4f;

        cardView.updateAlpha(alpha);

        callback.layoutDecorated(cardView, left, top, right, bottom, true);

        // Cards shrunk to MIN_REAL_SCALE or below lose their pin. The callback is notified only
        // when the pin was enabled, so this happens once.
        if (scale <= Constants.MIN_REAL_SCALE) {
            if (cardView.isPinEnabled()) {
                cardView.hidePin();
                callback.disablePinFor(cardView.getPosition());
            }
        }

        if (callback.getMode() == CardMode.MODE_CARD) {
            // Children get the scale relative to the maximum, so 1.0 at full size.
            float scaleParam = scale / Constants.MAX_CARD_SCALE;
            cardView.updateChildren(scaleParam);
        }
    }

    /**
     * Gets view's offset relative to parent.
     * @param firstView first cardview in adapter
     * @return {@code firstView} offset
     */
    public int countFirstOffset(SingleCardView firstView) {
        int offset;
        if (callback.getMode() == CardMode.MODE_CARD) {
            offset = firstView.getLeft() - getPerfectLeft();
        } else if (callback.getMode() == CardMode.MODE_GRID) {
            offset = firstView.getTop() - Constants.TOOLBAR_HEIGHT;
            // Capped at bottom - perfect bottom. When the view is exactly SMALL_CARD_HEIGHT tall
            // both values are equal; the cap only wins for shorter views.
            if (offset >= firstView.getBottom() - getPerfectBottom()) {
                offset = firstView.getBottom() - getPerfectBottom();
            }
        } else if (callback.getMode() == CardMode.MODE_COLLAPSED) {
            offset = firstView.getLeft();
        } else {
            offset = 0;
        }
        return offset;
    }

    /**
     * Gets view's offset relative to parent.
     * @param lastView last cardview in adapter
     * @param nonSupportedCardsDecorator decorator that decorates non supported cards item in adapter
     * @return {@code lastView} offset
     */
    public int countLastOffset(SingleCardView lastView, NonSupportedCardsDecorator nonSupportedCardsDecorator) {
        int offset = 0;
        if (callback.getMode() == CardMode.MODE_CARD) {
            offset = lastView.getRight() - getPerfectRight();
        } else if (callback.getMode() == CardMode.MODE_GRID) {
            // Free space below the last card after two gaps and the non-supported-cards decorator.
            // Only an overflow counts. For example, a parent of 1000, gaps of 20, a bottom of 900
            // and a decorator of 100 give -40, so the offset is 40.
            int height = callback.getParentHeight() - (Constants.SMALL_CARD_GAP * 2) - lastView.getBottom() - nonSupportedCardsDecorator.getHeight();
            if (height <= 0) {
                offset = -height;
            }
        } else if (callback.getMode() == CardMode.MODE_COLLAPSED) {
            offset = lastView.getLeft();
        }
        return offset;
    }

    public boolean isLastLaidOutView(SingleCardView view) {
        int mode = callback.getMode();
        boolean condition;
        if (mode == CardMode.MODE_CARD) {
            condition = view.getRight() > callback.getWidth();
        } else if (mode == CardMode.MODE_GRID) {
            // In the grid a row is complete only when its right-column card is past the bottom
            // edge.
            condition = view.getBottom() > callback.getHeight() &&
                    view.getRight() == Constants.PERFECT_RIGHT + CardDrawable.CARD_MARGIN;
        } else {
            condition = view.getRight() > callback.getWidth();
        }
        return condition;
    }

    /**
     * @param rightOffset horizontal offset of the root view
     * @param bottomOffset vertical offset of the root view
     * @return initial view data of the view which is the root of the stack
     */
    public ViewData getInitialViewData(int rightOffset, int bottomOffset) {
        return getInitialViewData(callback.getMode(), rightOffset, bottomOffset);
    }

    /**
     * @param mode layout mode
     * @param rightOffset horizontal offset of the root view
     * @param bottomOffset vertical offset of the root view
     * @return initial view data of the view which is the root of the stack
     */
    public ViewData getInitialViewData(int mode, int rightOffset, int bottomOffset) {
        int right;
        int left;
        int top;
        int bottom;
        float alpha = 1f;
        int screenSize = callback.getWidth();

        if (mode == CardMode.MODE_CARD) {
            right = getPerfectRight() + rightOffset;
            int perfectRight = getPerfectRight();
            float scale = Constants.MIN_CARD_SCALE + Constants.D_SCALE * (1 - Math.abs(right - perfectRight) / (float) screenSize);

            int realHeight = (int) (Constants.CARD_VIEW_HEIGHT * scale);
            // Centers the shorter card inside the band a max-scaled card would occupy below
            // CARD_TOP. The cast happens before the integer division by 2.
            int maxVerticalOffset = (int) ((Constants.CARD_VIEW_HEIGHT) * Constants.MAX_CARD_SCALE - realHeight) / 2;
            top = Constants.CARD_TOP + maxVerticalOffset;
            bottom = top + realHeight;
            left = right - Constants.SCALED_WIDTH;
            alpha = ((scale - Constants.MIN_CARD_SCALE) / (Constants.MAX_CARD_SCALE - Constants.MIN_CARD_SCALE)) * 0.6f + 0.4f;
        } else {
            right = getPerfectRight() + CardDrawable.CARD_MARGIN;
            left = right - Constants.SMALL_CARD_WIDTH;
            bottom = getPerfectBottom();
            if (Constants.TOOLBAR_HEIGHT + Constants.SMALL_CARD_HEIGHT > bottom && bottomOffset == 0) {
                bottom = Constants.TOOLBAR_HEIGHT + Constants.SMALL_CARD_HEIGHT;
            }
            // Places the root one row step above row 0 of calculateTransitionEndData, shifted by
            // bottomOffset. That row step is SMALL_CARD_HEIGHT + SMALL_CARD_GAP - 2 * CARD_MARGIN.
            bottom = bottom - Constants.SMALL_CARD_HEIGHT - Constants.SMALL_CARD_GAP + (2 * CardDrawable.CARD_MARGIN) + bottomOffset;
            top = bottom - Constants.SMALL_CARD_HEIGHT;
        }


        return new ViewData(top, bottom, left, right, alpha);
    }

    /**
     * @return view data only for the root of the stack
     */
    private ViewData getMainData() {
        int left = getPerfectLeft();
        int right = getPerfectRight();
        int height = (int) (Constants.CARD_VIEW_HEIGHT * Constants.MAX_CARD_SCALE);
        // Centers the max-scaled height inside CARD_VIEW_HEIGHT. The width spans the perfect left
        // to right slots.
        int top = (Constants.CARD_VIEW_HEIGHT - height) / 2;
        int bottom = top + height;
        return new ViewData(top, bottom, left, right, 1f);
    }

    /**
     * Calculates end location (border-to-border) of transition from overview to normal mode.
     * @param row of transition underlying view
     * @param adapterPosition adapter position of transition underlying view
     * @return end location of transition underlying view
     */
    private ViewData calculateTransitionEndData(int row, int adapterPosition) {
        int left;
        int right;

        // Even positions go to the left column and odd positions to the right.
        if (adapterPosition % 2 == 0) {
            left = getPerfectLeft() - CardDrawable.CARD_MARGIN;
            right = left + Constants.SMALL_CARD_WIDTH;
        } else {
            right = getPerfectRight() + CardDrawable.CARD_MARGIN;
            left = right - Constants.SMALL_CARD_WIDTH;
        }

        int realBottom = getPerfectBottom();
        // Row 0 ends at the perfect bottom. Each row adds one row step, and negative rows lie
        // above.
        int bottom = realBottom + (Constants.SMALL_CARD_HEIGHT + Constants.SMALL_CARD_GAP - (2 * CardDrawable.CARD_MARGIN)) * row;
        int top = bottom - Constants.SMALL_CARD_HEIGHT;

        return new ViewData(top, bottom, left, right, 1f);
    }

    /**
     * Calculates start location (border-to-border) of transition from collapsed to overview mode.
     * @param mainOffset offset of transition underlying view from view being collapsed.
     * @return start location of transition underlying view
     */
    private ViewData calculateCollapseEndPosition(int mainOffset) {
        int screenWidth = callback.getParentWidth();

        // Offset n covers [n * W, (n + 1) * W] with W the parent width. For example, -1 covers
        // [-W, 0] and 0 covers the screen.
        return new ViewData(0, Constants.COLLAPSED_CARD_VIEW_HEIGHT,
                mainOffset * screenWidth, (mainOffset + 1) * screenWidth,
                1f);
    }

    /**
     * Initializes position data for scaling transition from overview mode (small cards) to positions
     * in single mode (max scale, centered).
     * @param mainData position of MAIN view - the one on which user clicked
     * @param mainPosition adapter position of main view
     * @return list of positions for all small cards
     */
    public SparseArray<TransitionData> initializeTransitionData(ViewData mainData, int mainPosition) {
        SparseArray<TransitionData> countedPositions = new SparseArray<>();

        int mainRow = getMainRow(mainPosition, callback.getItemCount());
        ViewData endViewPos = calculateTransitionEndData(mainRow, mainPosition);
        ViewData startViewPos = mainData;
        countedPositions.put(mainPosition, new TransitionData(startViewPos, endViewPos));

        // add cards before main view
        int currentRow = mainRow;
        ViewData tempStartPos = startViewPos;
        int viewW = callback.getWidth();
        int viewH = callback.getHeight();
        int parentW = callback.getParentWidth();
        int parentH = callback.getParentHeight();
        ViewData tempEndPos;
        // Walking backwards, an odd position is the right column of the previous row. From main
        // position 4 in row r: 3 and 2 are in r - 1, and 1 is in r - 2.
        for (int i = mainPosition - 1; i >= 0; i--) {
            if (i % 2 == 1) {
                currentRow--;
            }
            // Start bounds always use single-mode spacing (MODE_CARD), whatever the current mode.
            tempStartPos = getPreviousData(CardMode.MODE_CARD, tempStartPos);
            tempEndPos = calculateTransitionEndData(currentRow, i);
            // A card is kept while either end of its animation is visible. The walk stops at the
            // first card with neither, so the map holds one contiguous range around the main
            // position.
            if (tempStartPos.isOnScreen(viewW, viewH) || tempEndPos.isOnScreen(parentW, parentH)) {
                countedPositions.put(i, new TransitionData(tempStartPos, tempEndPos));
            } else {
                break;
            }
        }

        // add cards after main view
        currentRow = mainRow;
        tempStartPos = startViewPos;
        for (int i = mainPosition + 1; i < callback.getItemCount(); i++) {
            // Walking forwards, an even position opens a new row.
            if (i % 2 == 0) {
                currentRow++;
            }
            tempStartPos = getNextData(CardMode.MODE_CARD, tempStartPos);
            tempEndPos = calculateTransitionEndData(currentRow, i);
            if (tempStartPos.isOnScreen(viewW, viewH) || tempEndPos.isOnScreen(parentW, parentH)) {
                countedPositions.put(i, new TransitionData(tempStartPos, tempEndPos));
            } else {
                break;
            }
        }
        return countedPositions;
    }

    /**
     * Initializes position data for scaling transition from collapsing mode (maximized) to positions
     * in overview mode (small cards).
     * @param mainData mainView's start position (border-to-border)
     * @param mainViewPosition adapterPosition of view being maximized
     * @return position data for all cards
     */
    public SparseArray<TransitionData> initializeCollapsingData(ViewData mainData, int mainViewPosition) {
        SparseArray<TransitionData> countedPositions = new SparseArray<>();

        ViewData endViewPos = calculateCollapseEndPosition(0);
        ViewData startViewPos = mainData;
        countedPositions.put(mainViewPosition, new TransitionData(startViewPos, endViewPos));

        ViewData tempStartPos = startViewPos;
        int viewW = callback.getWidth();
        int viewH = callback.getHeight();
        int parentW = callback.getParentWidth();
        int parentH = callback.getParentHeight();
        ViewData tempEndPos;
        // -- cards before main view
        for (int i = mainViewPosition - 1; i >= 0; i--) {
            tempStartPos = getPreviousData(CardMode.MODE_CARD, tempStartPos);
            // The end slot is the card's distance from the main card in collapsed widths.
            tempEndPos = calculateCollapseEndPosition(i - mainViewPosition);
            if (tempStartPos.isOnScreen(viewW, viewH) || tempEndPos.isOnScreen(parentW, parentH)) {
                countedPositions.put(i, new TransitionData(tempStartPos, tempEndPos));
            } else {
                break;
            }
        }

        // -- cards after main view
        tempStartPos = startViewPos;
        for (int i = mainViewPosition + 1; i < callback.getItemCount(); i++) {
            tempStartPos = getNextData(CardMode.MODE_CARD, tempStartPos);
            tempEndPos = calculateCollapseEndPosition(i - mainViewPosition);
            if (tempStartPos.isOnScreen(viewW, viewH) || tempEndPos.isOnScreen(parentW, parentH)) {
                countedPositions.put(i, new TransitionData(tempStartPos, tempEndPos));
            } else {
                break;
            }
        }
        return countedPositions;
    }

    /**
     * Initializes position data for scaling transition from single mode (max scale, beginning of animation
     * in center of screen) to positions in overview mode (small cards).
     * @param adapterPosition adapterPosition of view being maximized
     * @return position data for all cards
     */
    public SparseArray<TransitionData> initializeBackTransitionData(int adapterPosition) {
        ViewData mainData = getMainData();
        // Starts from the centered, max-scale bounds instead of the card's current bounds.
        return initializeTransitionData(mainData, adapterPosition);
    }

    /**
     * Measures child with sizes < parentWidth as updateSpecWithExtra shrinks parent spec
     * @param child view to measure
     * @param widthSpec horizontal measure spec
     * @param heightSpec vertical measure spec
     */
    public void measureChildWithDecorationsAndMargin(SingleCardView child, int widthSpec, int heightSpec) {
        // Decoration insets and layout margins are both removed from the available size before
        // measuring.
        final Rect decorRect = new Rect();
        callback.calculateItemDecorationsForChild(child, decorRect);
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int heightMeasureSpec =
                updateSpecWithExtra(heightSpec, lp.topMargin + decorRect.top,
                        lp.bottomMargin + decorRect.bottom);

        final int widthMeasureSpec = updateSpecWithExtra(widthSpec, lp.leftMargin + decorRect.left,
                lp.rightMargin + decorRect.right);
        child.measure(widthMeasureSpec, heightMeasureSpec);
    }

    private int updateSpecWithExtra(int spec, int startInset, int endInset) {
        if (startInset != 0 || endInset != 0) {
            final int mode = View.MeasureSpec.getMode(spec);
            // UNSPECIFIED specs carry no size to shrink and are returned unchanged. For example,
            // EXACTLY 1080 with insets 16 and 16 becomes EXACTLY 1048.
            if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
                return View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.getSize(spec) - startInset - endInset, mode);
            }
        }
        return spec;
    }

}
