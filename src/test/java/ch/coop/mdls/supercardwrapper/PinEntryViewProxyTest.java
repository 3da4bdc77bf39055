/*
 * Checks the PIN entry proxy as JavaScript would drive it. Each key typed into its EditText must
 * report the whole PIN so far through a pinChanged event. clearEntry must empty the field and
 * report that, and focus must raise the soft keyboard. A call made before any view exists must
 * create the view.
 */
package ch.coop.mdls.supercardwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ch.coop.supermarkt.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PinEntryViewProxyTest extends AppTestCase {

    @Test
    public void typingReportsThePinClearingEmptiesItAndFocusAsksForTheKeyboard() {
        List<String> events = new ArrayList<>();
        PinEntryViewProxy proxy = new PinEntryViewProxy();
        proxy.addEventListener("pinChanged", recorder(events, "pinChanged"));
        EditText pin = (EditText) show(proxy);

        // Each digit is sent as a down and then an up event, as from a hardware key. The expected
        // events show one report per digit, each carrying the full text so far: 4, then 47, then
        // 471.
        for (int key : new int[] { KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_1 }) {
            pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals(List.of("pinChanged {pin=4}", "pinChanged {pin=47}", "pinChanged {pin=471}"), events);

        proxy.clearEntry();
        assertEquals("", pin.getText().toString());
        // Clearing goes through the same change report, so the last event carries an empty pin.
        assertEquals("pinChanged {pin=}", events.get(events.size() - 1));

        proxy.focus();
        assertTrue(pin.hasFocus());
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Robolectric's shadow of the input method manager records whether the soft keyboard was
        // asked to show.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void clearingFromJavaScriptBeforeTheViewExistsMakesIt() throws InterruptedException {
        PinEntryViewProxy proxy = new PinEntryViewProxy();
        // The proxy is never shown here, so a non-null peekView proves that clearEntry created the
        // view on its own.
        fromJavaScript(proxy::clearEntry);
        assertNotNull(proxy.peekView());
    }
}
