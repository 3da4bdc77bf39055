/*
 * Turns the script-side data property, a nested map of cards, titles, fonts, list items, intro
 * pages and gradients, into a CardsViewData model and hands it to a native CardsView that this
 * class creates and hosts. Data arrives through processProperties at creation and through
 * propertyChanged afterwards, and both route into handleSetData, which rebuilds the whole model on
 * every call. The same instance is the view's delegate, turning its callbacks into eventOccurred
 * events on the proxy. The proxy calls its command methods on the UI thread. Small helpers map
 * script integers to model enums, each with a fallback for unknown values.
 */
package ch.coop.mdls.supercardwrapper;

import android.graphics.Color;

import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.ActionButtonModel;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutType;
import ch.coop.mdls.supercard.cardsview.model.CardViewType;
import ch.coop.mdls.supercard.cardsview.model.CardsViewData;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.IntroActionModel;
import ch.coop.mdls.supercard.cardsview.model.IntroModel;
import ch.coop.mdls.supercard.cardsview.model.IntroPageModel;
import ch.coop.mdls.supercard.cardsview.model.ListCellType;
import ch.coop.mdls.supercard.cardsview.model.OverlayModel;
import ch.coop.mdls.supercard.cardsview.model.TitleData;
import ch.coop.mdls.supercard.cardsview.model.TitleModel;
import ch.coop.mdls.supercard.cardsview.model.ViewCardModel;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;
import ch.coop.mdls.supercard.cardsview.views.CardsView;
import ch.coop.mdls.supercard.model.BackgroundGradient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class CardsViewWrapper extends TiUIView implements CardsViewDelegate {

    private static final String TAG = "CardsViewWrapper";

    /**
     * Native view owned by this wrapper. Set to null in release, after which the command methods
     * and the final push in handleSetData do nothing.
     */
    private CardsView cardsView;
    /**
     * Id of the last view-shown event seen by eventOccurred; used to drop a view-shown event equal
     * to the one before it.
     */
    private String lastEvent = "";

    public CardsViewWrapper(TiViewProxy proxy) {
        super(proxy);

        // The view is built with the proxy's activity, and this wrapper becomes its delegate, so
        // its events come back through eventOccurred and eventOccurredWithEventIdAndCardId.
        cardsView = new CardsView(proxy.getActivity());
        cardsView.setDelegate(this);
        TiCompositeLayout.LayoutParams params = getLayoutParams();
        // The cards view is laid out to fill its parent in both dimensions.
        params.autoFillsHeight = true;
        params.autoFillsWidth = true;
        setNativeView(cardsView);
    }

    @Override
    public void release() {
        if(cardsView != null){
            // Clearing the delegate first stops the native view from calling back into a released
            // wrapper; nulling the field turns later commands into no-ops.
            cardsView.setDelegate(null);
            cardsView = null;
        }
        super.release();
    }

    @Override
    public void processProperties(KrollDict props)
    {
        super.processProperties(props);

        // Handles data given at creation; later changes to the same key arrive through
        // propertyChanged instead.
        if (props.containsKey("data"))
            handleSetData(props.get("data"));
    }

    @Override
    public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy)
    {
        // The data key is handled entirely here and is not passed to the superclass; every other
        // key keeps the default handling.
        if (key.equals("data")) {
            handleSetData(newValue);
        } else {
            super.propertyChanged(key, oldValue, newValue, proxy);
        }
    }

    /**
     * Maps layoutType 0 to 7 onto the layout types in the order listed. Any other value, such as 9
     * or -1, falls back to Supercard, the same as 0.
     */
    private CardLayoutType cardLayoutTypeFromInt(int input) {
        CardLayoutType output;
        switch (input) {
            case 0:
                output = CardLayoutType.Supercard;
                break;
            case 1:
                output = CardLayoutType.EmployeeCard;
                break;
            case 2:
                output = CardLayoutType.DigitalPaymentCard;
                break;
            case 3:
                output = CardLayoutType.GiftCardUniversal;
                break;
            case 4:
                output = CardLayoutType.GiftCardChannel;
                break;
            case 5:
                output = CardLayoutType.GiftCardAddNew;
                break;
            case 6:
                output = CardLayoutType.InfoCard;
                break;
            case 7:
                output = CardLayoutType.Locked;
                break;
            default:
                output = CardLayoutType.Supercard;
                break;
        }
        return output;
    }

    /**
     * Maps cellType 1 to 12 onto list cell types. Zero, which is the default when the key is
     * missing, and any out-of-range value such as 13 give Title.
     */
    private ListCellType cellTypeFromInt(int input) {
        ListCellType output;
        switch (input) {
            case 1:
                output = ListCellType.Description;
                break;
            case 2:
                output = ListCellType.Date;
                break;
            case 3:
                output = ListCellType.Action;
                break;
            case 4:
                output = ListCellType.ActionDescription;
                break;
            case 5:
                output = ListCellType.ActionHighlight;
                break;
            case 6:
                output = ListCellType.NumberedList;
                break;
            case 7:
                output = ListCellType.BulletPoint;
                break;
            case 8:
                output = ListCellType.TwoColumn;
                break;
            case 9:
                output = ListCellType.Info;
                break;
            case 10:
                output = ListCellType.Arrow;
                break;
            case 11:
                output = ListCellType.Accessory;
                break;
            case 12:
                output = ListCellType.Progress;
                break;
            default:
                output = ListCellType.Title;
                break;
        }
        return output;
    }

    /**
     * Only 1 selects OverView; 0 and every other value select CardView.
     */
    private CardViewType cardViewTypeFromInt(int input) {
        CardViewType output;
        switch (input) {
            case 1:
                output = CardViewType.OverView;
                break;
            default:
                output = CardViewType.CardView;
                break;
        }
        return output;
    }

    /**
     * Missing title, title2 or actionId become empty strings, while missing font styles stay null
     * through fontStyleFromDict. The dictionary itself must be non-null, since get is called on it
     * directly.
     */
    private ActionButtonModel actionButtonFromDict(HashMap dict) {
        ActionButtonModel actionButtonModel = new ActionButtonModel();
        actionButtonModel.setTitle(TiConvert.toString(dict.get("title"), ""));
        actionButtonModel.setTitle2(TiConvert.toString(dict.get("title2"), ""));
        actionButtonModel.setActionId(TiConvert.toString(dict.get("actionId"), ""));
        actionButtonModel.setTitleFontStyle(fontStyleFromDict((HashMap) dict.get("titleFontStyle")));
        actionButtonModel.setTitle2FontStyle(fontStyleFromDict((HashMap) dict.get("title2FontStyle")));
        return actionButtonModel;
    }

    /**
     * Returns null for an absent style dictionary, so the model gets no style. Otherwise missing
     * keys take the literal defaults below, e.g. font size 12.
     */
    private FontStyleModel fontStyleFromDict(HashMap dict) {
        FontStyleModel output;
        if (dict == null) {
            output = null;
        } else {
            output = new FontStyleModel();
            output.setFontName(TiConvert.toString(dict.get("fontName"), "CoopRg"));
            output.setFontSize(TiConvert.toFloat(dict.get("fontSize"), 12));
            String colorString = TiConvert.toString(dict.get("color"), "#0064B4");
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse. The
            // exception propagates out of handleSetData before setCurrentData, so the view keeps
            // its previous data.
            int color = Color.parseColor(colorString);
            output.setColor(color);
        }
        return output;
    }

    /**
     * Builds a complete CardsViewData from the script dictionary and replaces the view's data with
     * it in one setCurrentData call. A value that is not a HashMap, including null, is ignored and
     * the current data stays.
     */
    private void handleSetData(Object dataObject) {
        if (dataObject instanceof HashMap) {
            HashMap dict = (HashMap)dataObject;
            CardsViewData data = new CardsViewData();

            ArrayList<ViewCardModel> cards = new ArrayList<>();
            // A missing cards entry becomes an empty array, so the model then gets an empty card
            // list rather than none.
            Object[] cardsData = dict.get("cards") != null ? (Object[])dict.get("cards") : new Object[0];
            // Selection and unsupported-card settings are read only when at least one card exists;
            // with zero cards they keep the model's defaults.
            if (cardsData.length > 0) {
                data.setSelectedCardIdentifier(TiConvert.toString(dict.get("selectedCardIdentifier"), null));
                boolean containsNonSupportedCards = TiConvert.toBoolean(dict.get("containsNonSupportedCards"), false);
                data.setContainsNonSupportedCards(containsNonSupportedCards);
                if (containsNonSupportedCards) {
                    // The button is read only when containsNonSupportedCards is true.
                    ActionButtonModel nonSupportedCardsButton = actionButtonFromDict((HashMap) dict.get("nonSupportedCardsButton"));
                    data.setNonSupportedCardsButton(nonSupportedCardsButton);
                }
            }

            for (Object cardDataObject: cardsData) {
                HashMap cardData = (HashMap)cardDataObject;

                ViewCardModel card = new ViewCardModel();
                String id = TiConvert.toString(cardData.get("id"), "");
                card.setIdentifier(id);

                // A missing layoutType is read as 0, which maps to Supercard.
                CardLayoutType layoutType = cardLayoutTypeFromInt(TiConvert.toInt(cardData.get("layoutType"), 0));
                card.setLayoutType(layoutType);

                Object titleObject = cardData.get("title");
                // The title can be a dictionary of per-width texts, a plain string, or absent.
                // Each branch builds a TitleModel, so every card ends up with one.
                if (titleObject instanceof HashMap) {
                    HashMap titleDict = (HashMap)titleObject;

                    // fixedUnit defaults to dp. Each overview and cardview entry pairs a width,
                    // 320 by default, with its text.
                    String fixedUnit = TiConvert.toString(titleDict.get("fixedUnit"), "dp");

                    // Both arrays are iterated without a null check, so a title dictionary is
                    // expected to carry both overview and cardview.
                    Object[] overviewArray = (Object[]) titleDict.get("overview");
                    List<TitleData> overview = new ArrayList<>();
                    for (Object overviewObject : overviewArray) {
                        HashMap overviewDict = (HashMap) overviewObject;
                        int width = TiConvert.toInt(overviewDict.get("width"), 320);
                        String text = TiConvert.toString(overviewDict.get("text"), "");
                        TitleData titleData = new TitleData(width, text);
                        overview.add(titleData);
                    }

                    Object[] cardviewArray = (Object[]) titleDict.get("cardview");
                    List<TitleData> cardview = new ArrayList<>();
                    for (Object cardviewObject : cardviewArray) {
                        HashMap cardviewDict = (HashMap) cardviewObject;
                        int width = TiConvert.toInt(cardviewDict.get("width"), 320);
                        String text = TiConvert.toString(cardviewDict.get("text"), "");
                        TitleData titleData = new TitleData(width, text);
                        cardview.add(titleData);
                    }

                    TitleModel titleModel = new TitleModel(fixedUnit, overview, cardview);
                    card.setTitle(titleModel);
                } else if (titleObject instanceof String) {
                    String title = TiConvert.toString(cardData.get("title"), "");
                    String titleHyphenated = TiConvert.toString(cardData.get("titleHyphenated"), "");

                    List<TitleData> overview = new ArrayList<>(Arrays.asList(new TitleData(320, title)));
                    List<TitleData> cardview = new ArrayList<>(Arrays.asList(new TitleData(320, titleHyphenated)));

                    TitleModel titleModel = new TitleModel("dp", overview, cardview);
                    card.setTitle(titleModel);
                } else {

                    // Neither map nor string: both lists hold one empty 320-wide entry.
                    List<TitleData> overview = new ArrayList<>(Arrays.asList(new TitleData(320, "")));
                    List<TitleData> cardview = new ArrayList<>(Arrays.asList(new TitleData(320, "")));

                    TitleModel titleModel = new TitleModel("dp", overview, cardview);
                    card.setTitle(titleModel);
                }

                FontStyleModel titleFontStyle = fontStyleFromDict((HashMap) cardData.get("titleFontStyle"));
                card.setTitleFontStyle(titleFontStyle);

                // Missing colors and texts become empty strings here. The barcode fields,
                // messageText and messageColor further down default to null instead.
                String backgroundColor = TiConvert.toString(cardData.get("backgroundColor"), "");
                card.setBackgroundColor(backgroundColor);

                Object backgroundGradientObject = cardData.get("backgroundGradient");
                // The gradient is set only when given as a map; a missing top or bottom color
                // takes the fixed default shown.
                if (backgroundGradientObject instanceof HashMap) {
                    HashMap backgroundGradient = (HashMap)backgroundGradientObject;
                    String topColor = TiConvert.toString(backgroundGradient.get("topColor"), "#001122");
                    String bottomColor = TiConvert.toString(backgroundGradient.get("bottomColor"), "#011223");
                    BackgroundGradient bg = new BackgroundGradient(topColor, bottomColor);
                    card.setBackgroundGradient(bg);
                }

                String subtitle = TiConvert.toString(cardData.get("subtitle"), "");
                card.setSubtitle(subtitle);

                String subtitle2 = TiConvert.toString(cardData.get("subtitle2"), "");
                card.setSubtitle2(subtitle2);

                FontStyleModel subtitleFontStyle = fontStyleFromDict((HashMap) cardData.get("subtitleFontStyle"));
                card.setSubtitleFontStyle(subtitleFontStyle);

                String barcodeImageAsString = TiConvert.toString(cardData.get("barcodeImageAsString"), null);
                card.setBarcodeImageAsString(barcodeImageAsString);

                String barcodeString = TiConvert.toString(cardData.get("barcodeString"), null);
                card.setBarcodeString(barcodeString);

                String pin = TiConvert.toString(cardData.get("pin"), "");
                card.setPin(pin);

                FontStyleModel pinFontStyle = fontStyleFromDict((HashMap) cardData.get("pinFontStyle"));
                card.setPinFontStyle(pinFontStyle);

                String logoUrl = TiConvert.toString(cardData.get("logoUrl"), "");
                card.setLogoUrl(logoUrl);

                String secureBackground = TiConvert.toString(cardData.get("securityBackgroundImageName"), "");
                card.setSecurityBackgroundImageName(secureBackground);

                FontStyleModel securityFontStyle = fontStyleFromDict((HashMap) cardData.get("securityFontStyle"));
                card.setSecurityFontStyle(securityFontStyle);

                String balanceUpdateText = TiConvert.toString(cardData.get("balanceUpdateText"), "");
                card.setBalanceUpdateText(balanceUpdateText);

                FontStyleModel balanceUpdateFontStyle = fontStyleFromDict((HashMap) cardData.get("balanceUpdateTextFontStyle"));
                card.setBalanceUpdateTextFontStyle(balanceUpdateFontStyle);

                String balance = TiConvert.toString(cardData.get("balance"), "");
                card.setBalance(balance);

                FontStyleModel balanceFontStyle = fontStyleFromDict((HashMap) cardData.get("balanceFontStyle"));
                card.setBalanceFontStyle(balanceFontStyle);

                String balanceUnit = TiConvert.toString(cardData.get("balanceUnit"), "");
                card.setBalanceUnit(balanceUnit);

                FontStyleModel balanceUnitFontStyle = fontStyleFromDict((HashMap) cardData.get("balanceUnitFontStyle"));
                card.setBalanceUnitFontStyle(balanceUnitFontStyle);

                String message = TiConvert.toString(cardData.get("messageText"), null);
                card.setMessageText(message);

                FontStyleModel messageFontStyle = fontStyleFromDict((HashMap) cardData.get("messageTextFontStyle"));
                card.setMessageTextFontStyle(messageFontStyle);

                String messageColor = TiConvert.toString(cardData.get("messageColor"), null);
                card.setMessageColor(messageColor);

                boolean messageHasCloseButton = TiConvert.toBoolean(cardData.get("messageHasCloseButton"), false);
                card.setMessageHasCloseButton(messageHasCloseButton);

                // The message action is optional; the card keeps its own default when the key is
                // absent.
                HashMap messageButtonDict = (HashMap)cardData.get("messageActionData");
                if (messageButtonDict != null) {
                    ActionButtonModel actionButtonModel = actionButtonFromDict(messageButtonDict);
                    card.setMessageActionData(actionButtonModel);
                }

                // Action buttons and list items are set only when their arrays are present; an
                // empty array sets an empty list.
                Object[] actionButtonsData = (Object[])cardData.get("actionButtons");
                if (actionButtonsData != null) {
                    ArrayList<ActionButtonModel> actionButtons = new ArrayList<>();
                    for (Object actionButtonDictObject : actionButtonsData) {
                        HashMap actionButtonDict = (HashMap)actionButtonDictObject;
                        ActionButtonModel actionButtonModel = actionButtonFromDict(actionButtonDict);
                        actionButtons.add(actionButtonModel);
                    }
                    card.setActionButtons(actionButtons);
                }

                Object[] listItemsData = (Object[])cardData.get("listItems");
                if (listItemsData != null) {
                    ArrayList<ListItem> listItems = new ArrayList<>();
                    for (Object listItemDictObject : listItemsData) {
                        HashMap listItemDict = (HashMap)listItemDictObject;

                        // Each list item may carry its own action button, left null when absent.
                        ActionButtonModel actionButtonModel = null;
                        HashMap actionButtonDict = (HashMap)listItemDict.get("actionButton");
                        if (actionButtonDict != null) {
                            actionButtonModel = actionButtonFromDict(actionButtonDict);
                        }

                        // Arguments are positional and must stay in ListItem's constructor order.
                        // A missing cellType gives Title, progress defaults to 0 and strings to
                        // empty.
                        ListItem listItem = new ListItem(
                            cellTypeFromInt(TiConvert.toInt(listItemDict.get("cellType"), 0)),
                            TiConvert.toString(listItemDict.get("title"), ""),
                            fontStyleFromDict((HashMap) listItemDict.get("titleFontStyle")),
                            TiConvert.toString(listItemDict.get("text"), ""),
                            fontStyleFromDict((HashMap) listItemDict.get("textFontStyle")),
                            TiConvert.toString(listItemDict.get("number"), ""),
                            fontStyleFromDict((HashMap) listItemDict.get("numberFontStyle")),
                            TiConvert.toString(listItemDict.get("date"), ""),
                            fontStyleFromDict((HashMap) listItemDict.get("dateFontStyle")),
                            TiConvert.toBoolean(listItemDict.get("leftAligned"), false),
                            TiConvert.toFloat(listItemDict.get("progress"), 0),
                            TiConvert.toString(listItemDict.get("progressColor"), ""),
                            actionButtonModel
                        );
                        listItems.add(listItem);
                    }
                    card.setListItems(listItems);
                }

                // Every card gets its own new pull-to-refresh action whose id is refresh, whatever
                // the input says.
                ActionButtonModel actionButtonData = new ActionButtonModel();
                actionButtonData.setActionId("refresh");
                card.setPullToRefreshActionData(actionButtonData);

                // Cards are active unless the script sets active to false; deletable defaults to
                // false.
                boolean active = TiConvert.toBoolean(cardData.get("active"), true);
                card.setActive(active);

                boolean isDeletable = TiConvert.toBoolean(cardData.get("deletable"), false);
                card.setDeletable(isDeletable);


                // The presence of the overlay map alone enables the overlay;
                // disappearTimeoutMsOnFocus defaults to 0 when missing.
                HashMap overlayDict = (HashMap) cardData.get("overlay");
                if (overlayDict != null) {
                    OverlayModel overlay = new OverlayModel();
                    overlay.setEnabled(true);
                    overlay.setTitle(TiConvert.toString(overlayDict.get("title"), ""));
                    overlay.setTitleFontStyle(fontStyleFromDict((HashMap) overlayDict.get("titleFontStyle")));
                    overlay.setText(TiConvert.toString(overlayDict.get("text"), ""));
                    overlay.setTextFontStyle(fontStyleFromDict((HashMap) overlayDict.get("textFontStyle")));
                    overlay.setDisappearTimeoutMsOnFocus(TiConvert.toInt(overlayDict.get("disappearTimeoutMsOnFocus"), 0));

                    card.setOverlay(overlay);
                }

                cards.add(card);
            }
            data.setCards(cards);

            // showEditDone defaults to true when omitted.
            boolean showEditDone = TiConvert.toBoolean(dict.get("showEditDone"), true);
            data.showEditDone(showEditDone);

            // The intro screen is built only when introductionScreen is a map. Its enabled flag
            // defaults to true, and pages must be an array because it is iterated directly.
            HashMap introDict = (HashMap) dict.get("introductionScreen");
            if (introDict != null) {

                Object[] introPageData = (Object[]) introDict.get("pages");
                boolean introEnabled = TiConvert.toBoolean(introDict.get("enabled"), true);

                List<IntroPageModel> pages = new ArrayList<>();
                for (Object page : introPageData) {
                    HashMap itemPage = (HashMap) page;

                    HashMap actionDict = (HashMap) itemPage.get("action");
                    IntroActionModel introAction = null;
                    if (actionDict != null) {
                        // The page action is optional; a missing eventId becomes an empty string.
                        introAction = new IntroActionModel(
                            TiConvert.toString(actionDict.get("buttonText"), ""),
                            fontStyleFromDict((HashMap) actionDict.get("buttonTextFontStyle")),
                            TiConvert.toString(actionDict.get("eventId"), "")
                        );
                    }

                    IntroPageModel model = new IntroPageModel(
                        TiConvert.toString(itemPage.get("subtitle"), ""),
                        fontStyleFromDict((HashMap) itemPage.get("subtitleFontStyle")),
                        TiConvert.toString(itemPage.get("title"), ""),
                        fontStyleFromDict((HashMap) itemPage.get("titleFontStyle")),
                        TiConvert.toString(itemPage.get("description"), ""),
                        fontStyleFromDict((HashMap) itemPage.get("descriptionFontStyle")),
                        introAction
                    );
                    pages.add(model);
                }

                IntroModel intro = new IntroModel(introEnabled, pages);
                data.setIntroductionScreen(intro);
            }

            // The screen-wide gradient uses the same map check and default colors as the per-card
            // gradients.
            Object backgroundGradientObject = dict.get("backgroundGradient");
            if (backgroundGradientObject instanceof HashMap) {
                HashMap backgroundGradient = (HashMap)backgroundGradientObject;
                String topColor = TiConvert.toString(backgroundGradient.get("topColor"), "#001122");
                String bottomColor = TiConvert.toString(backgroundGradient.get("bottomColor"), "#011223");
                BackgroundGradient bg = new BackgroundGradient(topColor, bottomColor);
                data.setBackgroundGradient(bg);
            }

            FontStyleModel navFontStyle = fontStyleFromDict((HashMap) dict.get("overviewNavigationFontStyle"));
            data.setOverviewNavigationFontStyle(navFontStyle);

            // The model is pushed only after all conversion has finished, so a conversion that
            // throws midway never reaches the view. After release the model is built but dropped.
            if (cardsView != null) {
                cardsView.setCurrentData(data);
            }
        }
    }

    /**
     * Forwards native events to script listeners as eventOccurred with an eventId. Card-view-shown
     * and overview-shown ids are deduplicated: the sequence CARD_VIEW_SHOWN, CARD_VIEW_SHOWN,
     * OVER_VIEW_SHOWN fires only the first and third. Other ids fire whenever listeners exist and
     * leave lastEvent unchanged.
     */
    @Override
    public void eventOccurred(String eventId) {
        TiViewProxy proxy = getProxy();

        // repeated view-shown events are only forwarded once
        boolean callEvent = true;
        if (eventId.equals(Constants.EVENT_ID_CARD_VIEW_SHOWN) || eventId.equals(Constants.EVENT_ID_OVER_VIEW_SHOWN)) {
            if (!lastEvent.equals(eventId) ) {
                callEvent = true;
            } else {
                callEvent = false;
            }
            // lastEvent is updated even when nothing is fired for lack of listeners, so an unheard
            // view-shown event still counts as the previous one.
            lastEvent = eventId;
        }

        // The event map is built only when someone listens.
        if (proxy != null && proxy.hasListeners("eventOccurred") && callEvent) {
            HashMap<String, Object> event = new HashMap<>();
            event.put("eventId", eventId);
            proxy.fireEvent("eventOccurred", event);
        }
    }

	/**
	 * Card-specific events use the same eventOccurred name with an added cardId, and a null cardId
	 * is sent as an empty string. These are never deduplicated and do not touch lastEvent.
	 */
	@Override
	public void eventOccurredWithEventIdAndCardId( String eventId, String cardId ) {
	    TiViewProxy proxy = getProxy();
        if (proxy != null && proxy.hasListeners("eventOccurred")) {
            HashMap<String, Object> event = new HashMap<>();
            event.put("eventId", eventId);
            event.put("cardId", cardId != null ? cardId : "");
            proxy.fireEvent("eventOccurred", event);
        }
	}

    /**
     * Commands forwarded from the proxy; each does nothing once release has cleared cardsView.
     */
    public void pullToRefreshHasEnded() {
        if (cardsView != null) {
            cardsView.pullToRefreshHasEnded();
        }
    }

    public void reset() {
        if (cardsView != null) {
            cardsView.reset();
        }
    }

    public void showView(int cardViewType) {
        if (cardsView != null) {
            // The script integer goes through cardViewTypeFromInt: 1 shows the overview, anything
            // else shows the card view.
            cardsView.showView(cardViewTypeFromInt(cardViewType));
        }
    }
}
