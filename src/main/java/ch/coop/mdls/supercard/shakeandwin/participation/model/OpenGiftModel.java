/*
 * Pairs the opened-gift title with its card model. The card model stays null until setCardModel is
 * called, and toString embeds the card's own text.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.model;

public class OpenGiftModel {
    String mTitle;
    OpenGiftCardModel mCardModel;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public OpenGiftCardModel getCardModel() {
        return mCardModel;
    }

    public void setCardModel(OpenGiftCardModel cardModel) {
        mCardModel = cardModel;
    }

    @Override
    public String toString() {
        return "OpenGiftModel{" +
                "mTitle='" + mTitle + '\'' +
                ", mCardModel=" + mCardModel +
                '}';
    }
}
