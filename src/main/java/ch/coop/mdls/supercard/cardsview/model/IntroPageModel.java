/*
 * Holds one intro page: subtitle, title, description, an optional font style for each, and an
 * optional action. Style getters fall back to the caller's default when a style is unset. Equality
 * and hashing both use the text of toString, so every field, nested styles and the action
 * included, is compared by how it prints.
 */
package ch.coop.mdls.supercard.cardsview.model;

import android.text.TextUtils;

public class IntroPageModel {

    private String subtitle;

    private FontStyleModel subtitleFontStyle;

    private String title;

    private FontStyleModel titleFontStyle;

    private String description;

    private FontStyleModel descriptionFontStyle;

    private IntroActionModel action;

    /**
     * All three font styles stay null here, so each OrDefault getter returns the caller's default.
     */
    public IntroPageModel(String subtitle, String title, String description, IntroActionModel action) {
        this.subtitle = subtitle;
        this.title = title;
        this.description = description;
        this.action = action;
    }

    public IntroPageModel(String subtitle, FontStyleModel subtitleFontStyle, String title, FontStyleModel titleFontStyle, String description, FontStyleModel descriptionFontStyle, IntroActionModel action) {
        this.subtitle = subtitle;
        this.subtitleFontStyle = subtitleFontStyle;
        this.title = title;
        this.titleFontStyle = titleFontStyle;
        this.description = description;
        this.descriptionFontStyle = descriptionFontStyle;
        this.action = action;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public FontStyleModel getSubtitleFontStyleOrDefault(FontStyleModel defaultSubtitleFontStyle) {
        return subtitleFontStyle != null ? subtitleFontStyle : defaultSubtitleFontStyle;
    }

    public void setSubtitleFontStyle(FontStyleModel subtitleFontStyle) {
        this.subtitleFontStyle = subtitleFontStyle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FontStyleModel getTitleFontStyleOrDefault(FontStyleModel defaultTitleFontStyle) {
        return titleFontStyle != null ? titleFontStyle : defaultTitleFontStyle;
    }

    public void setTitleFontStyle(FontStyleModel titleFontStyle) {
        this.titleFontStyle = titleFontStyle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FontStyleModel getDescriptionFontStyleOrDefault(FontStyleModel defaultDescriptionFontStyle) {
        return descriptionFontStyle != null ? descriptionFontStyle : defaultDescriptionFontStyle;
    }

    public void setDescriptionFontStyle(FontStyleModel descriptionFontStyle) {
        this.descriptionFontStyle = descriptionFontStyle;
    }

    public IntroActionModel getAction() {
        return action;
    }

    public void setAction(IntroActionModel action) {
        this.action = action;
    }

    /**
     * Because this compares printed text, two styles that FontStyleModel.equals treats as equal,
     * such as "#FFFFFF" and "#ffffff", make otherwise equal pages unequal here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntroPageModel)) {
            return false;
        }

        IntroPageModel that = (IntroPageModel) o;

        return TextUtils.equals(this.toString(), that.toString());
    }

    /**
     * Built from the same string that equals compares, so equal pages always hash alike.
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    /**
     * equals and hashCode depend on this text, so a field added to the class but not printed here
     * is ignored by both.
     */
    @Override
    public String toString() {
        return "IntroPageModel{" +
                "subtitle='" + subtitle + '\'' +
                ", subtitleFontStyle=" + subtitleFontStyle +
                ", title='" + title + '\'' +
                ", titleFontStyle=" + titleFontStyle +
                ", description='" + description + '\'' +
                ", descriptionFontStyle=" + descriptionFontStyle +
                ", action=" + action +
                '}';
    }

}
