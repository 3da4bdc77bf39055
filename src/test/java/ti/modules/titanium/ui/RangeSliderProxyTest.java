/*
 * Tests RangeSliderProxy by showing it in the root window and dragging its thumbs with touch
 * events at positions along the bar. Each "change" and "stop" event is recorded as a rounded
 * "lower..upper" string. The view is drawn into a bitmap through a Canvas that records every
 * drawText label and a copy of its paint. x() turns positions from 0 to 1 into pixels with a 12 dp
 * inset at each end, and the pixel checks rely on native graphics.
 */
package ti.modules.titanium.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import ch.coop.supermarkt.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollFunction;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RangeSliderProxyTest extends AppTestCase {

    private RangeSliderProxy proxy;
    /**
     * JUnit creates a new instance for each test, so these lists start empty; draw also clears the
     * two label lists every time.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private final List<Paint> labelPaints = new ArrayList<>();

    private View open(Object... properties) {
        proxy = new RangeSliderProxy();
        for (String name : new String[] { "change", "stop" }) {
            // Casting to Float means valueLower and value must arrive as Floats; rounding turns
            // 84.6 into 85.
            proxy.addEventListener(name, (KrollFunction) (thisObject, data) ->
                    events.add(name + " " + Math.round((Float) data.get("valueLower")) + ".." + Math.round((Float) data.get("value"))));
        }
        return show(proxy, properties);
    }

    /** x of a position (0..1) on the bar, whose ends lie a thumb radius in from the view's. */
    private static float x(View bar, float position) {
        // Example: at density 1 with a bar 300 px wide, position 0.5 gives 12 + 0.5 * 276 = 150
        // px.
        float inset = 12 * bar.getResources().getDisplayMetrics().density;
        return inset + position * (bar.getWidth() - 2 * inset);
    }

    private static void touch(View bar, int action, float x) {
        // Every touch lands at the bar's vertical middle.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View bar, float from, float to) {
        touch(bar, MotionEvent.ACTION_DOWN, x(bar, from));
        // A single move at the midpoint means each drag fires two change events and then a stop.
        touch(bar, MotionEvent.ACTION_MOVE, x(bar, (from + to) / 2));
        touch(bar, MotionEvent.ACTION_MOVE, x(bar, to));
        touch(bar, MotionEvent.ACTION_UP, x(bar, to));
    }

    private Bitmap draw(View bar) {
        labels.clear();
        labelPaints.clear();
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
                // The paint is copied because the view may change the same Paint object for its
                // next label.
                labelPaints.add(new Paint(paint));
                super.drawText(text, x, y, paint);
            }
        });
        return bitmap;
    }

    /**
     * Pixels must match the colour exactly, so blended anti-aliased pixels do not count.
     */
    private static boolean columnHas(Bitmap bitmap, int x, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (bitmap.getPixel(x, y) == color) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void valuesSetAtCreationAndLaterPlaceTheThumbs() {
        // Whole numbers and the double 80.0 are both accepted as values.
        View bar = open("values", dict("min", 10, "max", 110, "lowerValue", 30, "upperValue", 80.0));
        draw(bar);
        assertEquals(List.of("30", "80"), labels);

        proxy.setProperty("values", dict("upperValue", 100));
        draw(bar);
        assertEquals(List.of("30", "100"), labels);
        // a new range keeps the thumbs where they were on the bar
        proxy.setProperty("values", dict("min", 0, "max", 1100));
        draw(bar);
        assertEquals(List.of("220", "990"), labels);
    }

    @Test
    public void theLogScaleMapsPositionsToValues() {
        // linear to 100 at the middle, then logarithmic to 10000
        View bar = open("values", dict("useLogScale", true, "threshold", 50, "scaleLin", 2, "minp", 0, "maxp", 100,
                "minv", 0, "maxv", 10000, "lowerValue", 40, "upperValue", 1000));
        drag(bar, 0.75f, 0.5f);
        assertEquals("stop 40..100", events.get(events.size() - 1));
        drag(bar, 0.5f, 1f);
        assertEquals("stop 40..10000", events.get(events.size() - 1));
        drag(bar, 0.2f, 0.1f);
        assertEquals("stop 20..10000", events.get(events.size() - 1));
    }

    @Test
    public void draggingAThumbFiresChangeWhileMovingAndStopOnRelease() {
        View bar = open("values", dict("min", 0, "max", 100, "lowerValue", 20, "upperValue", 80));
        drag(bar, 0.8f, 0.9f);
        // The upper thumb at 0.8 moves through 0.85 to 0.9, which gives 85 and then 90.
        assertEquals(List.of("change 20..85", "change 20..90", "stop 20..90"), events);
        events.clear();
        drag(bar, 0.2f, 0.1f);
        assertEquals(List.of("change 15..90", "change 10..90", "stop 10..90"), events);

        // the lower thumb cannot pass the upper one, and a hidden one cannot be dragged
        events.clear();
        drag(bar, 0.1f, 0.95f);
        // The lower thumb stops at the upper thumb's value of 90.
        assertEquals("stop 90..90", events.get(events.size() - 1));
        proxy.setProperty("lowerHandleHidden", true);
        proxy.setProperty("values", dict("lowerValue", 10, "upperValue", 50));
        events.clear();
        // The hidden lower thumb sits at 0.1 and the upper at 0.5, so a drag starting at 0.1 grabs
        // nothing.
        drag(bar, 0.1f, 0.3f);
        assertTrue(events.isEmpty());
    }

    @Test
    public void fontPrefixHiddenLowerHandleAndColoursShow() {
        View bar = open("values", dict("min", 0, "max", 100, "lowerValue", 20, "upperValue", 80),
                "font", dict("fontSize", 20, "fontFamily", "DejaVuSansMono"), "labelPrefix", "CHF ",
                "colorActive", "#ff0000", "colorInactive", "#00ff00");
        Bitmap bitmap = draw(bar);
        assertEquals(List.of("CHF 20", "CHF 80"), labels);
        // The font size is in sp, so the expected pixel size uses scaledDensity.
        float density = bar.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(20 * density, labelPaints.get(0).getTextSize(), 0.01f);
        assertNotEquals(Typeface.DEFAULT, labelPaints.get(0).getTypeface());
        // The middle of the bar lies between 20 and 80 and is drawn in the active colour; 0.95
        // lies outside the range and is drawn only in the inactive colour.
        assertTrue(columnHas(bitmap, Math.round(x(bar, 0.5f)), Color.RED));
        assertTrue(columnHas(bitmap, Math.round(x(bar, 0.95f)), Color.GREEN));
        assertTrue(!columnHas(bitmap, Math.round(x(bar, 0.95f)), Color.RED));

        proxy.setProperty("lowerHandleHidden", true);
        proxy.setProperty("labelPrefix", "EUR ");
        proxy.setProperty("colorActive", "#0000ff");
        bitmap = draw(bar);
        // The hidden lower thumb's label is not drawn, and the new prefix applies to the one that
        // remains.
        assertEquals(List.of("EUR 80"), labels);
        assertTrue(columnHas(bitmap, Math.round(x(bar, 0.5f)), Color.BLUE));
    }
}
