/*
 * Tests CustomizeModule with native graphics, so text is measured with real font metrics.
 * sizeOfText returns a map with x and y in dp, lineCount, lastLineWidth and lastLineTop; the tests
 * cover no bounds, width only, width and height, height only, and HTML. customizeAppearance
 * replaces the static Typeface.MONOSPACE, so that test puts the original back afterwards.
 */
package ch.include7.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;

import ch.coop.supermarkt.AppTestCase;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Without native mode, text widths would not come from the font, and the size checks would mean
 * nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomizeModuleTest extends AppTestCase {

    private static final String LONG_TEXT = "The quick brown fox jumps over the lazy dog, again and again and again.";

    private CustomizeModule module;

    @Before
    public void newModule() {
        module = new CustomizeModule();
    }

    /**
     * The cast to a typed map is unchecked, and the suppression is kept to this one local
     * variable.
     */
    private Map<String, Object> measure(Object... keysAndValues) {
        @SuppressWarnings("unchecked")
        Map<String, Object> size = module.sizeOfText(dict(keysAndValues));
        return size;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizeOfTextMeasuresInAllFourModesInDp() {
        Map<String, Object> natural = measure("text", LONG_TEXT, "fontSize", 14);
        assertEquals(1, natural.get("lineCount"));
        float naturalWidth = (Float) natural.get("x");
        float lineHeightDp = (Float) natural.get("y");
        // The 70-character text at 14 fits on one line only when there is no width limit.
        assertTrue(naturalWidth > 200);
        assertEquals(naturalWidth, (Float) natural.get("lastLineWidth"), 1f);
        assertEquals(0f, (Float) natural.get("lastLineTop"), 0f);

        // a narrow width wraps the text; x is the width asked for
        Map<String, Object> narrow = measure("text", LONG_TEXT, "fontSize", 14, "width", 100);
        int lines = (Integer) narrow.get("lineCount");
        assertTrue(lines > 2);
        assertEquals(100f, (Float) narrow.get("x"), 0f);
        // More than two lines must be taller than two single-line heights.
        assertTrue((Float) narrow.get("y") > 2 * lineHeightDp);
        assertTrue((Float) narrow.get("lastLineTop") > 0);
        assertTrue((Float) narrow.get("lastLineWidth") <= 100);

        // width and height: the height is clamped to the limit
        Map<String, Object> boxed = measure("text", LONG_TEXT, "fontSize", 14, "width", 100, "height", 30);
        // The 30 dp height limit is smaller than the wrapped text, so y becomes exactly the limit.
        assertEquals(30f, (Float) boxed.get("y"), 0.01f);
        assertTrue((Float) boxed.get("x") <= 100);

        // height only: one long line, y is the height asked for
        Map<String, Object> high = measure("text", LONG_TEXT, "fontSize", 14, "height", 50);
        // With only a height, the text stays on one line, so x matches the unbounded width within
        // half a dp.
        assertEquals(naturalWidth, (Float) high.get("x"), 0.5f);
        assertEquals(50f, (Float) high.get("y"), 0f);
    }

    @Test
    public void sizeOfTextMeasuresHtmlAsStyledText() {
        float plain = (Float) measure("text", "Hello world", "fontSize", 20).get("x");
        // "html" is measured instead of "text", and the bold and larger run make it wider than the
        // same words in plain text.
        float html = (Float) measure("html", "<b>Hello</b> <big>world</big>", "text", "ignored", "fontSize", 20).get("x");
        assertTrue(html > plain);
        // With no text at all, the result still has one line.
        assertEquals(1, measure("fontSize", 20).get("lineCount"));
    }

    @Test
    public void customizeAppearanceMakesTheAssetFontTheMonospaceFont() throws Exception {
        Typeface before = Typeface.MONOSPACE;
        String path = "Resources/fonts/DejaVuSansMono.ttf";
        try {
            // The call is expected to return false.
            assertFalse(module.customizeAppearance(dict("fontFileMonospace", path)));
            assertNotSame(before, Typeface.MONOSPACE);
            Paint monospace = new Paint();
            monospace.setTextSize(100);
            monospace.setTypeface(Typeface.MONOSPACE);
            Paint asset = new Paint(monospace);
            asset.setTypeface(Typeface.createFromAsset(module.getActivity().getAssets(), path));
            // At a text size of 100, "Hello" measures the same with MONOSPACE as with the asset
            // font, which shows that the two are now the same font.
            assertEquals(asset.measureText("Hello"), monospace.measureText("Hello"), 0f);
            // other keys change nothing
            Typeface after = Typeface.MONOSPACE;
            // Only fontFileMonospace changes MONOSPACE; fontFileSans leaves the replaced font in
            // place.
            assertFalse(module.customizeAppearance(dict("fontFileSans", path)));
            assertNotSame(before, after);
            assertTrue(after == Typeface.MONOSPACE);
        } finally {
            // MONOSPACE is a static final field, so reflection is the only way to put the original
            // back for later tests.
            Field field = Typeface.class.getDeclaredField("MONOSPACE");
            field.setAccessible(true);
            field.set(null, before);
        }
    }

    @Test
    public void exampleAndExamplePropAnswerAsWritten() {
        // Both calls return the fixed "hello world", whatever value was set.
        assertEquals("hello world", module.example());
        module.setExampleProp("anything");
        assertEquals("hello world", module.getExampleProp());
    }
}
