/*
 * Checks the points-exchange screen proxy. It is fed the points held, the current and maximum
 * balances, and coupon packages. It lists the packages and enables only those the limits allow,
 * then sums the checked ones in a bottom bar and reports their ids when the exchange starts. After
 * pointsExchangeCompleted it swaps the list for a congratulation scene. The screen is a ViewGroup
 * of stacked scenes, so helpers find the list by a depth-first search and read other views from
 * the topmost visible scene. Every test starts from the four packages set up in showPackages.
 */
package ch.coop.mdls.supercardwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.supermarkt.AppTestCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.appcelerator.kroll.KrollFunction;
import org.junit.Before;
import org.junit.Test;

public class PointsExchangeViewProxyTest extends AppTestCase {

    /**
     * Every recorded event as text, in order; executePointsExchange is recorded by its own
     * listener with the coupon ids.
     */
    private final List<String> events = new ArrayList<>();
    private PointsExchangeViewProxy proxy;
    private ViewGroup view;

    /** 6000 points; 60.00 may be exchanged at once, 200.00 held in all; 10.00 are held already. */
    @Before
    public void showPackages() {
        proxy = new PointsExchangeViewProxy();
        for (String name : new String[] { "selectedCouponCountChanged", "closeButtonTapped" }) {
            proxy.addEventListener(name, recorder(events, name));
        }
        // couponIds arrives as a String array, so this listener prints its contents with
        // Arrays.toString to compare the ids as text.
        proxy.addEventListener("executePointsExchange", (KrollFunction) (thisObject, data) ->
                events.add("executePointsExchange " + Arrays.toString((String[]) data.get("couponIds"))));
        // Each package pairs p points with a value b in hundredths, so K1 trades 1000 points for
        // 10.00 and K4 trades 8000 points for 80.00. K4 passes both the 6000 points held and the
        // 60.00 limit.
        view = (ViewGroup) show(proxy, "data", dict("points", 6000, "balance", 1000, "maxBalance", 20000,
                "maxExchangeBalance", 6000, "coupons", new Object[] {
                        dict("id", "K1", "p", 1000, "b", 1000), dict("id", "K2", "p", 2000, "b", 2000),
                        dict("id", "K3", "p", 4000, "b", 4000), dict("id", "K4", "p", 8000, "b", 8000) }));
    }

    /**
     * Depth-first search for the first ListView under the given view. It returns null once no list
     * is left, which the completed-exchange test checks.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View row(int position) {
        ListView list = list(view);
        // A ListView holds only its header and visible rows as children, so the child index is the
        // position plus the header count minus the first visible position. With one header and no
        // scrolling, package 0 is child 1.
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String shownText(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The scene on screen: the last one added that is visible. */
    private View find(int id) {
        // Walks from the last child down, so a newer scene covering an older one wins; hidden
        // scenes are skipped even when they hold the id.
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            View scene = view.getChildAt(i);
            if (scene.getVisibility() == View.VISIBLE && scene.findViewById(id) != null) {
                return scene.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void theListShowsThePackagesTheLimitsAllow() {
        ListView list = list(view);
        // Child 0 is the header with the instruction, not a package.
        assertEquals("Wählen Sie die Pakete, die Sie umwandeln möchten", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("10.00", text(row(0), R.id.value_text_view));
        assertEquals("CHF", text(row(0), R.id.currency_text_view));
        assertEquals("1'000 Superpunkte", text(row(0), R.id.super_punkte_text_view));
        assertEquals("umwandeln", text(row(0), R.id.uwmwandlum_text_view));
        // the last package within the limits is the most that can be exchanged
        assertEquals("maximal umwandeln", text(row(2), R.id.uwmwandlum_text_view));
        assertTrue(row(2).findViewById(R.id.row_layout).isEnabled());
        // K4 needs 8000 points, more than the 6000 held, so its row is disabled and dimmed to half
        // opacity.
        assertFalse(row(3).findViewById(R.id.row_layout).isEnabled());
        assertEquals(0.5f, row(3).findViewById(R.id.root_view).getAlpha(), 0f);
    }

    @Test
    public void aUserWithoutPackagesSeesNoneAndCallsComeBeforeAView() throws InterruptedException {
        // With no coupons key the list holds only its header, so the count equals the header
        // count.
        ListView empty = list(show(new PointsExchangeViewProxy(), "data", dict("points", 500, "balance", 0,
                "maxBalance", 20000, "maxExchangeBalance", 6000)));
        assertEquals(empty.getHeaderViewsCount(), empty.getCount());

        PointsExchangeViewProxy later = new PointsExchangeViewProxy();
        // pointsExchangeError is called before any view is shown; a non-null peekView shows the
        // call created it.
        fromJavaScript(later::pointsExchangeError);
        assertNotNull(later.peekView());
    }

    @Test
    public void checkingPackagesShowsTheSumAndExchangingReportsTheirIds() {
        row(0).findViewById(R.id.row_layout).performClick();
        // Running 800 ms of frames lets the bottom bar's appearance finish before its visibility
        // is read.
        frames(Duration.ofMillis(800));
        View bar = find(R.id.bottom_button);
        assertEquals(View.VISIBLE, ((View) bar.getParent().getParent()).getVisibility());
        assertEquals("10.00", shownText(R.id.checked_value_text_view));
        // The 6000 points held less K1's 1000 leave 5000, printed with an apostrophe as thousands
        // separator.
        assertEquals("Danach verbleiben Ihnen 5'000 Superpunkte", shownText(R.id.textView));

        row(1).findViewById(R.id.row_layout).performClick();
        frames(Duration.ofMillis(800));
        assertEquals("30.00", shownText(R.id.checked_value_text_view));
        // 30.00 + 40.00 would pass the 60.00 allowed at once, and 3000 + 4000 points the 6000 there are
        assertFalse(row(2).findViewById(R.id.row_layout).isEnabled());

        // Tapping the overlay of a checked row unchecks K1, leaving K2 at 20.00. K3 then fits
        // again: 20.00 + 40.00 is exactly 60.00, and 2000 + 4000 is exactly 6000 points.
        row(0).findViewById(R.id.checked_overlay).performClick();
        frames(Duration.ofMillis(800));
        assertEquals("20.00", shownText(R.id.checked_value_text_view));
        assertTrue(row(2).findViewById(R.id.row_layout).isEnabled());
        assertEquals(List.of("selectedCouponCountChanged {count=1}", "selectedCouponCountChanged {count=2}",
                "selectedCouponCountChanged {count=1}"), events);

        events.clear();
        // Only K2 is still checked, so only its id is reported. The bar then disables itself and
        // shows progress until a result arrives, and pointsExchangeError restores both.
        bar.performClick();
        assertEquals(List.of("executePointsExchange [K2]"), events);
        assertFalse(bar.isEnabled());
        assertEquals(View.VISIBLE, find(R.id.indeterminate_progress_view).getVisibility());
        proxy.pointsExchangeError();
        assertTrue(bar.isEnabled());
        assertEquals(View.GONE, find(R.id.indeterminate_progress_view).getVisibility());
    }

    @Test
    public void aCompletedExchangeShowsTheCongratulationAndItsCloseButton() {
        row(1).findViewById(R.id.row_layout).performClick();
        frames(Duration.ofMillis(800));
        find(R.id.bottom_button).performClick();
        // The reply carries the new points and balance. The 3000 ms of frames let the change of
        // scenes run to its end.
        proxy.pointsExchangeCompleted(dict("points", 3000, "balance", 3000));
        frames(Duration.ofMillis(3000));

        // The list scene is removed from the tree, not only hidden.
        assertTrue(list(view) == null);
        assertEquals("CHF 20.00", shownText(R.id.value_text_view));
        // K2 was 2000 points for 20.00. CHF 30.00 below is the reply's balance of 3000 hundredths,
        // and 4'000 equals the 6000 points held less K2's 2000.
        assertEquals("Sie haben 2'000 Superpunkte in CHF 20.00 umgewandelt", shownText(R.id.center_value_description_text_view));
        assertEquals("Neues Guthaben", shownText(R.id.price_description_text_view));
        assertEquals("CHF 30.00", shownText(R.id.price__text_view));
        assertEquals("4'000", shownText(R.id.points_text_view));
        assertEquals(R.drawable.umwandeln_supi_2,
                shadowOf(((ImageView) find(R.id.emote_image_view)).getDrawable()).getCreatedFromResId());
        // The congratulation scene has its own bottom_button inside bottom_section, apart from the
        // exchange bar's, so the search is narrowed to that section.
        View close = find(R.id.bottom_section).findViewById(R.id.bottom_button);
        assertEquals(View.VISIBLE, find(R.id.bottom_section).getVisibility());
        assertEquals("Schliessen", ((TextView) close).getText().toString());

        events.clear();
        close.performClick();
        assertEquals(List.of("closeButtonTapped {}"), events);
    }
}
