/*
 * A plain mutable holder of two strings, with getters, setters and a toString that prints both.
 * The fields are package-private, so code in the same package can also set them directly.
 */
package ch.coop.mdls.supercard.shakeandwin.model;

/**
 * A button: its title is shown on the button and its event id is sent on a tap.
 */
public class ButtonModel {
    String mTitle;
    String mEventId;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    @Override
    public String toString() {
        return "ButtonModel{" +
                "mTitle='" + mTitle + '\'' +
                ", mEventId='" + mEventId + '\'' +
                '}';
    }
}
