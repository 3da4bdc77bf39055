/*
 * Supplies what ScrollHandler needs from its host layout: access to child views, insertion and
 * removal, views from the recycler, size, item count, the first and last visible adapter positions
 * it adjusts one at a time, the mode int, the card click listener and the shared map of transition
 * data.
 */
package ch.coop.mdls.supercard.cardsview.scroller;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import ch.coop.mdls.supercard.cardsview.model.TransitionData;
import ch.coop.mdls.supercard.cardsview.util.OnCardClick;
import ch.coop.mdls.supercard.cardsview.views.cards.SingleCardView;

public interface ScrollHandlerCallback {

    int getPosition(View view);

    int getChildCount();

    View getChildAt(int index);

    SingleCardView getView(RecyclerView.Recycler recycler, int index);

    void addView(View view, int index);

    int getHeight();

    int getWidth();

    int getItemCount();

    /**
     * ScrollHandler treats these as the adapter positions of child 0 and the last child, and
     * changes them only through the increment and decrement methods, once for each add or removal.
     */
    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    void incrementFirstVisiblePosition();

    void decrementLastVisiblePosition();

    void decrementFirstVisiblePosition();

    void incrementLastVisiblePosition();

    void addView(View view);

    void removeView(View v);

    /**
     * ScrollHandler acts on 1, 3 and 4; with any other value it neither moves, adds nor recycles
     * views.
     */
    int getMode();

    OnCardClick getOnClickListener();

    /**
     * Keyed by adapter position; ScrollHandler reads and rewrites it only in mode 4.
     */
    SparseArray<TransitionData> getTransitionData();
}
