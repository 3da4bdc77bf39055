package ch.coop.mdls.supercard.cardsview.layouter;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import ch.coop.mdls.supercard.cardsview.model.TransitionData;

/**
 * Supplies sizes, item count, the current mode and layout operations to Layouter. Layouter
 * compares getMode() against the {@link ch.coop.mdls.supercard.cardsview.constants.CardMode}
 * values. getWidth and getHeight describe the items stack, and the parent variants describe the
 * recyclerview; the two are used separately.
 */
public interface LayouterCallback {

    /**
     * Layouts a view in items stack.
     * @param child
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param bounce
     * @see RecyclerView.LayoutManager#layoutDecorated(View, int, int, int, int)
     */
    void layoutDecorated(View child, int left, int top, int right, int bottom, boolean bounce);

    /**
     * @return width of items stack
     */
    int getWidth();

    /**
     * @return height of items stack
     */
    int getHeight();

    /**
     * @return width of recyclerview
     */
    int getParentWidth();

    /**
     * @return height of recyclerview
     */
    int getParentHeight();

    /**
     * @param view that's position should be returned
     * @return adapter position of a view
     */
    int getPosition(View view);

    /**
     * Offsets position decorations relatively to parent view.
     * @param child
     * @param outRect
     * @see RecyclerView.LayoutManager#calculateItemDecorationsForChild(View, Rect)
     */
    void calculateItemDecorationsForChild(View child, Rect outRect);

    /**
     * @return mode in which layout manager is
     */
    int getMode();

    /**
     * Disables the pin of the card at position.
     * @param position
     */
    void disablePinFor(int position);

    /**
     * @return item count in recyclerview
     */
    int getItemCount();

    /**
     * @return places of entering transition positions for animation
     */
    SparseArray<TransitionData> getTransitionData();

}
