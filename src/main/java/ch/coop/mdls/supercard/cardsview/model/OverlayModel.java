/*
 * Describes an overlay with an enabled flag, a title and text with optional font styles, and a
 * timeout value in an int. Font style getters return the caller's default when unset. As in
 * IntroPageModel, equality and hashing compare the toString text, so nested styles are compared by
 * their raw colour strings.
 */
package ch.coop.mdls.supercard.cardsview.model;

import android.text.TextUtils;

public class OverlayModel {

    private boolean enabled;

    private String title;

    private FontStyleModel titleFontStyle;

    private String text;

    private FontStyleModel textFontStyle;

    private int disappearTimeoutMsOnFocus;

    public OverlayModel() {}

    /**
     * The font styles are not set here and stay null until their setters are called.
     */
    public OverlayModel(boolean enabled, String title, String text, int disappearTimeoutMSOnFocus) {
        this.enabled = enabled;
        this.title = title;
        this.text = text;
        this.disappearTimeoutMsOnFocus = disappearTimeoutMSOnFocus;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getDisappearTimeoutMsOnFocus() {
        return disappearTimeoutMsOnFocus;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleFontStyle(FontStyleModel titleFontStyle) {
        this.titleFontStyle = titleFontStyle;
    }

    public void setTextFontStyle(FontStyleModel textFontStyle) {
        this.textFontStyle = textFontStyle;
    }

    public void setDisappearTimeoutMsOnFocus(int disappearTimeoutMsOnFocus) {
        this.disappearTimeoutMsOnFocus = disappearTimeoutMsOnFocus;
    }

    /**
     * Returns the stored title style if set, otherwise the given default.
     */
    public FontStyleModel getTitleFontStyleOrDefault(FontStyleModel defaultTitleFontStyle) {
        return titleFontStyle != null ? titleFontStyle : defaultTitleFontStyle;
    }

    /**
     * Returns the stored text style if set, otherwise the given default.
     */
    public FontStyleModel getTextFontStyleOrDefault(FontStyleModel defaultTextFontStyle) {
        return textFontStyle != null ? textFontStyle : defaultTextFontStyle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OverlayModel)) {
            return false;
        }

        OverlayModel that = (OverlayModel) o;

        // Compares printed text, so it covers every field that toString prints, with styles
        // compared as they print.
        return TextUtils.equals(this.toString(), that.toString());
    }

    @Override
    public int hashCode() {
        // Derived from the same string as equals, keeping the two consistent.
        return this.toString().hashCode();
    }

    @Override
    public String toString() {
        return "OverlayModel{" +
                "enabled=" + enabled +
                ", title='" + title + '\'' +
                ", titleFontStyle=" + titleFontStyle +
                ", text='" + text + '\'' +
                ", textFontStyle=" + textFontStyle +
                ", disappearTimeoutMsOnFocus=" + disappearTimeoutMsOnFocus +
                '}';
    }
}
