/*
 * Declares the single callback that toggles a card's barcode, given scrolled position and card id.
 */
package ch.coop.mdls.supercard.cardsview.util;

public interface ButtonsCallback {
    void toggleBarcode(int scrolledPos, String cardId);

}
