/*
 * Holds what one card view renders: identifier, layout type, title model, colours, barcode, PIN,
 * balance, message, action buttons, list items, overlay, and the active and deletable flags.
 * Nearly every setter just stores its argument. The exceptions are setTitle(String) and
 * setTitleHyphenated, which create the TitleModel when needed with fixed unit "dp" and write a
 * single 320-wide entry into its card-view or overview list. Readers use the plain getters, the
 * getXxxOrDefault font getters that fall back to a default the caller passes in, and
 * getTitle(float), which lets the TitleModel pick text by transition progress. equals and hashCode
 * compare most fields value by value.
 */
package ch.coop.mdls.supercard.cardsview.model;

import android.graphics.Color;
import android.text.TextUtils;

import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;
import ch.coop.mdls.supercard.model.BackgroundGradient;

import java.util.Arrays;
import java.util.List;

/**
 * The class is mutable and unsynchronised. Lists and nested models are kept by reference, so later
 * changes to them show through this model.
 */
public class ViewCardModel {
    private String id;
    private CardLayoutType layoutType;
    /**
     * setTitle(String) and setTitleHyphenated mutate this object rather than replace it.
     */
    private TitleModel title;
    /**
     * When null, getTitleFontStyleOrDefault returns the caller's default. The other font style
     * fields follow the same pattern, except securityFontStyle, which falls back to a built-in
     * default instead.
     */
    private FontStyleModel titleFontStyle;
    /**
     * Kept alongside backgroundGradient, but getDefaultColor reads only the gradient.
     */
    private String backgroundColor;
    private BackgroundGradient backgroundGradient;
    private String subtitle;
    private FontStyleModel subtitleFontStyle;
    /**
     * Compared in equals through TextUtils.equals, which treats two nulls as equal, but left out
     * of hashCode. Equal models still hash alike, because hashCode only uses fields that equals
     * also checks.
     */
    private String subtitle2;
    private String barcodeImageAsString;
    private String barcodeString;
    private String pin;
    private FontStyleModel pinFontStyle;
    private String logoUrl;
    private String securityBackgroundImageName;
    private FontStyleModel securityFontStyle;
    private String balanceUpdateText;
    private FontStyleModel balanceUpdateTextFontStyle;
    private String balance;
    private FontStyleModel balanceFontStyle;
    private String balanceUnit;
    private FontStyleModel balanceUnitFontStyle;
    private String messageText;
    private FontStyleModel messageTextFontStyle;
    private String messageColor;
    private boolean messageHasCloseButton;
    private ActionButtonModel messageActionData;
    private List<ActionButtonModel> actionButtons;
    private ActionButtonModel pullToRefreshActionData;
    private List<ListItem> listItems;
    /**
     * Defaults to false until setActive is called; deletable and messageHasCloseButton behave the
     * same way.
     */
    private boolean active;
    private boolean deletable;
    private OverlayModel overlay;

    public void setIdentifier(String id) {
        this.id = id;
    }

    public void setLayoutType(CardLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Replaces the whole title model, including any lists set earlier through setTitle(String) or
     * setTitleHyphenated.
     */
    public void setTitle(TitleModel title) {
        this.title = title;
    }

    public void setTitle(String title) {
        // Creates the model only when none exists, so an overview title set earlier is kept. If a
        // TitleModel was passed to setTitle(TitleModel), that caller-owned object is modified
        // here.
        if (this.title == null) {
            this.title = new TitleModel();
            this.title.setFixedUnit("dp");
        }

        // A single entry at width 320 replaces the whole card-view list and clears its cached
        // text. Because getTitleForSize falls back to the narrowest entry, this text is chosen on
        // any screen width, as long as it is not empty.
        this.title.setCardView(Arrays.asList(new TitleData(320, title)));
    }

    public void setTitleFontStyle(FontStyleModel titleFontType) {
        this.titleFontStyle = titleFontType;
    }

    public void setTitleHyphenated(String titleHyphenated) {
        // Uses the same lazy creation as setTitle(String). The two setters can be called in either
        // order, and both lists end up in the same model.
        if (title == null) {
            this.title = new TitleModel();
            this.title.setFixedUnit("dp");
        }

        // Fills the overview list, which TitleModel prefers once progress is above 0.5.
        this.title.setOverview(Arrays.asList(new TitleData(320, titleHyphenated)));
    }

    /**
     * @deprecated use backgroundGradient instead
     */
    @Deprecated
    public void setBackgroundColor(String backgroundColor) {
        // Read only by getBackgroundColor and getBackgroundColorInt, and compared in equals.
        this.backgroundColor = backgroundColor;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitleFontStyle(FontStyleModel subtitleFontStyle) {
        this.subtitleFontStyle = subtitleFontStyle;
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
    }

    public void setBarcodeImageAsString(String barcodeImageAsString) {
        this.barcodeImageAsString = barcodeImageAsString;
    }

    public void setBarcodeString(String barcodeString) {
        this.barcodeString = barcodeString;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPinFontStyle(FontStyleModel pinFontStyle) {
        this.pinFontStyle = pinFontStyle;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setSecurityBackgroundImageName(String securityBackgroundImageName) {
        this.securityBackgroundImageName = securityBackgroundImageName;
    }

    public void setSecurityFontStyle(FontStyleModel securityFontStyle) {
        this.securityFontStyle = securityFontStyle;
    }

    public void setBalanceUpdateText(String balanceUpdateText) {
        this.balanceUpdateText = balanceUpdateText;
    }

    public void setBalanceUpdateTextFontStyle(FontStyleModel balanceUpdateTextFontStyle) {
        this.balanceUpdateTextFontStyle = balanceUpdateTextFontStyle;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBalanceFontStyle(FontStyleModel balanceFontStyle) {
        this.balanceFontStyle = balanceFontStyle;
    }

    public void setBalanceUnit(String balanceUnit) {
        this.balanceUnit = balanceUnit;
    }

    public void setBalanceUnitFontStyle(FontStyleModel balanceUnitFontStyle) {
        this.balanceUnitFontStyle = balanceUnitFontStyle;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setMessageTextFontStyle(FontStyleModel messageTextFontStyle) {
        this.messageTextFontStyle = messageTextFontStyle;
    }

    public void setMessageColor(String messageColor) {
        this.messageColor = messageColor;
    }

    public void setMessageHasCloseButton(boolean messageHasCloseButton) {
        this.messageHasCloseButton = messageHasCloseButton;
    }

    public void setMessageActionData(ActionButtonModel messageActionData) {
        this.messageActionData = messageActionData;
    }

    /**
     * The list is held as given, so changes made to it afterwards change this model and its hash
     * code.
     */
    public void setActionButtons(List<ActionButtonModel> actionButtons) {
        this.actionButtons = actionButtons;
    }

    public void setPullToRefreshActionData(ActionButtonModel pullToRefreshActionData) {
        this.pullToRefreshActionData = pullToRefreshActionData;
    }

    public void setListItems(List<ListItem> listItems) {
        this.listItems = listItems;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setOverlay(OverlayModel overlay) {
        this.overlay = overlay;
    }

    public void setBackgroundGradient(BackgroundGradient backgroundGradient) {
        this.backgroundGradient = backgroundGradient;
    }

    public String getIdentifier() {
        return id;
    }

    public CardLayoutType getLayoutType() {
        return layoutType;
    }

    public TitleModel getTitle() {
        return title;
    }

    /**
     * Requires a title set by one of the title setters. With none, title is null and this call
     * throws NullPointerException.
     */
    public String getTitle(float transitionProgress) {
        return title.getTitle(transitionProgress);
    }

    /**
     * Returns the stored style when set, otherwise the argument, which may itself be null.
     */
    public FontStyleModel getTitleFontStyleOrDefault(FontStyleModel defaultFontStyle) {
        return titleFontStyle != null ? titleFontStyle : defaultFontStyle;
    }

    @Deprecated
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Reads the top colour of backgroundGradient. Calling it before setBackgroundGradient throws
     * NullPointerException, and the deprecated backgroundColor is not consulted.
     */
    public int getDefaultColor() {
        return getBackgroundGradient().getTopColor();
    }

    /**
     * @deprecated use backgroundGradient instead
     */
    @Deprecated
    public int getBackgroundColorInt() {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on a string it cannot parse.
        return Color.parseColor(getBackgroundColor());
    }

    public String getSubtitle() {
        return subtitle;
    }

    public FontStyleModel getSubtitleFontStyleOrDefault(FontStyleModel defaultFontStyle) {
        return subtitleFontStyle != null ? subtitleFontStyle : defaultFontStyle;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public String getBarcodeImageAsString() {
        return barcodeImageAsString;
    }

    public String getBarcodeString() {
        return barcodeString;
    }

    public String getPin() {
        return pin;
    }

    public FontStyleModel getPinFontStyleOrDefault(FontStyleModel defaultFontStyle) {
        return pinFontStyle != null ? pinFontStyle : defaultFontStyle;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSecurityBackgroundImageName() {
        return securityBackgroundImageName;
    }

    public FontStyleModel getSecurityFontStyle() {
        // When the field is unset, a new default FontStyleModel is built on every call. The field
        // itself stays null, so equals and hashCode still see no style.
        return securityFontStyle != null ? securityFontStyle : new FontStyleModel("", "#000000", 9f);
    }

    public String getBalanceUpdateText() {
        return balanceUpdateText;
    }

    public FontStyleModel getBalanceUpdateTextFontStyleOrDefault(FontStyleModel defaultFontStyle) {
        return balanceUpdateTextFontStyle != null ? balanceUpdateTextFontStyle : defaultFontStyle;
    }

    public String getBalance() {
        return balance;
    }

    public FontStyleModel getBalanceFontStyleOrDefault(FontStyleModel defaultFontStyle) {
        return balanceFontStyle != null ? balanceFontStyle : defaultFontStyle;
    }

    public String getBalanceUnit() {
        return balanceUnit;
    }

    public FontStyleModel getBalanceUnitFontStyleOrDefault(FontStyleModel defaultFontStyle) {
        return balanceUnitFontStyle != null ? balanceUnitFontStyle : defaultFontStyle;
    }

    public String getMessageText() {
        return messageText;
    }

    public FontStyleModel getMessageTextFontStyleOrDefault(FontStyleModel defaultFontStyle) {
        return messageTextFontStyle != null ? messageTextFontStyle : defaultFontStyle;
    }

    public String getMessageColor() {
        return messageColor;
    }

    public boolean getMessageHasCloseButton() {
        return messageHasCloseButton;
    }

    public ActionButtonModel getMessageActionData() {
        return messageActionData;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<ActionButtonModel> getActionButtons() {
        return actionButtons;
    }

    public ActionButtonModel getPullToRefreshActionData() {
        return pullToRefreshActionData;
    }

    public List<ListItem> getListItems() {
        return listItems;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public OverlayModel getOverlay() {
        return overlay;
    }

    /**
     * Null until setBackgroundGradient is called.
     */
    public BackgroundGradient getBackgroundGradient() { return backgroundGradient; }

    /**
     * Font styles other than securityFontStyle take no part in equality, so models that differ
     * only in those styles compare equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (this == o) {
            result = true;
        } else if (o != null && getClass() == o.getClass()) {
            ViewCardModel that = (ViewCardModel) o;

            // The primitive flags are checked first, then the objects null-safely: two nulls
            // match, and a null never matches a non-null. title.equals resolves both TitleModels'
            // texts against the current screen width and caches them.
            if (messageHasCloseButton == that.messageHasCloseButton &&
                    active == that.active &&
                    deletable == that.deletable &&
                    (id != null ? id.equals(that.id) : that.id == null) &&
                    layoutType == that.layoutType &&
                    (title != null ? title.equals(that.title) : that.title == null) &&
                    (backgroundColor != null ? backgroundColor.equals(that.backgroundColor) : that.backgroundColor == null) &&
                    (backgroundGradient != null ? backgroundGradient.equals(that.backgroundGradient) : that.backgroundGradient == null) &&
                    (subtitle != null ? subtitle.equals(that.subtitle) : that.subtitle == null) &&
                    (barcodeImageAsString != null ? barcodeImageAsString.equals(that.barcodeImageAsString) : that.barcodeImageAsString == null) &&
                    (barcodeString != null ? barcodeString.equals(that.barcodeString) : that.barcodeString == null) &&
                    (pin != null ? pin.equals(that.pin) : that.pin == null) &&
                    (logoUrl != null ? logoUrl.equals(that.logoUrl) : that.logoUrl == null) &&
                    (securityBackgroundImageName != null ? securityBackgroundImageName.equals(that.securityBackgroundImageName) : that.securityBackgroundImageName == null) &&
                    (securityFontStyle != null ? securityFontStyle.equals(that.securityFontStyle) : that.securityFontStyle == null) &&
                    (balanceUpdateText != null ? balanceUpdateText.equals(that.balanceUpdateText) : that.balanceUpdateText == null) &&
                    (balance != null ? balance.equals(that.balance) : that.balance == null) &&
                    (balanceUnit != null ? balanceUnit.equals(that.balanceUnit) : that.balanceUnit == null) &&
                    (messageText != null ? messageText.equals(that.messageText) : that.messageText == null) &&
                    (messageColor != null ? messageColor.equals(that.messageColor) : that.messageColor == null) &&
                    (messageActionData != null ? messageActionData.equals(that.messageActionData) : that.messageActionData == null) &&
                    (actionButtons != null ? actionButtons.equals(that.actionButtons) : that.actionButtons == null) &&
                    (pullToRefreshActionData != null ? pullToRefreshActionData.equals(that.pullToRefreshActionData) : that.pullToRefreshActionData == null) &&
                    (listItems != null ? listItems.equals(that.listItems) : that.listItems == null) &&
                    TextUtils.equals(getSubtitle2(), that.getSubtitle2())) {
                // The overlay is checked last, and result stays false unless every earlier test
                // passed.
                result = overlay != null ? overlay.equals(that.overlay) : that.overlay == null;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, using 0 for null and 1 or 0
        // for booleans. Overflow wraps around under int arithmetic.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (layoutType != null ? layoutType.hashCode() : 0);
        // Hashing the TitleModel resolves and caches its titles as a side effect.
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);
        result = 31 * result + (backgroundGradient != null ? backgroundGradient.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (barcodeImageAsString != null ? barcodeImageAsString.hashCode() : 0);
        result = 31 * result + (barcodeString != null ? barcodeString.hashCode() : 0);
        result = 31 * result + (pin != null ? pin.hashCode() : 0);
        result = 31 * result + (logoUrl != null ? logoUrl.hashCode() : 0);
        result = 31 * result + (securityBackgroundImageName != null ? securityBackgroundImageName.hashCode() : 0);
        result = 31 * result + (securityFontStyle != null ? securityFontStyle.hashCode() : 0);
        result = 31 * result + (balanceUpdateText != null ? balanceUpdateText.hashCode() : 0);
        result = 31 * result + (balance != null ? balance.hashCode() : 0);
        result = 31 * result + (balanceUnit != null ? balanceUnit.hashCode() : 0);
        result = 31 * result + (messageText != null ? messageText.hashCode() : 0);
        result = 31 * result + (messageColor != null ? messageColor.hashCode() : 0);
        result = 31 * result + (messageHasCloseButton ? 1 : 0);
        result = 31 * result + (messageActionData != null ? messageActionData.hashCode() : 0);
        result = 31 * result + (actionButtons != null ? actionButtons.hashCode() : 0);
        result = 31 * result + (pullToRefreshActionData != null ? pullToRefreshActionData.hashCode() : 0);
        result = 31 * result + (listItems != null ? listItems.hashCode() : 0);
        result = 31 * result + (active ? 1 : 0);
        result = 31 * result + (deletable ? 1 : 0);
        result = 31 * result + (overlay != null ? overlay.hashCode() : 0);
        return result;
    }

    /**
     * Prints every field except the font styles, apart from securityFontStyle. The title prints
     * through TitleModel.toString, which leaves out its cached texts.
     */
    @Override
    public String toString() {
        return "ViewCardModel{" +
                "id='" + id + '\'' +
                ", layoutType=" + layoutType +
                ", title='" + title + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", backgroundGradient='" + backgroundGradient + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", subtitle2='" + subtitle2 + '\'' +
                ", barcodeImageAsString='" + barcodeImageAsString + '\'' +
                ", barcodeString='" + barcodeString + '\'' +
                ", pin='" + pin + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", securityBackgroundImageName='" + securityBackgroundImageName + '\'' +
                ", securityFontStyle='" + securityFontStyle + '\'' +
                ", balanceUpdateText='" + balanceUpdateText + '\'' +
                ", balance='" + balance + '\'' +
                ", balanceUnit='" + balanceUnit + '\'' +
                ", messageText='" + messageText + '\'' +
                ", messageColor='" + messageColor + '\'' +
                ", messageHasCloseButton=" + messageHasCloseButton +
                ", messageActionData=" + messageActionData +
                ", actionButtons=" + actionButtons +
                ", pullToRefreshActionData=" + pullToRefreshActionData +
                ", listItems=" + listItems +
                ", active=" + active +
                ", deletable=" + deletable +
                ", overlay=" + overlay +
                '}';
    }
}
