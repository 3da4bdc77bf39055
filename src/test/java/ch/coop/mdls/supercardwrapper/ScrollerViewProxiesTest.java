/*
 * Checks the four horizontal scroller proxies, for coupons, new products, promotions and
 * superpoint items. Each one turns the list under its own key in the data dictionary into one grid
 * cell per item. It fills in texts, colours and images, and reports taps with the item's id. A
 * drag must scroll the row without counting as a tap. Setting data again must replace the cells
 * and reset the scroll. Helpers read labels together with their visibility, wait for loaded
 * images, and send raw touch events.
 */
package ch.coop.mdls.supercardwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.supermarkt.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class ScrollerViewProxiesTest extends AppTestCase {

    /**
     * Every reported event as text, in the order they came, shared by the helper that registers
     * listeners.
     */
    private final List<String> events = new ArrayList<>();

    /** Creates the proxy with data as JavaScript does, listens and shows it; returns the grid. */
    private ViewGroup show(TiViewProxy proxy, String listKey, Object[] items, String... eventNames) {
        for (String name : eventNames) {
            proxy.addEventListener(name, recorder(events, name));
        }
        // The items go under listKey inside data, and the shown view wraps the grid as its first
        // child.
        return (ViewGroup) ((ViewGroup) show(proxy, "data", dict(listKey, items))).getChildAt(0);
    }

    private static String text(View cell, int id) {
        TextView label = cell.findViewById(id);
        // A hidden label's text is wrapped in parentheses, so one string checks both text and
        // visibility; "()" means a hidden, empty label.
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "(" + label.getText() + ")";
    }

    /** Glide decodes on its own threads and shows the image on the main thread. */
    static Object image(View cell, int id) throws InterruptedException {
        ImageView image = cell.findViewById(id);
        // Polls up to 200 rounds of 10 ms, about two seconds, idling the main looper each round so
        // the posted image can land. It returns null if none came.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return image.getDrawable();
    }

    private static int lineColor(View cell) {
        // The line colour is read from the product line view's background, which must be a
        // ColorDrawable.
        return ((ColorDrawable) cell.findViewById(R.id.product_line_view).getBackground()).getColor();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            // Down and up share one timestamp, making an instant tap. Each event is recycled after
            // dispatch because obtain takes it from a pool.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void couponScrollerShowsACellPerCouponAndReportsTheTappedOne() throws InterruptedException {
        ViewGroup grid = show(new CouponScrollerViewProxy(), "coupons", new Object[] {
                dict("id", "C-1", "title", "10% auf Kaffee", "statusText", "aktiviert", "statusTextColor", "#00A000",
                        "lineColor", "#E2001A", "clubImageName", "/images/club.png", "trophyImageName", "/images/trophy.png"),
                dict("id", "C-2", "title", "Brot 2 fuer 1") }, "couponSelected");
        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        assertEquals("10% auf Kaffee", text(first, R.id.title_label));
        assertEquals("aktiviert", text(first, R.id.status_label));
        // The hex string #00A000 is rgb 0, 160, 0, and #E2001A is 226, 0, 26.
        assertEquals(Color.rgb(0, 160, 0), ((TextView) first.findViewById(R.id.status_label)).getCurrentTextColor());
        assertEquals(Color.rgb(226, 0, 26), lineColor(first));
        // The second coupon has no lineColor and gets rgb 204, 204, 204.
        assertEquals(Color.rgb(204, 204, 204), lineColor(second));
        assertNotNull(image(first, R.id.club_image_view));
        assertNotNull(image(first, R.id.trophy_image_view));
        // The second coupon has no clubImageName, so its club image stays empty.
        assertNull(((ImageView) second.findViewById(R.id.club_image_view)).getDrawable());
        // Cells sit side by side with no gap. The height is 176 density-independent pixels times
        // the screen density, for example 352 px at density 2.
        assertEquals(second.getLeft(), first.getRight());
        assertEquals(Math.round(176 * activity.getResources().getDisplayMetrics().density), first.getHeight());

        // The tap lands 10 px into the second cell, so the grid must map that position to C-2.
        tap(grid, second.getLeft() + 10, 10);
        assertEquals(List.of("couponSelected {couponId=C-2}"), events);
    }

    @Test
    public void newProductScrollerShowsPricesAndReportsSelectAndAdd() throws InterruptedException {
        ViewGroup grid = show(new NewProductScrollerViewProxy(), "products", new Object[] {
                dict("id", "P-1", "title", "Bio Apfelsaft", "priceLine1", "2.95", "priceLine2", "1 l", "addImageName", "/images/add.png"),
                dict("id", "P-2", "title", "Vollkornbrot", "priceLine1", "3.40") },
                "newProductSelected", "addNewProduct");
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        assertEquals("Bio Apfelsaft", text(first, R.id.title_label));
        assertEquals("2.95", text(first, R.id.price_line1_label));
        assertEquals("1 l", text(first, R.id.price_line2_label));
        assertEquals("3.40", text(second, R.id.price_line1_label));
        // P-2 has no priceLine2, so that label is hidden with empty text. With no image it shows
        // the Kein Bild placeholder.
        assertEquals("()", text(second, R.id.price_line2_label));
        assertEquals("Kein Bild", text(second, R.id.empty_product_text_view));
        assertNotNull(image(first, R.id.add_button_image_view));

        // The main view and the add image report different events, each with the id under a key
        // named after the item kind.
        second.findViewById(R.id.main_view).performClick();
        first.findViewById(R.id.add_button_image_view).performClick();
        assertEquals(List.of("newProductSelected {newProductId=P-2}", "addNewProduct {newProductId=P-1}"), events);
    }

    @Test
    public void promotionScrollerShowsRebateOrDetailAndReportsSelectAndAdd() {
        ViewGroup grid = show(new PromotionScrollerViewProxy(), "promotions", new Object[] {
                dict("id", "A-1", "rebate", "-30%", "priceLine1", "4.90", "priceLine2", "statt 7.00"),
                dict("id", "A-2", "detailText", "Alle Weine ab 6 Flaschen", "priceLine1", "ignored") },
                "promotionSelected", "addPromotion");
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rebate_layout).getVisibility());
        assertEquals("-30%", text(first, R.id.rebate_label));
        assertEquals("4.90", text(first, R.id.price_line1_label));
        assertEquals("statt 7.00", text(first, R.id.price_line2_label));
        // With a rebate, the detail label is INVISIBLE and keeps its space.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.detail_label).getVisibility());
        // With detailText instead of a rebate, the rebate layout and the first price line are
        // hidden, so A-2's priceLine1 is never seen.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.rebate_layout).getVisibility());
        assertEquals("Alle Weine ab 6 Flaschen", text(second, R.id.detail_label));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.price_line1_label).getVisibility());

        first.findViewById(R.id.main_view).performClick();
        second.findViewById(R.id.add_button_image_view).performClick();
        assertEquals(List.of("promotionSelected {promotionId=A-1}", "addPromotion {promotionId=A-2}"), events);
    }

    @Test
    public void superpointScrollerShowsTitleAndPriceAndReportsSelectAndAdd() throws InterruptedException {
        ViewGroup grid = show(new SuperpointScrollerViewProxy(), "superpoints", new Object[] {
                dict("id", "S-1", "title", "Pfanne", "priceLine", "500 Superpunkte + 19.90", "addImageName", "/images/add.png",
                        "lineColor", "#0064B4"),
                dict("id", "S-2", "title", "Messer", "priceLine", "2000 Superpunkte") },
                "superpointSelected", "addSuperpoint");
        View first = grid.getChildAt(0);
        assertEquals("Pfanne", text(first, R.id.title_label));
        assertEquals("500 Superpunkte + 19.90", text(first, R.id.price_line_label));
        assertEquals("Messer", text(grid.getChildAt(1), R.id.title_label));
        // The hex string #0064B4 is rgb 0, 100, 180.
        assertEquals(Color.rgb(0, 100, 180), lineColor(first));
        assertNotNull(image(first, R.id.add_button_image_view));

        first.findViewById(R.id.add_button_image_view).performClick();
        grid.getChildAt(1).findViewById(R.id.main_view).performClick();
        assertEquals(List.of("addSuperpoint {superpointId=S-1}", "superpointSelected {superpointId=S-2}"), events);
    }

    @Test
    public void dataWithoutItsListShowsNoCells() {
        TiViewProxy[] scrollers = { new CouponScrollerViewProxy(), new NewProductScrollerViewProxy(),
                new PromotionScrollerViewProxy(), new SuperpointScrollerViewProxy() };
        for (TiViewProxy scroller : scrollers) {
            // Data without the scroller's key gives an empty grid for each of the four kinds.
            assertEquals(0, ((ViewGroup) ((ViewGroup) show(scroller, "data", dict())).getChildAt(0)).getChildCount());
        }
    }

    @Test
    public void settingDataAgainReplacesTheCellsAndADragScrolls() {
        CouponScrollerViewProxy proxy = new CouponScrollerViewProxy();
        Object[] many = new Object[5];
        for (int i = 0; i < many.length; i++) {
            many[i] = dict("id", "C-" + i, "title", "Coupon " + i);
        }
        ViewGroup grid = show(proxy, "coupons", many, "couponSelected");
        assertEquals(5, grid.getChildCount());

        // the row is wider than the screen: drag it to the left, then tap the cell now under x
        float y = 10;
        long now = SystemClock.uptimeMillis();
        // The finger moves from x 300 to 50, 250 px in all, with each event 500 ms after the last,
        // and lifts where it stopped.
        float[] xs = { 300, 250, 150, 50, 50 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < xs.length; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 500, actions[i], xs[i], y, 0));
        }
        assertEquals(250, grid.getScrollX());
        // A drag that ends in an up event reports no selection.
        assertTrue(events.isEmpty());
        // After a 250 px scroll, screen x 10 is x 260 in the row, which lies in the second cell,
        // C-1, since the ids start at C-0.
        tap(grid, 10, y);
        assertEquals(List.of("couponSelected {couponId=C-1}"), events);

        proxy.setProperty("data", dict("coupons", new Object[] { dict("id", "N-1", "title", "Neu") }));
        // Idling the main looper runs the work posted by the data change before the grid is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getChildCount());
        assertEquals("Neu", text(grid.getChildAt(0), R.id.title_label));
        // New data brings the row back to its start.
        assertEquals(0, grid.getScrollX());
    }
}
