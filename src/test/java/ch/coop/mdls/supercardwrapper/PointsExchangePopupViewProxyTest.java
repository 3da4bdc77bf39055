/*
 * Checks the points-exchange popup proxy. The t1 and t2 texts and the supiNr emote number from the
 * data dictionary must appear in the popup, and its three buttons must each report their own
 * event. An unknown emote number falls back to a preset image, and hidePointsExchangeButton hides
 * the exchange button while keeping its space. Setting data again adds a fresh popup over the old
 * one, so the second test reads the newest child of the outer view.
 */
package ch.coop.mdls.supercardwrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.supermarkt.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PointsExchangePopupViewProxyTest extends AppTestCase {

    /**
     * Returns the drawable resource the emote ImageView was built from, read through Robolectric's
     * shadow, so it can be compared with R.drawable ids.
     */
    private static int emote(View popup) {
        return shadowOf(((ImageView) popup.findViewById(R.id.emote_image_view)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTextsAndEmoteAndReportsTheThreeButtons() {
        List<String> events = new ArrayList<>();
        PointsExchangePopupViewProxy proxy = new PointsExchangePopupViewProxy();
        for (String name : new String[] { "exchangeButtonTapped", "closeButtonTapped", "shopActionButtonTapped" }) {
            proxy.addEventListener(name, recorder(events, name));
        }
        View popup = show(proxy, "data", dict("t1", "Gratuliere!", "t2", "Sie haben 3'000 Superpunkte", "supiNr", 3));
        assertEquals("Gratuliere!", ((TextView) popup.findViewById(R.id.congratulation_text_view)).getText().toString());
        assertEquals("Sie haben 3'000 Superpunkte", ((TextView) popup.findViewById(R.id.super_punkte_text_view)).getText().toString());
        // supiNr 3 selects the image whose name ends in 3.
        assertEquals(R.drawable.umwandeln_supi_3, emote(popup));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.center_button_1).getVisibility());

        // The clicks come in a different order than the buttons lie on screen. The events must
        // follow click order, each with an empty payload.
        popup.findViewById(R.id.center_button_1).performClick();
        popup.findViewById(R.id.close_button).performClick();
        popup.findViewById(R.id.center_button_2).performClick();
        assertEquals(List.of("exchangeButtonTapped {}", "closeButtonTapped {}", "shopActionButtonTapped {}"), events);
    }

    @Test
    public void anUnknownEmoteFallsBackAndTheExchangeButtonCanBeHidden() {
        PointsExchangePopupViewProxy proxy = new PointsExchangePopupViewProxy();
        show(proxy, "data", dict("t1", "Hallo", "supiNr", 42, "hidePointsExchangeButton", true));
        // every data set shows a new copy of the popup: the newest is on top
        proxy.setProperty("data", dict("t1", "Hallo", "supiNr", 77, "hidePointsExchangeButton", true));
        android.view.ViewGroup root = (android.view.ViewGroup) proxy.peekView().getOuterView();
        View popup = root.getChildAt(root.getChildCount() - 1);
        // supiNr 77 is not a known emote, so the newest popup, built from it, shows the fallback
        // umwandeln_supi_10 image.
        assertEquals(R.drawable.umwandeln_supi_10, emote(popup));
        // INVISIBLE rather than GONE: the hidden button still takes its place in the layout.
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.center_button_1).getVisibility());
        // This data has no t2, so the points text is empty.
        assertEquals("", ((TextView) popup.findViewById(R.id.super_punkte_text_view)).getText().toString());
    }
}
