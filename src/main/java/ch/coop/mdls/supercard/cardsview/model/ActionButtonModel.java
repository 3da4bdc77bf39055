/*
 * Holds the text of an action button, an optional second text, optional font styles for each, and
 * the action identifier. Callers read styles through the OrDefault getters, which return their own
 * fallback when a style was never set. Equality covers every field, while the hash covers only the
 * three strings.
 */
package ch.coop.mdls.supercard.cardsview.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ActionButtonModel {

    private String title;

    private FontStyleModel titleFontStyle;

    private String title2;

    private FontStyleModel title2FontStyle;

    private String actionId;

    public ActionButtonModel() {}

    public ActionButtonModel(String title, FontStyleModel titleFontStyle, String title2, FontStyleModel title2FontStyle, String actionId) {
        this.title = title;
        this.titleFontStyle = titleFontStyle;
        this.title2 = title2;
        this.title2FontStyle = title2FontStyle;
        this.actionId = actionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleFontStyle(FontStyleModel titleFontStyle) {
        this.titleFontStyle = titleFontStyle;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setTitle2FontStyle(FontStyleModel title2FontStyle) {
        this.title2FontStyle = title2FontStyle;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored title style if set, otherwise the argument; the result is non-null only
     * when the caller passes a non-null default for an unset style.
     */
    @NonNull
    public FontStyleModel getFontStyleOrDefault(FontStyleModel defaultTitleFontStyle) {
        return titleFontStyle != null ? this.titleFontStyle : defaultTitleFontStyle;
    }

    public String getTitle2() {
        return title2;
    }

    public FontStyleModel getTitle2FontStyleOrDefault(FontStyleModel defaultTitle2FontStyle) {
        return title2FontStyle != null ? title2FontStyle : defaultTitle2FontStyle;
    }

    public String getActionId() {
        return actionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActionButtonModel)) {
            return false;
        }

        ActionButtonModel that = (ActionButtonModel) o;

        if (!TextUtils.equals(getTitle(), that.getTitle())) {
            return false;
        }

        // Two null styles count as equal, exactly one null counts as different, and two non-null
        // styles use FontStyleModel.equals, which compares parsed colours.
        if (titleFontStyle != null || that.titleFontStyle != null) {
            if (titleFontStyle != null && that.titleFontStyle != null) {
                if (!titleFontStyle.equals(that.titleFontStyle)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        if (!TextUtils.equals(getTitle2(), that.getTitle2())) {
            return false;
        }

        // Same null-safe comparison as for the title style, applied to the second title's style.
        if (title2FontStyle != null || that.title2FontStyle != null) {
            if (title2FontStyle != null && that.title2FontStyle != null) {
                if (!title2FontStyle.equals(that.title2FontStyle)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return TextUtils.equals(getActionId(), that.getActionId());
    }

    /**
     * Font styles are left out, which still keeps equal objects at equal hashes because equals
     * also requires the same strings. For example, title "A" with title2 and actionId null gives
     * 65, then 31*65 = 2015, then 31*2015 = 62465.
     */
    @Override
    public int hashCode() {
        int result = getTitle() != null ? getTitle().hashCode() : 0;
        result = 31 * result + (getTitle2() != null ? getTitle2().hashCode() : 0);
        result = 31 * result + (getActionId() != null ? getActionId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ActionButtonModel{" +
                "title='" + title + '\'' +
                ", titleFontStyle=" + titleFontStyle +
                ", title2='" + title2 + '\'' +
                ", title2FontStyle=" + title2FontStyle +
                ", actionId='" + actionId + '\'' +
                '}';
    }
}
