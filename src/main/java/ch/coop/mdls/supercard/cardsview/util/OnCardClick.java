package ch.coop.mdls.supercard.cardsview.util;

import android.view.View;

/**
 * @file OnCardClick.java
 * @brief The card onclick listener
 */
public interface OnCardClick extends View.OnClickListener {

    /**
     * Called on an overlay click. Pass the cardId.
     * @param cardId The cardId
     * @param position The position on scroll.
     */
    void onOverlayClick(String cardId, int position);

    /**
     * Called on a message click.
     * @param cardId The cardId
     * @param messageId The message id
     */
    void onMessageClick(String cardId, String messageId);
}
