/*
 * Two view modes, each with a fixed integer id, 0 and 1.
 */
package ch.coop.mdls.supercard.cardsview.model;

public enum CardViewType {
    CardView(0),
    OverView(1);

    private final int id;

    CardViewType(int i) {
        id = i;
    }

    public int getId() {
        return id;
    }
}
