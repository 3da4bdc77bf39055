package ch.coop.mdls.supercard.cardsview.util;

import android.view.MotionEvent;

/**
 * @file CardScrollingCallback.java
 * @brief Callback from the Card to the View
 */
public interface CardScrollingCallback {

    /**
     * Disable the pin availability for this card.
     * @param pos The position in list
     */
    void disablePinFor(int pos);

    /**
     * Scroll to a given pos
     * @param pos The position
     */
    void scrollToPos(int pos);

    /**
     * Drag the pager by the given motion event
     * @param event The event to pass
     */
    void onDrag(MotionEvent event);

    /**
     * Is the pager dragged by the user
     * @return true if dragged, false otherwise
     */
    public boolean isPagerDragging();

    /**
     * Takes no argument; the implementation determines the focused card itself.
     */
    void reportFocusedCard();

    /**
     * Returns the pager position as an int index.
     */
    int getPagerPos();
}
