/*
 * Mutable data holder for the header view. HeaderView.setData reads every field: the layout type
 * picks which widgets are shown, the filenames become drawables, and the event ids are sent out
 * when the matching area is tapped. Nothing is checked here, so a field that the chosen layout
 * needs must be set before the model is passed to setData.
 */
package ch.coop.mdls.supercard.shakeandwin.header;

import ch.coop.mdls.supercard.shakeandwin.LayoutType;
import ch.coop.mdls.supercard.shakeandwin.model.ButtonModel;

public class HeaderModel {
    /**
     * Decides the branch in HeaderView.setData: Counter, Default and Login are handled, and any
     * other value, including null, makes setData throw UnsupportedOperationException.
     */
    private LayoutType mLayoutType;

    /**
     * Event id for an info tap. A null id makes HeaderView only log a warning and send nothing.
     */
    private String mInfoEventId;
    /**
     * Event id shared by background taps and badge taps in HeaderView. A null id means those taps
     * are only logged.
     */
    private String mClickEventId;

    /**
     * Name that ResourceUtils turns into a drawable id. Both image names are used in every layout,
     * so they are needed whatever the layout type.
     */
    private String mBadgeImageFilename;
    /**
     * Shown only when the layout type is Counter. It is ignored otherwise.
     */
    private String mCounterText;
    private String mBackgroundImageFilename;

    /**
     * Needed for the Login layout, where setData reads its title without a null check. Its event
     * id is what a button tap sends.
     */
    private ButtonModel mButtonModel;

    public LayoutType getLayoutType() {
        return mLayoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        mLayoutType = layoutType;
    }

    public String getInfoEventId() {
        return mInfoEventId;
    }

    public void setInfoEventId(String infoEventId) {
        mInfoEventId = infoEventId;
    }

    public String getClickEventId() {
        return mClickEventId;
    }

    public void setClickEventId(String clickEventId) {
        mClickEventId = clickEventId;
    }

    public ButtonModel getButtonModel() {
        return mButtonModel;
    }

    public void setButtonModel(ButtonModel buttonModel) {
        mButtonModel = buttonModel;
    }

    public String getBadgeImageFilename() {
        return mBadgeImageFilename;
    }

    public void setBadgeImageFilename(String badgeImageFilename) {
        mBadgeImageFilename = badgeImageFilename;
    }

    public String getBackgroundImageFilename() {
        return mBackgroundImageFilename;
    }

    /**
     * Used by the debug log in HeaderView.setData. The string fields are quoted, and null ones
     * print as 'null'.
     */
    @Override
    public String toString() {
        return "HeaderModel{" +
                "mLayoutType=" + mLayoutType +
                ", mInfoEventId='" + mInfoEventId + '\'' +
                ", mClickEventId='" + mClickEventId + '\'' +
                ", mBadgeImageFilename='" + mBadgeImageFilename + '\'' +
                ", mCounterText='" + mCounterText + '\'' +
                ", mBackgroundImageFilename='" + mBackgroundImageFilename + '\'' +
                ", mButtonModel=" + mButtonModel +
                '}';
    }

    public void setBackgroundImageFilename(String backgroundImageFilename) {
        mBackgroundImageFilename = backgroundImageFilename;
    }

    public String getCounterText() {
        return mCounterText;
    }

    public void setCounterText(String counterText) {
        mCounterText = counterText;
    }
}
