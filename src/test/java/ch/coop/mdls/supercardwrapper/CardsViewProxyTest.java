package ch.coop.mdls.supercardwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.cardsview.views.ButtonsView;
import ch.coop.mdls.supercard.cardsview.views.CardScrollingView;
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
import org.robolectric.util.ReflectionHelpers;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class CardsViewProxyTest extends AppTestCase {

    private final List<String> events = new ArrayList<>();
    private CardsViewProxy proxy;
    private View cards;

    static HashMap<String, Object> card(String id, int layoutType, String title, String top, Object... more) {
        HashMap<String, Object> card = dict(more);
        card.put("id", id);
        card.put("layoutType", layoutType);
        card.put("title", title);
        card.put("backgroundGradient", dict("topColor", top, "bottomColor", "#333333"));
        return card;
    }

    static Object[] threeCards() {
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

    private void setData(Object[] cardList) {
        proxy.setProperty("data", dict("cards", cardList, "showEditDone", true,
                "backgroundGradient", dict("topColor", "#F2F2F2", "bottomColor", "#FFFFFF")));
        frames(Duration.ofMillis(300));
    }

    @Before
    public void showCards() {
        proxy = new CardsViewProxy();
        proxy.addEventListener("eventOccurred", (thisObject, data) ->
                events.add(data.get("eventId") + (data.containsKey("cardId") ? " " + data.get("cardId") : "")));
        cards = show(proxy, "data", dict("cards", threeCards(), "showEditDone", true,
                "backgroundGradient", dict("topColor", "#F2F2F2", "bottomColor", "#FFFFFF")));
        frames(Duration.ofMillis(500));
    }

    private <T extends View> List<T> all(Class<T> type) {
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
        return all(type).get(0);
    }

    private static List<String> texts(View view) {
        List<TextView> labels = new ArrayList<>();
        collect(view, TextView.class, labels);
        List<String> texts = new ArrayList<>();
        for (TextView label : labels) {
            if (label.getVisibility() == View.VISIBLE && label.getText().length() > 0) {
                texts.add(label.getText().toString());
            }
        }
        return texts;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void setDataShowsTheCardsWithTheirTextsAndBarcodeAndReportsTheShownCard() {
        assertEquals(List.of("currentCardShown C1", "cardViewShown"), events);
        SuperCardView supercard = one(SuperCardView.class);
        assertEquals(List.of("Supercard", "1'234", "2501 2345 6789", "Superpunkte"), texts(supercard));
        ImageView barcode = (ImageView) supercard.getChildAt(0);
        assertNotNull(((BitmapDrawable) barcode.getDrawable()).getBitmap());
        assertTrue(texts(one(GiftChannelCardView.class)).contains("50.00"));
        assertEquals(List.of("Ihre Punkte", "Stand", "1'234", "Punkte umwandeln"), texts(one(ViewPager.class)).subList(0, 4));

        events.clear();
        Object[] changed = threeCards();
        ((HashMap<String, Object>) changed[0]).put("balance", "2'000");
        setData(changed);
        assertTrue(texts(one(SuperCardView.class)).contains("2'000"));
        assertEquals(List.of("currentCardShown C1"), events);
    }

    @Test
    public void swipingTheStripPagesCardAndListTogether() {
        events.clear();
        drag(one(CardScrollingView.class), 300, 100, 40, 100);
        frames(Duration.ofMillis(800));
        assertEquals(1, one(ViewPager.class).getCurrentItem());
        assertEquals(List.of("currentCardShown C2"), events);
        assertEquals("PIN zeigen", texts(one(ButtonsView.class)).get(0));
    }

    @Test
    public void theOverviewShowsAllCardsAndATapOnOneGoesBackToIt() {
        events.clear();
        proxy.showView(1);
        frames(Duration.ofMillis(800));
        assertEquals(List.of("currentCardShown C1", "overViewShown"), events);
        assertEquals(3, one(CardScrollingView.class).getChildCount());
        assertEquals(1f, ((View) one(ButtonsView.class).getParent()).findViewById(ch.coop.mdls.supercard.R.id.edit_mode).getAlpha(), 0f);

        events.clear();
        all(GiftChannelCardView.class).get(0).performClick();
        frames(Duration.ofMillis(800));
        assertEquals(List.of("currentCardShown C2", "cardViewShown"), events);
        assertEquals(1, one(ViewPager.class).getCurrentItem());

        events.clear();
        proxy.showView(1);
        frames(Duration.ofMillis(800));
        proxy.showView(0);
        frames(Duration.ofMillis(800));
        assertEquals(List.of("currentCardShown C2", "overViewShown", "currentCardShown C2", "cardViewShown"), events);
    }

    @Test
    public void pullingDownAsksForARefreshOfTheCardUntilItHasEnded() {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) cards;
        events.clear();
        drag(cards, 180, 60, 180, 500);
        assertTrue(refresh.isRefreshing());
        // the spinner tells when it has arrived at its place; Robolectric does not end its animation
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(refresh, "mCircleView"), "onAnimationEnd");
        assertEquals(List.of("refresh C1"), events);
        proxy.pullToRefreshHasEnded();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void actionButtonsReportTheirIdAndThePinButtonShowsThePin() {
        events.clear();
        one(ButtonsView.class).getChildAt(0).performClick();
        assertEquals(List.of("showDetails C1"), events);

        drag(one(CardScrollingView.class), 300, 100, 40, 100);
        frames(Duration.ofMillis(800));
        GiftChannelCardView gift = one(GiftChannelCardView.class);
        assertFalse(texts(gift).contains("4321"));
        TextView pinButton = (TextView) one(ButtonsView.class).getChildAt(0);
        pinButton.performClick();
        frames(Duration.ofMillis(100));
        assertTrue(texts(one(GiftChannelCardView.class)).contains("4321"));
        assertEquals("Barcode zeigen", pinButton.getText().toString());
        pinButton.performClick();
        frames(Duration.ofMillis(100));
        assertFalse(texts(one(GiftChannelCardView.class)).contains("4321"));
        assertEquals("PIN zeigen", pinButton.getText().toString());
    }
}
