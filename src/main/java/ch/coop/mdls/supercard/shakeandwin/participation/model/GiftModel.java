/*
 * Groups the closed-gift and opened-gift models together with a button model into the single
 * object that ParticipationInterface.showGift takes.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.model;

import ch.coop.mdls.supercard.shakeandwin.model.ButtonModel;

public class GiftModel {

    /**
     * The constructor always overwrites these two initial instances, possibly with null, so only
     * the button model keeps its initializer value.
     */
    CloseGiftModel mCloseGiftModel = new CloseGiftModel();
    OpenGiftModel mOpenGiftModel = new OpenGiftModel();
    /**
     * Starts as a fresh ButtonModel, so getButtonModel returns null only after
     * setButtonModel(null).
     */
    ButtonModel mButtonModel = new ButtonModel();

    /**
     * Neither argument is checked, so null is stored as given.
     */
    public GiftModel(CloseGiftModel closeGiftModel, OpenGiftModel openGiftModel) {
        mCloseGiftModel = closeGiftModel;
        mOpenGiftModel = openGiftModel;
    }

    public CloseGiftModel getCloseGiftModel() {
        return mCloseGiftModel;
    }

    public void setCloseGiftModel(CloseGiftModel closeGiftModel) {
        mCloseGiftModel = closeGiftModel;
    }

    public OpenGiftModel getOpenGiftModel() {
        return mOpenGiftModel;
    }

    public void setOpenGiftModel(OpenGiftModel openGiftModel) {
        mOpenGiftModel = openGiftModel;
    }

    public ButtonModel getButtonModel() {
        return mButtonModel;
    }

    public void setButtonModel(ButtonModel buttonModel) {
        mButtonModel = buttonModel;
    }

    @Override
    public String toString() {
        return "GiftModel{" +
                "mCloseGiftModel=" + mCloseGiftModel +
                ", mOpenGiftModel=" + mOpenGiftModel +
                ", mButtonModel=" + mButtonModel +
                '}';
    }
}
