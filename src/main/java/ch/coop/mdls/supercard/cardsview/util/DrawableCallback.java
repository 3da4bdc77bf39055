/*
 * Lets the background gradient drawable report its computed colours and read the original height
 * it needs.
 */
package ch.coop.mdls.supercard.cardsview.util;

public interface DrawableCallback {
    void onUpdate(int topColor, int bottomColor, int cardBackgroundColor);

    int getOriginalHeight();
}
