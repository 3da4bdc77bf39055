/*
 * Computes layout measurements once, in a static initializer, from the display width in dp,
 * choosing one of three size tiers. Widths up to 320 dp get the smallest values, widths of 375 dp
 * or more the largest, and widths from 321 to 374 dp a middle set. Each value is converted to
 * pixels through ViewUtil.dpToPx and stored in a public static, non-final field that other code
 * reads directly.
 */
package ch.coop.mdls.supercard.cardsview.util;

import android.content.res.Resources;

public class MeasureRepo {

    public static int CARD_GAP;
    public static int CARD_EDGE_GAP;
    public static int SMALL_CARD_GAP;
    public static int BARCODE_MARGIN;
    public static int UPDATED_AT_END;
    public static int AMOUNT_END;
    public static int AMOUNT_OVERVIEW_LEFT;
    public static int CURRENCY_END;
    public static int LOCK_OVERVIEW_LEFT;
    public static int LOGO_LEFT;
    public static int LOGO_OVERVIEW_LEFT;
    public static int NAME_LEFT;
    public static int NAME_OVERVIEW_MARGIN;
    public static int NUMBER_LEFT;
    public static int NUMBER_OVERVIEW_MARGIN;
    public static int LOCKED_IMG_LEFT;
    public static int LOCKED_TEXT_LEFT;
    public static int LOCKED_TEXT_RIGHT;

    static {
        // Resources.getSystem() gives system-wide display metrics, so the tier follows the device
        // display rather than any particular app context.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Display width in dp
        int dpi = Math.round(width/density);
        // Example: 1080 px at density 3.0 rounds to 360 dp, which fails both the 320 and the 375
        // checks and lands in the else branch.
        if (dpi <= 320) {
            CARD_GAP = ViewUtil.dpToPx(10);
            CARD_EDGE_GAP = ViewUtil.dpToPx(20);
            SMALL_CARD_GAP = ViewUtil.dpToPx(10);
            BARCODE_MARGIN = ViewUtil.dpToPx(20);
            UPDATED_AT_END = ViewUtil.dpToPx(20);
            AMOUNT_END = ViewUtil.dpToPx(20);
            AMOUNT_OVERVIEW_LEFT = ViewUtil.dpToPx(15);
            CURRENCY_END = ViewUtil.dpToPx(20);
            LOCK_OVERVIEW_LEFT = ViewUtil.dpToPx(15);
            LOGO_LEFT = ViewUtil.dpToPx(0);
            // This is the only negative value; the overview logo offset rises from -4.5 dp here to
            // 0.5 dp and 5.5 dp in the wider tiers.
            LOGO_OVERVIEW_LEFT = ViewUtil.dpToPx(-4.5f);
            NAME_LEFT = ViewUtil.dpToPx(20);
            NAME_OVERVIEW_MARGIN = ViewUtil.dpToPx(15);
            NUMBER_LEFT = ViewUtil.dpToPx(20);
            NUMBER_OVERVIEW_MARGIN = ViewUtil.dpToPx(15);
            LOCKED_IMG_LEFT = ViewUtil.dpToPx(20);
            LOCKED_TEXT_LEFT = ViewUtil.dpToPx(112);
            LOCKED_TEXT_RIGHT = ViewUtil.dpToPx(15);

        } else if (dpi >= 375) {
            CARD_GAP = ViewUtil.dpToPx(20);
            CARD_EDGE_GAP = ViewUtil.dpToPx(40);
            SMALL_CARD_GAP = ViewUtil.dpToPx(13);
            BARCODE_MARGIN = ViewUtil.dpToPx(25);
            UPDATED_AT_END = ViewUtil.dpToPx(40);
            AMOUNT_END = ViewUtil.dpToPx(40);
            AMOUNT_OVERVIEW_LEFT = ViewUtil.dpToPx(25);
            CURRENCY_END = ViewUtil.dpToPx(40);
            LOCK_OVERVIEW_LEFT = ViewUtil.dpToPx(25);
            LOGO_LEFT = ViewUtil.dpToPx(20);
            LOGO_OVERVIEW_LEFT = ViewUtil.dpToPx(5.5f);
            NAME_LEFT = ViewUtil.dpToPx(40);
            NAME_OVERVIEW_MARGIN = ViewUtil.dpToPx(25);
            NUMBER_LEFT = ViewUtil.dpToPx(40);
            NUMBER_OVERVIEW_MARGIN = ViewUtil.dpToPx(25);
            LOCKED_IMG_LEFT = ViewUtil.dpToPx(30);
            LOCKED_TEXT_LEFT = ViewUtil.dpToPx(122);
            LOCKED_TEXT_RIGHT = ViewUtil.dpToPx(25);

        } else {
            CARD_GAP = ViewUtil.dpToPx(15);
            CARD_EDGE_GAP = ViewUtil.dpToPx(30);
            SMALL_CARD_GAP = ViewUtil.dpToPx(12);
            BARCODE_MARGIN = ViewUtil.dpToPx(22.5f);
            UPDATED_AT_END = ViewUtil.dpToPx(30);
            AMOUNT_END = ViewUtil.dpToPx(30);
            AMOUNT_OVERVIEW_LEFT = ViewUtil.dpToPx(20);
            CURRENCY_END = ViewUtil.dpToPx(30);
            LOCK_OVERVIEW_LEFT = ViewUtil.dpToPx(20);
            LOGO_LEFT = ViewUtil.dpToPx(10);
            LOGO_OVERVIEW_LEFT = ViewUtil.dpToPx(0.5f);
            NAME_LEFT = ViewUtil.dpToPx(30);
            NAME_OVERVIEW_MARGIN = ViewUtil.dpToPx(20);
            NUMBER_LEFT = ViewUtil.dpToPx(30);
            NUMBER_OVERVIEW_MARGIN = ViewUtil.dpToPx(20);
            LOCKED_IMG_LEFT = ViewUtil.dpToPx(25);
            LOCKED_TEXT_LEFT = ViewUtil.dpToPx(117);
            LOCKED_TEXT_RIGHT = ViewUtil.dpToPx(20);

        }
    }
}
