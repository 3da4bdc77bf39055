/*
 * Models one list cell: a cell type, four optional text fields each with an optional font style,
 * an alignment flag, a progress value with a color string, and an optional action button. getType
 * turns the cell type, and for descriptions the presence of a title, into a ListType code. The
 * font style getters return the caller's default whenever no style was set, so renderers always
 * have a style to apply. setTitle, setText, setDate and setNumber return the item for chaining,
 * while the other setters return void.
 */
package ch.coop.mdls.supercard.cardsview.model.list_item;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import ch.coop.mdls.supercard.cardsview.model.ActionButtonModel;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.ListCellType;

public class ListItem {

    private ListCellType cellType;

    private String title;
    private FontStyleModel titleFontStyle;

    private String text;
    private FontStyleModel textFontStyle;

    private String number;
    private FontStyleModel numberFontStyle;

    private String date;
    private FontStyleModel dateFontStyle;

    private boolean leftAligned;

    /**
     * Stays at 0f unless given by the full constructor or setProgress.
     */
    private float progress;
    private String progressColor;

    private ActionButtonModel actionButton;

    /**
     * Leaves every field at its default: null references, false and 0f, including a null cellType.
     */
    public ListItem() {
    }

    public ListItem(ListCellType cellType, String title, FontStyleModel titleFontStyle,
                    String text, FontStyleModel textFontStyle,
                    String number, FontStyleModel numberFontStyle,
                    String date, FontStyleModel dateFontStyle,
                    boolean leftAligned, float progress, String progressColor,
                    ActionButtonModel actionButton) {
        this.cellType = cellType;
        this.title = title;
        this.titleFontStyle = titleFontStyle;
        this.text = text;
        this.textFontStyle = textFontStyle;
        this.number = number;
        this.numberFontStyle = numberFontStyle;
        this.date = date;
        this.dateFontStyle = dateFontStyle;
        this.leftAligned = leftAligned;
        this.progress = progress;
        this.progressColor = progressColor;
        this.actionButton = actionButton;
    }

    /**
     * Leaves all four font styles and progressColor null and progress at 0f, so every OrDefault
     * getter falls back to the style its caller passes.
     */
    public ListItem(ListCellType cellType, String title, String text, String number, String date, boolean leftAligned, ActionButtonModel actionButton) {
        this.cellType = cellType;
        this.title = title;
        this.text = text;
        this.number = number;
        this.date = date;
        this.leftAligned = leftAligned;
        this.actionButton = actionButton;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns this so the four text setters can be chained, for example new
     * ListItem().setTitle(a).setText(b).
     */
    public ListItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return text;
    }

    public ListItem setText(String text) {
        this.text = text;
        return this;
    }

    public String getDate() {
        return date;
    }

    public ListItem setDate(String date) {
        this.date = date;
        return this;
    }

    public String getNumber() {
        return number;
    }

    public ListItem setNumber(String number) {
        this.number = number;
        return this;
    }

    public boolean isLeftAligned() {
        return leftAligned;
    }

    public void setLeftAligned(boolean leftAligned) {
        this.leftAligned = leftAligned;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public ActionButtonModel getActionButtonModel() {
        return actionButton;
    }

    @NonNull
    public FontStyleModel getTitleFontStyleOrDefault(@NonNull FontStyleModel model) {
        // Example: with no title style set, passing a default style returns that same default
        // object, never null while the argument is non-null.
        return titleFontStyle != null ? titleFontStyle : model;
    }

    public void setTitleFontStyle(FontStyleModel titleFontStyle) {
        this.titleFontStyle = titleFontStyle;
    }

    @NonNull
    public FontStyleModel getTextFontStyleOrDefault(@NonNull FontStyleModel model) {
        return textFontStyle != null ? textFontStyle : model;
    }

    public void setTextFontStyle(FontStyleModel textFontStyle) {
        this.textFontStyle = textFontStyle;
    }

    public FontStyleModel getNumberFontStyleOrDefault(FontStyleModel model) {
        return numberFontStyle != null ? numberFontStyle : model;
    }

    public void setNumberFontStyle(FontStyleModel numberFontStyle) {
        this.numberFontStyle = numberFontStyle;
    }

    public FontStyleModel getDateFontStyleOrDefault(FontStyleModel model) {
        return dateFontStyle != null ? dateFontStyle : model;
    }

    public void setDateFontStyle(FontStyleModel dateFontStyle) {
        this.dateFontStyle = dateFontStyle;
    }

    public String getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(String progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * cellType must be non-null here, since a switch on a null enum reference throws
     * NullPointerException.
     */
    public @ListType int getType() {
        switch (cellType) {
            case Title:
                return ListType.TITLE;
            case Description:
                // TextUtils.isEmpty is true for both null and "", so a Description cell with title
                // "Terms" maps to VERTICAL, while one with a null or empty title maps to
                // DESCRIPTION.
                if (TextUtils.isEmpty(title)) {
                    return ListType.DESCRIPTION;
                }
                return ListType.VERTICAL;
            case Date:
                return ListType.DATE;
            case Action:
                return ListType.ACTION_BUTTON;
            case ActionDescription:
                return ListType.ACTION_DESCRIPTION;
            case ActionHighlight:
                return ListType.ACTION_HIGHLIGHT;
            case NumberedList:
                return ListType.NUMBERED_LIST;
            case Arrow:
                return ListType.ARROW;
            case Info:
                return ListType.INFO;
            case TwoColumn:
                return ListType.HORIZONTAL;
            case BulletPoint:
                return ListType.BULLET;
            case Accessory:
                return ListType.ACCESSORY;
            case Progress:
                return ListType.PROGRESS;
            // Any cell type not named above maps to UNSET, the 0 code.
            default:
                return ListType.UNSET;
        }
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an empty value prints as ''.
        return "ListItem{" +
                "cellType=" + cellType +
                ", title='" + title + '\'' +
                ", titleFontStyle=" + titleFontStyle +
                ", text='" + text + '\'' +
                ", textFontStyle=" + textFontStyle +
                ", number='" + number + '\'' +
                ", numberFontStyle=" + numberFontStyle +
                ", date='" + date + '\'' +
                ", dateFontStyle=" + dateFontStyle +
                ", leftAligned=" + leftAligned +
                ", progress=" + progress +
                ", actionButton=" + actionButton +
                '}';
    }
}
