/*
 * Holds the full state for a cards screen: an ordered card list, plus screen-wide settings such as
 * the selected identifier, intro, background and non-supported-cards button. The getters from
 * getButtonsData onward walk the cards and return one entry per card. The entry at index i always
 * belongs to the card at index i, so callers can combine the lists by position. Each call builds
 * its result from the current list.
 */
package ch.coop.mdls.supercard.cardsview.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;

import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;
import ch.coop.mdls.supercard.model.BackgroundGradient;

import java.util.ArrayList;
import java.util.List;

public class CardsViewData
{
    private static final String TAG = CardsViewData.class.getSimpleName();

    /**
     * Created once and never replaced; setCards refills this same list, so a reference obtained
     * from getCards sees later updates.
     */
    @NonNull
    private final List<ViewCardModel> cards;

    @Nullable
    private String selectedCardIdentifier;

    private boolean showEditDone = true;

    private IntroModel introductionScreen;

    private BackgroundGradient backgroundGradient;

    private boolean containsNonSupportedCards = false;

    private ActionButtonModel nonSupportedCardsButton;

    private FontStyleModel overviewNavigationFontStyle;

    public CardsViewData()
    {
        cards = new ArrayList<>();
    }

    /**
     * Copies the given elements in order after clearing, so the new list fully replaces the old
     * content; the argument list itself is not kept.
     */
    public void setCards(@NonNull List<ViewCardModel> cards)
    {
        Log.d(TAG, "setCards");
        this.cards.clear();
        this.cards.addAll(cards);
    }

    public void setSelectedCardIdentifier(@Nullable String selectedCardIdentifier)
    {
        this.selectedCardIdentifier = selectedCardIdentifier;
    }

    public void showEditDone(boolean showEditDone)
    {
        this.showEditDone = showEditDone;
    }

    public void setIntroductionScreen(IntroModel introductionScreen)
    {
        this.introductionScreen = introductionScreen;
    }

    public void setBackgroundGradient(BackgroundGradient backgroundGradient)
    {
        this.backgroundGradient = backgroundGradient;
    }

    public void setContainsNonSupportedCards(boolean containsNonSupportedCards)
    {
        this.containsNonSupportedCards = containsNonSupportedCards;
    }

    public void setNonSupportedCardsButton(ActionButtonModel nonSupportedCardsButton)
    {
        this.nonSupportedCardsButton = nonSupportedCardsButton;
    }

    public void setOverviewNavigationFontStyle(FontStyleModel overviewNavigationFontStyle) {
        this.overviewNavigationFontStyle = overviewNavigationFontStyle;
    }

    /**
     * Returns the internal list, not a copy, so changes made by the caller change this object.
     */
    @NonNull
    public List<ViewCardModel> getCards()
    {
        return cards;
    }

    @Nullable
    public String getSelectedCardIdentifier()
    {
        return selectedCardIdentifier;
    }

    public boolean isShowEditDone()
    {
        return showEditDone;
    }

    public IntroModel getIntroductionScreen()
    {
        return introductionScreen;
    }

    public BackgroundGradient getBackgroundGradient()
    {
        return backgroundGradient;
    }

    public boolean isContainsNonSupportedCards()
    {
        return containsNonSupportedCards;
    }

    public ActionButtonModel getNonSupportedCardsButton()
    {
        return nonSupportedCardsButton;
    }

    public FontStyleModel getOverviewNavigationFontStyle() {
        // When no style was set, a new white, size 17 style with an empty font name is returned on
        // each call; the empty name makes FontStyleModel.getTypeface return Typeface.DEFAULT.
        return overviewNavigationFontStyle != null ? overviewNavigationFontStyle : new FontStyleModel("", "#FFFFFF", 17);
    }

    /**
     * Keys are card positions 0 to size-1. A card with a null button list gets a fresh empty list,
     * so every key maps to a non-null list.
     */
    public SparseArray<List<ActionButtonModel>> getButtonsData()
    {
        SparseArray<List<ActionButtonModel>> buttonList = new SparseArray<>(cards.size());
        for (int i = 0; i < cards.size(); i++)
        {
            List<ActionButtonModel> buttonData = cards.get(i).getActionButtons();
            buttonData = buttonData == null ? new ArrayList<ActionButtonModel>() : buttonData;
            buttonList.put(i, buttonData);
        }
        return buttonList;
    }

    /**
     * Maps each card position to that card's identifier, which may be null if the card holds none.
     */
    public SparseArray<String> getIdentifiers()
    {
        SparseArray<String> ids = new SparseArray<>(cards.size());
        for (int i = 0; i < cards.size(); i++)
        {
            ids.put(i, cards.get(i).getIdentifier());
        }
        return ids;
    }

    public List<BackgroundGradient> getBackgroundGradients() {
        List<BackgroundGradient> backList = new ArrayList<>(cards.size());
        for (ViewCardModel viewCardModel : cards) {
            backList.add(viewCardModel.getBackgroundGradient());
        }
        return backList;
    }

    public List<Integer> getDefaultColors() {
        List<Integer> backList = new ArrayList<>(cards.size());
        for (ViewCardModel viewCardModel : cards) {
            backList.add(viewCardModel.getDefaultColor());
        }
        return backList;
    }

    public List<CardLayoutType> getCardTypes() {
        List<CardLayoutType> cardTypeList = new ArrayList<>(cards.size());
        for (ViewCardModel viewCardModel : cards) {
            cardTypeList.add(viewCardModel.getLayoutType());
        }
        return cardTypeList;
    }

    /**
     * Unlike getButtonsData, a card's list items are stored as returned, so a position can map to
     * null.
     */
    public SparseArray<List<ListItem>> getListData()
    {
        SparseArray<List<ListItem>> listData = new SparseArray<>(cards.size());

        for (int i = 0; i < cards.size(); i++) {
            listData.put(i, cards.get(i).getListItems());
        }

        return listData;
    }

    /**
     * One entry per card in card order, null entries included.
     */
    public List<String> getSecureImages()
    {
        List<String> secureImgList = new ArrayList<>();
        for (ViewCardModel viewCardModel : cards) {
            secureImgList.add(viewCardModel.getSecurityBackgroundImageName());
        }
        return secureImgList;
    }

    /**
     * A card's entry is false only for GiftCardAddNew and InfoCard layouts. For example, cards of
     * type Supercard, InfoCard and GiftCardChannel give true, false, true.
     */
    public List<Boolean> getSecureVisibilityList() {
        List<Boolean> secureVisibilityList = new ArrayList<>();
        for (ViewCardModel viewCardModel : cards) {
            CardLayoutType lType = viewCardModel.getLayoutType();
            secureVisibilityList.add(lType != CardLayoutType.GiftCardAddNew && lType != CardLayoutType.InfoCard);
        }
        return secureVisibilityList;
    }

    /**
     * One security font style per card, in card order, taken as each card returns it.
     */
    public List<FontStyleModel> getFontStyleList() {
        List<FontStyleModel> fontStyleList = new ArrayList<>();
        for (ViewCardModel viewCardModel : cards) {
            fontStyleList.add(viewCardModel.getSecurityFontStyle());
        }
        return fontStyleList;
    }

    @Override
    public String toString()
    {
        return "CardsViewData{" + "cards=" + cards + ", selectedCardIdentifier='" + selectedCardIdentifier + '\'' + ", showEditDone=" + showEditDone + ", introductionScreen=" + introductionScreen + ", backgroundGradient=" + backgroundGradient + ", containsNonSupportedCards=" + containsNonSupportedCards + ", nonSupportedCardsButton=" + nonSupportedCardsButton + '}';
    }

}
