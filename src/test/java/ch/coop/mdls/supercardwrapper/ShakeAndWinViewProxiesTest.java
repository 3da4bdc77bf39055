/*
 * Checks the Shake and Win proxies. The banner and header show images named in their data and
 * switch parts by layout type, and after startAnimation their badge scales in. The participation
 * view switches between loading, error, counter and gift scenes as JavaScript calls it. Clicks
 * report the eventId found in the data, or preset names where the data has none. The class runs in
 * Robolectric's native graphics mode, and frames advances time so delayed and animated steps can
 * be checked.
 */
package ch.coop.mdls.supercardwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.shakeandwin.animation.SpringInterpolator;
import ch.coop.supermarkt.AppTestCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShakeAndWinViewProxiesTest extends AppTestCase {

    /**
     * Every reported event as text, in order, filled by listeners added through listen.
     */
    private final List<String> events = new ArrayList<>();

    private void listen(TiViewProxy proxy, String... names) {
        for (String name : names) {
            proxy.addEventListener(name, recorder(events, name));
        }
    }

    private static String text(View view, int id) {
        TextView label = view.findViewById(id);
        // A hidden label's text is wrapped in parentheses, so one string checks both text and
        // visibility.
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "(" + label.getText() + ")";
    }

    private static int image(View view, int id) {
        // Returns the drawable resource the ImageView was built from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bannerShowsItsImagesTheCounterAndScalesTheBadgeIn() {
        ShakeAndWinBannerViewProxy proxy = new ShakeAndWinBannerViewProxy();
        // The image names in the data carry a .png suffix, yet they resolve to the drawables of
        // the same name without it.
        View banner = show(proxy, "data", dict("layoutType", "counter", "backgroundImage", "umwandeln_background_packages.png",
                "badgeImage", "umwandeln_supi_4.png", "counterText", "3 Versuche"));
        assertEquals(R.drawable.umwandeln_background_packages, image(banner, R.id.banner_background_image));
        assertEquals(R.drawable.umwandeln_supi_4, image(banner, R.id.banner_badge_image));
        assertEquals("3 Versuche", text(banner, R.id.banner_counter_text));

        proxy.setProperty("data", dict("layoutType", "DEFAULT", "backgroundImage", "umwandeln_background_packages.png",
                "badgeImage", "umwandeln_supi_5.png"));
        assertEquals(R.drawable.umwandeln_supi_5, image(banner, R.id.banner_badge_image));
        // With layout type DEFAULT the counter text is INVISIBLE, keeping its space.
        assertEquals(View.INVISIBLE, banner.findViewById(R.id.banner_counter_text).getVisibility());

        View badge = banner.findViewById(R.id.badge_layout);
        proxy.startAnimation();
        // startAnimation first hides the badge; 700 ms of frames later it is visible again.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        frames(Duration.ofMillis(700));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void headerShowsTheLayoutTypesPartsAndReportsItsTaps() {
        ShakeAndWinHeaderViewProxy proxy = new ShakeAndWinHeaderViewProxy();
        listen(proxy, "openShakeAndWin", "showRules", "login", "noOnClickEventId");
        View header = show(proxy, "data", dict("layoutType", "login", "backgroundImage", "umwandeln_background_packages.png",
                "badgeImage", "umwandeln_supi_6.png", "onClick", dict("eventId", "openShakeAndWin"),
                "button", dict("eventId", "login", "title", "Anmelden"), "info", dict("onClick", dict("eventId", "showRules"))));
        assertEquals("Anmelden", text(header, R.id.header_button));
        assertEquals(View.GONE, header.findViewById(R.id.header_counter_text).getVisibility());
        // Records the badge's bottom margin in the login layout, for comparison with the counter
        // layout below.
        int withButton = ((ViewGroup.MarginLayoutParams) header.findViewById(R.id.header_badge_layout).getLayoutParams()).bottomMargin;

        header.findViewById(R.id.header_background_image).performClick();
        header.findViewById(R.id.header_badge_image).performClick();
        header.findViewById(R.id.header_info_image).performClick();
        header.findViewById(R.id.header_button).performClick();
        // The background and the badge both report the top-level onClick id, the info icon reports
        // its own id, and the button reports the button's id.
        assertEquals(List.of("openShakeAndWin {}", "openShakeAndWin {}", "showRules {}", "login {}"), events);

        // counter layout: the counter text and no button; an onClick without id falls back
        events.clear();
        proxy.setProperty("data", dict("layoutType", "counter", "backgroundImage", "umwandeln_background_packages.png",
                "badgeImage", "umwandeln_supi_6.png", "counterText", "Noch 2 Tage", "onClick", dict()));
        assertEquals("Noch 2 Tage", text(header, R.id.header_counter_text));
        assertEquals(View.GONE, header.findViewById(R.id.header_button).getVisibility());
        // Without the button the badge sits lower, with a smaller bottom margin.
        assertTrue(((ViewGroup.MarginLayoutParams) header.findViewById(R.id.header_badge_layout).getLayoutParams()).bottomMargin < withButton);
        header.findViewById(R.id.header_background_image).performClick();
        header.findViewById(R.id.header_info_image).performClick();
        // Only one event arrives: the background's empty onClick falls back to noOnClickEventId,
        // and the info icon, with no onClick in this data, reports nothing.
        assertEquals(List.of("noOnClickEventId {}"), events);

        View badge = header.findViewById(R.id.header_badge_layout);
        proxy.startAnimation();
        assertEquals(View.INVISIBLE, badge.getVisibility());
        frames(Duration.ofMillis(700));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void callsFromJavaScriptBeforeTheViewExistsMakeIt() throws InterruptedException {
        ShakeAndWinHeaderViewProxy header = new ShakeAndWinHeaderViewProxy();
        // No view exists yet, so a non-null peekView shows that startAnimation created it.
        fromJavaScript(header::startAnimation);
        assertNotNull(header.peekView());
        ShakeAndWinParticipationViewProxy participation = new ShakeAndWinParticipationViewProxy();
        fromJavaScript(() -> participation.showLoading(dict("title", "Wird geschüttelt …")));
        // showLoading before any view exists still creates it and fills in the title.
        assertEquals("Wird geschüttelt …", text(participation.peekView().getOuterView(), R.id.title));
    }

    @Test
    public void loadingShowsTheTitleTheShakingImagesAndTheGlow() {
        ShakeAndWinParticipationViewProxy proxy = new ShakeAndWinParticipationViewProxy();
        View participation = show(proxy);
        proxy.showLoading(dict("title", "Wird geschüttelt …"));
        assertEquals("Wird geschüttelt …", text(participation, R.id.title));
        for (int id : new int[] { R.id.supi_loading_image_1, R.id.supi_loading_image_2 }) {
            // Both loading images shake with an animation driven by SpringInterpolator.
            assertTrue(participation.findViewById(id).getAnimation().getInterpolator() instanceof SpringInterpolator);
        }
        View glow = participation.findViewById(R.id.glow_image);
        // During loading the glow sits at 0.3 alpha and has an animation attached.
        assertEquals(0.3f, glow.getAlpha(), 0.01f);
        assertNotNull(glow.getAnimation());
    }

    @Test
    public void errorAndCounterShowTheirTextsImageAndButton() {
        ShakeAndWinParticipationViewProxy proxy = new ShakeAndWinParticipationViewProxy();
        listen(proxy, "retry", "backToShop");
        View participation = show(proxy);
        proxy.showError(dict("title", "Leider nicht", "subtitle", "Versuchen Sie es morgen wieder", "image", "umwandeln_supi_7.png",
                "button", dict("eventId", "retry", "title", "Nochmals")));
        assertEquals("Leider nicht", text(participation, R.id.title));
        assertEquals("Versuchen Sie es morgen wieder", text(participation, R.id.subtitle));
        assertEquals(R.drawable.umwandeln_supi_7, image(participation, R.id.error_image));
        assertEquals("Nochmals", text(participation, R.id.error_button));
        participation.findViewById(R.id.error_button).performClick();

        proxy.showCounter(dict("title", "Heute schon gespielt", "messageHtml", "Noch <b>3</b> Tage", "image", "umwandeln_supi_8.png",
                "button", dict("eventId", "backToShop", "title", "Zum Shop")));
        // Showing the counter replaces the error scene, so the error button is gone from the tree.
        assertNull(participation.findViewById(R.id.error_button));
        // messageHtml is rendered as styled text, so the tags do not appear in the plain string.
        assertEquals("Noch 3 Tage", text(participation, R.id.subtitle));
        assertEquals(R.drawable.umwandeln_supi_8, image(participation, R.id.counter_image));
        participation.findViewById(R.id.counter_button).performClick();
        assertEquals(List.of("retry {}", "backToShop {}"), events);
    }

    /** The glows turn endlessly: frames come only as the test lets time pass, or the clock runs on. */
    private View showParticipation(ShakeAndWinParticipationViewProxy proxy) {
        ShadowChoreographer.setPaused(true);
        return show(proxy);
    }

    /**
     * Key-value pairs for dict, covering the closed card, the opened prize and the close button.
     * Delays are in milliseconds: the subtitle appears after 1000, the card opens itself after
     * 5000, and the link text appears 500 after opening.
     */
    private static final Object[] GIFT = {
            "close", dict("title", "Ihr Geschenk", "subtitle", dict("text", "Tippen zum Öffnen", "showDelayMs", 1000),
                    "card", dict("autoOpening", dict("delayMs", 5000, "onTimeout", dict("eventId", "openedAuto")),
                            "onClick", dict("eventId", "openedByTap"))),
            "open", dict("title", "Gewonnen!", "card", dict("title", "Kaffeemaschine", "typeText", "Sofortpreis",
                    "linkText", "Teilnahmebedingungen", "linkTextDelay", 500, "note", "Wird zugeschickt",
                    "onClick", dict("eventId", "prizeTapped"))),
            "button", dict("title", "Schliessen", "eventId", "closeGift") };

    @Test
    public void aGiftOpensOnATapWithPrizeGlowAndConfetti() {
        ShakeAndWinParticipationViewProxy proxy = new ShakeAndWinParticipationViewProxy();
        listen(proxy, "openedAuto", "openedByTap", "prizeTapped", "closeGift");
        View participation = showParticipation(proxy);
        proxy.showGift(dict(GIFT));
        View closed = participation.findViewById(R.id.gift_card_close_layout);
        assertEquals("Ihr Geschenk", text(participation.findViewById(R.id.title_subtitle_layout), R.id.title));
        assertEquals(R.drawable.shake_win_image_envelope, image(closed, R.id.envelope_image));
        // Before its 1000 ms delay the subtitle is hidden, so it reads in parentheses; at 1200 ms
        // it shows along with the tap icon.
        assertEquals("(Tippen zum Öffnen)", text(closed, R.id.subtitle));
        // The close button stays GONE until the card is open.
        assertEquals(View.GONE, participation.findViewById(R.id.close_button).getVisibility());
        frames(Duration.ofMillis(1200));
        assertEquals("Tippen zum Öffnen", text(closed, R.id.subtitle));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.icon_tap_image).getVisibility());

        closed.performClick();
        // A second tap on the opened card is ignored, so only one openedByTap is reported.
        closed.performClick();
        assertEquals(List.of("openedByTap {}"), events);
        View open = participation.findViewById(R.id.gift_card_open_layout);
        assertEquals(View.VISIBLE, participation.findViewById(R.id.gift_open_layout).getVisibility());
        assertEquals(View.GONE, participation.findViewById(R.id.gift_close_layout).getVisibility());
        assertEquals("Gewonnen!", text(participation.findViewById(R.id.title_subtitle_layout), R.id.title));
        assertEquals("Kaffeemaschine", text(open, R.id.title));
        assertEquals("Sofortpreis", text(open, R.id.type_text));
        assertEquals("Wird zugeschickt", text(open, R.id.note));
        assertEquals("(Teilnahmebedingungen)", text(open, R.id.link_text));
        assertEquals(R.drawable.shake_win_image_surprise, image(open, R.id.gift_open_image));
        // Opening raises the glow to full alpha and fills the emitter layout with confetti views.
        assertEquals(1f, participation.findViewById(R.id.glow_image).getAlpha(), 0.01f);
        assertTrue(((ViewGroup) participation.findViewById(R.id.emitter_layout)).getChildCount() > 0);
        frames(Duration.ofMillis(600));
        // The link text shows once its 500 ms delay after opening has passed.
        assertEquals("Teilnahmebedingungen", text(open, R.id.link_text));

        open.performClick();
        participation.findViewById(R.id.close_button).performClick();
        // the auto-open timer finds the card open already
        frames(Duration.ofMillis(4000));
        // No openedAuto appears, even after the 5000 ms timeout has passed.
        assertEquals(List.of("openedByTap {}", "prizeTapped {}", "closeGift {}"), events);
    }

    @Test
    public void anUntouchedGiftOpensByItselfWithThePresetsWhereTheDataHasNone() {
        ShakeAndWinParticipationViewProxy proxy = new ShakeAndWinParticipationViewProxy();
        listen(proxy, "NogiftOpenedAuto", "NoCloseGiftCard");
        View participation = showParticipation(proxy);
        // An empty dictionary falls back to presets. The card opens itself between 3000 and 4500
        // ms, reporting NogiftOpenedAuto, and the close button reports NoCloseGiftCard.
        proxy.showGift(dict());
        frames(Duration.ofMillis(3000));
        assertTrue(events.isEmpty());
        frames(Duration.ofMillis(1500));
        assertEquals(List.of("NogiftOpenedAuto {}"), events);
        assertEquals(View.VISIBLE, participation.findViewById(R.id.close_button).getVisibility());
        participation.findViewById(R.id.close_button).performClick();
        assertEquals("NoCloseGiftCard {}", events.get(1));
        // After the close button is tapped, the closed gift layout is no longer shown.
        assertFalse(participation.findViewById(R.id.gift_close_layout).isShown());
    }
}
