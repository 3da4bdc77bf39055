package ch.coop.mdls.supercard.cardsview.delegate;

/**
 * Callback through which the cards view reports triggered actions to its host.
 */
public interface CardsViewDelegate {
    /**
     * This method will be called with the ID of the event
     * that is triggered.
     * @param eventId id of the triggered action
     */
    void eventOccurred(String eventId);

    /**
     * This method will be called with the ID of the event
     * and the id of the card.
     * @param eventId id of the triggered action
     * @param cardId id of the card
     */
    void eventOccurredWithEventIdAndCardId(String eventId, String cardId);
}
