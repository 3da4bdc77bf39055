/*
 * Describes an intro button by its text, an optional font style and the event identifier it
 * triggers. It defines no equals, but IntroPageModel compares pages through toString, which
 * includes this object's toString.
 */
package ch.coop.mdls.supercard.cardsview.model;

public class IntroActionModel {

    private String buttonText;

    private FontStyleModel buttonTextFontStyle;

    private String eventId;

    public IntroActionModel(String buttonText, FontStyleModel buttonTextFontStyle, String eventId) {
        this.buttonText = buttonText;
        this.buttonTextFontStyle = buttonTextFontStyle;
        this.eventId = eventId;
    }

    /**
     * Leaves the font style null, so getButtonTextFontStyleOrDefault returns the caller's default.
     */
    public IntroActionModel(String buttonText, String eventId) {
        this.buttonText = buttonText;
        this.eventId = eventId;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Returns the stored style if one is set, otherwise the given default, which may itself be
     * null.
     */
    public FontStyleModel getButtonTextFontStyleOrDefault(FontStyleModel defaultButtonTextFontStyle) {
        return buttonTextFontStyle != null ? this.buttonTextFontStyle : defaultButtonTextFontStyle;
    }

    public void setButtonTextFontStyle(FontStyleModel buttonTextFontStyle) {
        this.buttonTextFontStyle = buttonTextFontStyle;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * The output includes the style's raw colour string; IntroPageModel.equals and hashCode depend
     * on this text.
     */
    @Override
    public String toString() {
        return "IntroActionModel{" +
                "buttonText='" + buttonText + '\'' +
                ", buttonTextFontStyle=" + buttonTextFontStyle +
                ", eventId='" + eventId + '\'' +
                '}';
    }
}
