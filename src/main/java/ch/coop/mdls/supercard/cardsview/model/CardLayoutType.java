/*
 * Card layout kinds, each with a fixed integer value from 0 to 7 in declaration order.
 */
package ch.coop.mdls.supercard.cardsview.model;

public enum CardLayoutType {
    Supercard(0),
    EmployeeCard(1),
    DigitalPaymentCard(2),
    GiftCardUniversal(3),
    GiftCardChannel(4),
    GiftCardAddNew(5),
    InfoCard(6),
    Locked(7);

    private final int id;

    CardLayoutType(int id) {
        this.id = id;
    }

    public final int getValue() {
        return id;
    }
}
