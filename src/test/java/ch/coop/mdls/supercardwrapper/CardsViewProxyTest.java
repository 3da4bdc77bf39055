/*
 * Robolectric tests that drive CardsViewProxy through its "data" property and its methods
 * (showView, reset, pullToRefreshHasEnded, release). They then check the view tree, found by class
 * and by visible label text, and the "eventOccurred" events, each recorded as a short string.
 * Before every test, showCards shows three cards and clears nothing, so tests that check events
 * clear the list first. Gestures are built from raw MotionEvents by drag, and time passes only
 * through frames, which the animation and timeout checks rely on.
 */
package ch.coop.mdls.supercardwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.adapter.ListPagerAdapter;
import ch.coop.mdls.supercard.cardsview.util.CardDrawable;
import ch.coop.mdls.supercard.cardsview.views.ButtonsView;
import ch.coop.mdls.supercard.cardsview.views.CardScrollingView;
import ch.coop.mdls.supercard.cardsview.views.ShadowView;
import ch.coop.mdls.supercard.cardsview.views.DotsPageIndicator;
import ch.coop.mdls.supercard.cardsview.views.DraggableView;
import ch.coop.mdls.supercard.cardsview.views.IntroView;
import ch.coop.mdls.supercard.cardsview.views.SecureView;
import ch.coop.mdls.supercard.cardsview.views.cards.GiftAddNewCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.LockedCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.SingleCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.GiftChannelCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.SuperCardView;
import ch.coop.supermarkt.AppTestCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics make page.draw produce real pixels for the divider check, and the fixed 360x720
 * dp screen is what the touch coordinates in the drag calls assume.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class CardsViewProxyTest extends AppTestCase {

    /**
     * Each entry is the eventId, followed by a space and the cardId when one is sent, e.g.
     * "currentCardShown C1" or just "showUnsupported".
     */
    private final List<String> events = new ArrayList<>();
    private CardsViewProxy proxy;
    private View cards;

    static HashMap<String, Object> card(String id, int layoutType, String title, String top, Object... more) {
        // The extra pairs are put first and the fixed keys after, so a repeated "id" or "title" in
        // more is overwritten; the gradient always ends in #333333.
        HashMap<String, Object> card = dict(more);
        card.put("id", id);
        card.put("layoutType", layoutType);
        card.put("title", title);
        card.put("backgroundGradient", dict("topColor", top, "bottomColor", "#333333"));
        return card;
    }

    static Object[] threeCards() {
        // New maps are built on every call, so a test can change one card without touching later
        // calls. Layout types 0, 4 and 5 give SuperCardView, GiftChannelCardView and
        // GiftAddNewCardView, matching the order checked in everyLayoutTypeHasItsCardView.
        return new Object[] {
                card("C1", 0, "Supercard", "#E2001A", "subtitle", "2501 2345 6789", "barcodeString", "2501234567890",
                        "balance", "1'234", "balanceUnit", "Superpunkte",
                        "actionButtons", new Object[] { dict("title", "Details", "actionId", "showDetails") },
                        "listItems", new Object[] { dict("cellType", 0, "title", "Ihre Punkte"),
                                dict("cellType", 8, "title", "Stand", "text", "1'234"),
                                dict("cellType", 3, "actionButton", dict("title", "Punkte umwandeln", "actionId", "exchange")) }),
                card("C2", 4, "Geschenkkarte", "#0064B4", "subtitle", "6001 0000 1111", "pin", "4321",
                        "barcodeString", "6001000011112", "balance", "50.00", "balanceUnit", "CHF",
                        "actionButtons", new Object[] { dict("title", "PIN zeigen", "title2", "Barcode zeigen", "actionId", "togglePin") }),
                card("C3", 5, "Karte hinzufügen", "#FFFFFF") };
    }

    @Before
    public void showCards() {
        proxy = new CardsViewProxy();
        // The listener is added before show, so the events of the first display are kept;
        // setDataShowsThe... checks exactly those.
        proxy.addEventListener("eventOccurred", (thisObject, data) ->
                events.add(data.get("eventId") + (data.containsKey("cardId") ? " " + data.get("cardId") : "")));
        cards = show(proxy, "data", dict("cards", threeCards(), "showEditDone", true,
                "backgroundGradient", dict("topColor", "#F2F2F2", "bottomColor", "#FFFFFF")));
        frames(Duration.ofMillis(500));
    }

    private <T extends View> List<T> all(Class<T> type) {
        // Searches from the root view depth-first, parent before children, so the list follows the
        // layout order.
        List<T> found = new ArrayList<>();
        collect(cards, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private <T extends View> T one(Class<T> type) {
        // Takes the first match; with none, get(0) on the empty list throws
        // IndexOutOfBoundsException.
        return all(type).get(0);
    }

    private static List<String> texts(View view) {
        List<TextView> labels = new ArrayList<>();
        collect(view, TextView.class, labels);
        List<String> texts = new ArrayList<>();
        for (TextView label : labels) {
            // Only the label's own visibility is checked, not its parents'. Buttons count too,
            // since they are TextViews, which is how button titles appear in these lists.
            if (label.getVisibility() == View.VISIBLE && label.getText().length() > 0) {
                texts.add(label.getText().toString());
            }
        }
        return texts;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long start = SystemClock.uptimeMillis();
        // All events share the same down time and are 20 ms apart. Coordinates are relative to the
        // view the events are given to.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves in ten equal steps, e.g. from x 300 to 40 each step is -26, so step 1 is at
            // 274 and step 10 at 40.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void setDataShowsTheCardsWithTheirTextsAndBarcodeAndReportsTheShownCard() {
        // The first display reports the first card as current and then that the card view is
        // shown.
        assertEquals(List.of("currentCardShown C1", "cardViewShown"), events);
        SuperCardView supercard = one(SuperCardView.class);
        assertEquals(List.of("Supercard", "1'234", "2501 2345 6789", "Superpunkte"), texts(supercard));
        // The barcode image is expected as the card's first child, and a bitmap must have been
        // drawn into it.
        ImageView barcode = (ImageView) supercard.getChildAt(0);
        assertNotNull(((BitmapDrawable) barcode.getDrawable()).getBitmap());
        assertTrue(texts(one(GiftChannelCardView.class)).contains("50.00"));
        // The pager's first page holds the first card's list rows; a cellType 8 row shows its
        // title and text as two labels.
        assertEquals(List.of("Ihre Punkte", "Stand", "1'234", "Punkte umwandeln"), texts(one(ViewPager.class)).subList(0, 4));

        events.clear();
        Object[] changed = threeCards();
        ((HashMap<String, Object>) changed[0]).put("balance", "2'000");
        setData(changed);
        assertTrue(texts(one(SuperCardView.class)).contains("2'000"));
        // Setting data again reports only the current card, with no second cardViewShown.
        assertEquals(List.of("currentCardShown C1"), events);

        // a number that wraps only on the small overview card takes its two-line form there alone
        ((HashMap<String, Object>) changed[0]).putAll(dict("subtitle", "2501 2345 6789 0000 1111",
                "subtitle2", "2501 2345 6789\n0000 1111"));
        setData(changed);
        // The full card shows the one-line subtitle, and the overview (showView(1)) shows
        // subtitle2.
        assertTrue(texts(one(SuperCardView.class)).contains("2501 2345 6789 0000 1111"));
        proxy.showView(1);
        frames(Duration.ofMillis(800));
        assertTrue(texts(one(SuperCardView.class)).contains("2501 2345 6789\n0000 1111"));
        proxy.showView(0);
        frames(Duration.ofMillis(800));
        assertTrue(texts(one(SuperCardView.class)).contains("2501 2345 6789 0000 1111"));

        // a user without cards: data with none, or with no list at all, shows none
        events.clear();
        // An empty card array, then data with no "cards" key at all, must both leave no card views
        // and report nothing.
        setData(new Object[0]);
        proxy.setProperty("data", dict("showEditDone", false));
        frames(Duration.ofMillis(300));
        assertTrue(all(SuperCardView.class).isEmpty());
        assertEquals(List.of(), events);
    }

    private int handleColour() {
        // The drag handle's fill colour stands for the background, which follows the current
        // card's gradient.
        return ((GradientDrawable) one(DraggableView.class).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void swipingTheStripPagesCardAndListTogether() {
        events.clear();
        int handleColour = handleColour();
        // A leftward drag from x 300 to 40 across the strip moves to the next card, so pager,
        // buttons and events all switch to C2.
        drag(one(CardScrollingView.class), 300, 100, 40, 100);
        frames(Duration.ofMillis(800));
        // the background follows the shown card's gradient
        assertNotEquals(handleColour, handleColour());
        assertEquals(1, one(ViewPager.class).getCurrentItem());
        assertEquals(List.of("currentCardShown C2"), events);
        // The buttons now show the gift card's first action title.
        assertEquals("PIN zeigen", texts(one(ButtonsView.class)).get(0));
    }

    @Test
    public void theOverviewShowsAllCardsAndATapOnOneGoesBackToIt() {
        events.clear();
        proxy.showView(1);
        frames(Duration.ofMillis(800));
        assertEquals(List.of("currentCardShown C1", "overViewShown"), events);
        // In the overview the strip holds all three cards at once.
        assertEquals(3, one(CardScrollingView.class).getChildCount());
        // The edit_mode view lives in the buttons view's parent and is fully shown in the
        // overview.
        assertEquals(1f, ((View) one(ButtonsView.class).getParent()).findViewById(R.id.edit_mode).getAlpha(), 0f);

        events.clear();
        // Tapping a card in the overview returns to the card view on that card, with the pager on
        // the same index.
        all(GiftChannelCardView.class).get(0).performClick();
        frames(Duration.ofMillis(800));
        assertEquals(List.of("currentCardShown C2", "cardViewShown"), events);
        assertEquals(1, one(ViewPager.class).getCurrentItem());

        events.clear();
        proxy.showView(1);
        frames(Duration.ofMillis(800));
        proxy.showView(0);
        frames(Duration.ofMillis(800));
        // Each switch, to the overview or back, first reports the current card again.
        assertEquals(List.of("currentCardShown C2", "overViewShown", "currentCardShown C2", "cardViewShown"), events);
    }

    @Test
    public void pullingDownAsksForARefreshOfTheCardUntilItHasEnded() {
        // The root of the shown view is the pull-to-refresh layout itself.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) cards;
        events.clear();
        // A 440 px downward pull from near the top starts the refresh.
        drag(cards, 180, 60, 180, 500);
        assertTrue(refresh.isRefreshing());
        // the spinner tells when it has arrived at its place; Robolectric does not end its animation
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(refresh, "mCircleView"), "onAnimationEnd");
        // The refresh event is checked only after the spinner's end callback has run, and it names
        // the current card.
        assertEquals(List.of("refresh C1"), events);
        proxy.pullToRefreshHasEnded();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void actionButtonsReportTheirIdAndThePinButtonShowsThePin() {
        events.clear();
        // An action button reports its actionId together with the current card's id.
        one(ButtonsView.class).getChildAt(0).performClick();
        assertEquals(List.of("showDetails C1"), events);

        drag(one(CardScrollingView.class), 300, 100, 40, 100);
        frames(Duration.ofMillis(800));
        GiftChannelCardView gift = one(GiftChannelCardView.class);
        assertFalse(texts(gift).contains("4321"));
        // The gift card's button shows its title while the barcode is shown and title2 while the
        // PIN is shown, flipping on every click.
        TextView pinButton = (TextView) one(ButtonsView.class).getChildAt(0);
        pinButton.performClick();
        frames(Duration.ofMillis(100));
        assertTrue(texts(one(GiftChannelCardView.class)).contains("4321"));
        assertEquals("Barcode zeigen", pinButton.getText().toString());
        // new data shows the barcode again, and the button says so
        setData(threeCards());
        frames(Duration.ofMillis(100));
        assertFalse(texts(one(GiftChannelCardView.class)).contains("4321"));
        pinButton = (TextView) one(ButtonsView.class).getChildAt(0);
        assertEquals("PIN zeigen", pinButton.getText().toString());
        pinButton.performClick();
        frames(Duration.ofMillis(100));
        assertTrue(texts(one(GiftChannelCardView.class)).contains("4321"));
        assertEquals("Barcode zeigen", pinButton.getText().toString());
        pinButton.performClick();
        frames(Duration.ofMillis(100));
        assertFalse(texts(one(GiftChannelCardView.class)).contains("4321"));
        assertEquals("PIN zeigen", pinButton.getText().toString());
    }

    @Test
    public void theListShowsEveryKindOfRowAndClickableRowsReportTheirAction() {
        // One row for every cellType from 0 to 12, with type 1 twice, once without and once with a
        // title: 14 rows in all.
        Object[] rows = {
                dict("cellType", 0, "title", "Titel"),
                dict("cellType", 1, "text", "Beschreibung"),
                dict("cellType", 1, "title", "Oben", "text", "Unten"),
                dict("cellType", 2, "date", "15.12.2026", "title", "Einkauf", "text", "Basel", "number", "+120"),
                dict("cellType", 3, "actionButton", dict("title", "Aktion", "actionId", "action")),
                dict("cellType", 4, "text", "mehr", "actionButton", dict("title", "Aktion mit Text", "actionId", "actionDescription")),
                dict("cellType", 5, "actionButton", dict("title", "Hervorgehoben", "actionId", "highlight")),
                dict("cellType", 6, "number", "1.", "title", "Erstens", "text", "so"),
                dict("cellType", 7, "title", "Punkt", "text", "Aufzählung"),
                dict("cellType", 8, "title", "Links", "text", "Rechts"),
                dict("cellType", 9, "title", "Info", "text", "Hilfe", "actionButton", dict("title", "info@example.org", "actionId", "mail")),
                dict("cellType", 10, "title", "Pfeil", "text", "weiter"),
                dict("cellType", 11, "actionButton", dict("title", "Zubehör", "actionId", "accessory")),
                dict("cellType", 12, "title", "Fortschritt", "text", "75%", "progress", 0.75f, "progressColor", "#00A04B") };
        Object[] list = threeCards();
        ((HashMap<String, Object>) list[0]).put("listItems", rows);
        setData(list);
        RecyclerView page = (RecyclerView) ((ViewGroup) one(ViewPager.class)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        events.clear();
        // Aligned with rows: 0 means no click, 1 clicks the whole row, and any other value is a
        // view id inside the row to click, e.g. index 6 clicks R.id.title and index 10
        // R.id.txt_email.
        int[] clickTargets = { 0, 0, 0, 0, 1, 1, R.id.title, 0, 0, 0, R.id.txt_email, 0, 1, 0 };
        for (int i = 0; i < rows.length; i++) {
            // RecyclerView lays out only rows near the screen, so each row is scrolled to first or
            // findViewByPosition could return null.
            page.scrollToPosition(i);
            frames(Duration.ofMillis(50));
            View row = page.getLayoutManager().findViewByPosition(i);
            // A row's labels are joined with "|" in layout order, e.g. the cellType 2 row shows
            // date, number, title, then text.
            shown.add(String.join("|", texts(row)));
            if (clickTargets[i] != 0) {
                (clickTargets[i] == 1 ? row : row.findViewById(clickTargets[i])).performClick();
            }
        }
        assertEquals(List.of("Titel", "Beschreibung", "Oben|Unten", "15.12.2026|+120|Einkauf|Basel", "Aktion",
                "Aktion mit Text|mehr", "Hervorgehoben", "1.|Erstens|so", "Punkt|Aufzählung", "Links|Rechts",
                "Info|Hilfe|info@example.org", "Pfeil|weiter", "Zubehör", "Fortschritt|75%"), shown);
        // Five clicked rows give five events in row order, each with the current card C1.
        assertEquals(List.of("action C1", "actionDescription C1", "highlight C1", "mail C1", "accessory C1"), events);

        // two date rows at the end of a long list, scrolled to: the first has its lines as well
        Object[] longList = new Object[22];
        for (int i = 0; i < 20; i++) {
            longList[i] = dict("cellType", 6, "number", (i + 1) + ".", "title", "Punkt", "text", "so");
        }
        // Both slots hold the same map object.
        longList[20] = longList[21] = rows[3];
        ((HashMap<String, Object>) list[0]).put("listItems", longList);
        setData(list);
        page = (RecyclerView) ((ViewGroup) one(ViewPager.class)).getChildAt(0);
        page.scrollToPosition(21);
        frames(Duration.ofMillis(50));
        // The scrolled page is drawn into a bitmap so its actual pixels can be read.
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        // the divider colour, #E0E0E0, drawn across the row's top edge
        int top = page.getLayoutManager().findViewByPosition(20).getTop();
        // The red channel at the middle of row 20's top edge must be within 2 of 0xE0.
        assertEquals(0xE0, Color.red(shot.getPixel(page.getWidth() / 2, top)), 2);
    }

    @Test
    public void inEditModeDeletableCardsShakeAndReportTheirDeletion() {
        Object[] list = threeCards();
        ((HashMap<String, Object>) list[0]).put("deletable", true);
        setData(list);
        proxy.showView(1);
        frames(Duration.ofMillis(800));
        TextView edit = cards.findViewById(R.id.edit_mode);
        assertEquals("Bearbeiten", edit.getText().toString());
        // the cards shake endlessly: frames come only as the test lets time pass
        ShadowChoreographer.setPaused(true);
        events.clear();
        edit.performClick();
        frames(Duration.ofMillis(100));
        // Entering edit mode changes the label from the first text to the second.
        assertEquals("Fertig", edit.getText().toString());
        SuperCardView first = one(SuperCardView.class);
        assertEquals(View.VISIBLE, first.deleteButton.getVisibility());
        assertEquals(View.GONE, one(GiftChannelCardView.class).deleteButton.getVisibility());
        float turn = 0;
        // Twenty 16 ms frames, keeping the largest absolute rotation seen; any nonzero value shows
        // the shaking.
        for (int i = 0; i < 20; i++) {
            frames(Duration.ofMillis(16));
            turn = Math.max(turn, Math.abs(one(SuperCardView.class).getRotation()));
        }
        assertTrue(turn > 0);
        first.deleteButton.performClick();
        // Deleting reports cardDeleted with the card's id.
        assertEquals(List.of("cardDeleted C1"), events);
        // A second click leaves edit mode and hides the delete button again.
        edit.performClick();
        frames(Duration.ofMillis(300));
        assertEquals("Bearbeiten", edit.getText().toString());
        assertEquals(View.GONE, one(SuperCardView.class).deleteButton.getVisibility());
    }

    @Test
    public void draggingTheListUpCollapsesTheStripAndDownBringsItBack() {
        CardScrollingView strip = one(CardScrollingView.class);
        int fullHeight = strip.getHeight();
        // The upward drag starts 136 px below the strip's bottom and moves 250 px up.
        float y = strip.getBottom() + 136;
        drag(cards, 180, y, 180, y - 250);
        frames(Duration.ofMillis(500));
        // The strip shrinks below half its full height, the shadow appears and the buttons fade
        // out completely.
        assertTrue(strip.getHeight() < fullHeight / 2);
        assertTrue(one(ShadowView.class).getAlpha() > 0);
        assertEquals(0f, one(ButtonsView.class).getAlpha(), 0f);
        // the hidden buttons take no tap
        events.clear();
        int[] at = new int[2];
        one(ButtonsView.class).getChildAt(0).getLocationInWindow(at);
        int[] origin = new int[2];
        cards.getLocationInWindow(origin);
        // A drag that starts and ends at the same point acts as a tap 10 px inside the hidden
        // button. Window coordinates are made relative to cards by subtracting its origin.
        drag(cards, at[0] - origin[0] + 10, at[1] - origin[1] + 10, at[0] - origin[0] + 10, at[1] - origin[1] + 10);
        frames(Duration.ofMillis(100));
        assertFalse(events.contains("showDetails C1"));

        // below the strip and its handle
        y = strip.getBottom() + 100;
        // A 200 px downward drag starting 100 px below the strip brings back the full height and
        // the buttons.
        drag(cards, 180, y, 180, y + 200);
        frames(Duration.ofMillis(500));
        assertEquals(fullHeight, strip.getHeight());
        assertEquals(1f, one(ButtonsView.class).getAlpha(), 0f);

        // collapsed again, a list page first made then scrolls on its own as well
        y = strip.getBottom() + 136;
        drag(cards, 180, y, 180, y - 250);
        frames(Duration.ofMillis(500));
        ViewPager pager = one(ViewPager.class);
        // With the strip collapsed, a leftward swipe on the pager itself moves it to page 1.
        drag(pager, 300, 200, 40, 200);
        frames(Duration.ofMillis(800));
        assertEquals(1, pager.getCurrentItem());
        // The list page at position 2, made only after collapsing, must still be able to scroll
        // vertically.
        assertTrue(((ListPagerAdapter) pager.getAdapter()).getViewForPos(2).getLayoutManager().canScrollVertically());
    }

    private void setData(Object[] cardList, Object... more) {
        // Uses the same defaults as showCards; the extra pairs add keys or replace defaults, e.g.
        // introductionScreen.
        HashMap<String, Object> data = dict("cards", cardList, "showEditDone", true,
                "backgroundGradient", dict("topColor", "#F2F2F2", "bottomColor", "#FFFFFF"));
        data.putAll(dict(more));
        proxy.setProperty("data", data);
        frames(Duration.ofMillis(300));
    }

    @Test
    public void everyLayoutTypeHasItsCardView() {
        Object[] list = new Object[7];
        // Layout types 0 to 6 once each; the overview must show them in that order as the expected
        // class names.
        for (int type = 0; type < 7; type++) {
            list[type] = card("T" + type, type, "Karte " + type, "#0064B4", "barcodeString", "12345" + type);
        }
        setData(list);
        proxy.showView(1);
        frames(Duration.ofMillis(800));
        List<String> kinds = new ArrayList<>();
        for (View card : all(SingleCardView.class)) {
            kinds.add(card.getClass().getSimpleName());
        }
        assertEquals(List.of("SuperCardView", "PersonalCardView", "DigitalPaymentCardView", "GiftUniversalCardView",
                "GiftChannelCardView", "GiftAddNewCardView", "InfoCardView"), kinds);
    }

    @Test
    public void aLockedCardFixesTheStripAndHidesHandleAndBadge() {
        // Layout type 7 gives a locked card, which hides the drag handle and the secure badge.
        setData(new Object[] { card("L1", 7, "Gesperrt", "#9E9E9E") });
        assertEquals(1, all(LockedCardView.class).size());
        assertEquals(View.GONE, one(DraggableView.class).getVisibility());
        assertEquals(View.GONE, one(SecureView.class).getVisibility());
    }

    @Test
    public void theAddNewCardReportsATap() {
        proxy.showView(1);
        frames(Duration.ofMillis(800));
        // the plus card is more opaque in the overview
        CardDrawable plus = (CardDrawable) one(GiftAddNewCardView.class).getBackground();
        // The override alpha, scaled to 0..255, must round to 77, so it lies between 76.5/255 and
        // 77.5/255, about 0.3.
        assertEquals(77, Math.round(plus.getOverrideAlpha() * 255));
        events.clear();
        one(GiftAddNewCardView.class).performClick();
        // The add-new card reports a tap with its own id, C3.
        assertEquals(List.of("cardTapped C3"), events);
    }

    @Test
    public void theSecureBadgeShowsTodaysDateAndTheTime() {
        List<String> shown = texts(one(SecureView.class));
        // The first label is today's date as dd.MM.yy and the second a time of the form hh:mm:ss.
        assertEquals(new java.text.SimpleDateFormat("dd.MM.yy").format(new java.util.Date()), shown.get(0));
        assertTrue(shown.get(1).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void introPagesLeadToTheHideButtonWhichReportsItsEventOnce() {
        // The first page's action carries "__NEXT__", which moves to the next page and is not
        // reported; the second page's eventId is reported.
        setData(threeCards(), "introductionScreen", dict("enabled", true, "pages", new Object[] {
                dict("subtitle", "Neu", "title", "Willkommen", "description", "Alle Karten an einem Ort",
                        "action", dict("buttonText", "Weiter", "eventId", "__NEXT__")),
                dict("title", "Los geht's", "action", dict("buttonText", "Verstanden", "eventId", "introDone")) }));
        IntroView intro = one(IntroView.class);
        Button hide = intro.findViewById(R.id.btn_hide);
        assertEquals("Weiter", hide.getText().toString());
        assertNotNull(one(DotsPageIndicator.class));
        events.clear();
        intro.findViewById(R.id.holder_hideButton).performClick();
        frames(Duration.ofMillis(800));
        // The first click only turns the intro pager to page 1 and changes the button text.
        assertEquals(1, ((ViewPager) intro.findViewById(R.id.pager_intro)).getCurrentItem());
        assertEquals("Verstanden", hide.getText().toString());
        intro.findViewById(R.id.holder_hideButton).performClick();
        frames(Duration.ofMillis(800));
        // Only the last action is reported, and the intro view is removed.
        assertEquals(List.of("introDone"), events);
        assertTrue(all(IntroView.class).isEmpty());
    }

    @Test
    public void aBalanceOverlayIsReportedAndGoesAfterItsTimeout() {
        Object[] list = threeCards();
        ((HashMap<String, Object>) list[0]).put("overlay", dict("title", "Neues Guthaben", "text", "+50 Superpunkte",
                "disappearTimeoutMsOnFocus", 1000));
        events.clear();
        setData(list);
        frames(Duration.ofMillis(300));
        assertTrue(texts(one(SuperCardView.class)).contains("+50 Superpunkte"));
        // Showing the overlay is reported with the card's id.
        assertTrue(events.contains("newBalanceShown C1"));
        frames(Duration.ofMillis(1500));
        assertFalse(texts(one(SuperCardView.class)).contains("+50 Superpunkte"));
    }

    @Test
    public void theMessageBarShowsItsTextAndItsInfoIconReports() {
        Object[] list = threeCards();
        ((HashMap<String, Object>) list[0]).putAll(dict("messageText", "Karte läuft bald ab", "messageColor", "#E2001A",
                "messageHasCloseButton", true, "messageActionData", dict("actionId", "renew")));
        setData(list);
        SuperCardView supercard = one(SuperCardView.class);
        assertTrue(texts(supercard).contains("Karte läuft bald ab"));
        events.clear();
        for (ImageView icon : collectAll(supercard, ImageView.class)) {
            // The info icon is found by the drawable resource it was created from, read through
            // its Robolectric shadow.
            if (icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_card_info) {
                ((View) icon).performClick();
            }
        }
        // The icon reports the messageActionData actionId with the current card.
        assertEquals(List.of("renew C1"), events);
    }

    @Test
    public void theNonSupportedCardsNoteInTheOverviewReportsATap() {
        setData(threeCards(), "containsNonSupportedCards", true, "nonSupportedCardsButton",
                dict("title2", "Nicht unterstützt", "title", "Einige Karten lassen sich hier nicht zeigen", "actionId", "showUnsupported"));
        proxy.showView(1);
        frames(Duration.ofMillis(800));
        CardScrollingView strip = one(CardScrollingView.class);
        // lastBottom is the lowest card's bottom edge, and the note is tapped 40 px below it.
        int lastBottom = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            lastBottom = Math.max(lastBottom, strip.getChildAt(i).getBottom());
        }
        events.clear();
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 180, lastBottom + 40, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 180, lastBottom + 40, 0));
        // The note's action is reported without a card id.
        assertEquals(List.of("showUnsupported"), events);
    }

    @Test
    public void resetLeavesEditModeAndReleaseStopsEverything() {
        proxy.showView(1);
        frames(Duration.ofMillis(800));
        TextView edit = cards.findViewById(R.id.edit_mode);
        ShadowChoreographer.setPaused(true);
        edit.performClick();
        frames(Duration.ofMillis(100));
        events.clear();
        proxy.reset();
        frames(Duration.ofMillis(800));
        // in the overview reset only leaves edit mode
        assertEquals("Bearbeiten", edit.getText().toString());
        assertTrue(events.isEmpty());

        // the host releases the view: later calls and data reach no cards
        proxy.peekView().release();
        events.clear();
        proxy.showView(1);
        proxy.reset();
        proxy.pullToRefreshHasEnded();
        proxy.setProperty("data", dict("cards", threeCards()));
        frames(Duration.ofMillis(300));
        assertTrue(events.isEmpty());
    }

    @Test
    public void aCallFromJavaScriptBeforeTheViewExistsMakesIt() throws InterruptedException {
        CardsViewProxy later = new CardsViewProxy();
        // The proxy was never shown; calling reset through fromJavaScript must still leave a view
        // behind.
        fromJavaScript(later::reset);
        assertNotNull(later.peekView());
    }

    private static <T extends View> List<T> collectAll(View view, Class<T> type) {
        // Like all, but searching from any given root view instead of cards.
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found;
    }
}
