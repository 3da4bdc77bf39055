/*
 * Resolves color resources through ContextCompat and formats a packed color int as a lowercase
 * "#rrggbb" string; getColorHex chains the two.
 */
package ch.coop.mdls.supercard.cardsview.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

public class ResourceUtil {

    public static int getColor(Context context, @ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static String getColorHex(Context context, @ColorRes int resId) {
        return formatColorToHex(getColor(context, resId));
    }

    public static String formatColorToHex(@ColorInt int colorInt) {
        // Alpha is dropped, so opaque red 0xFFFF0000 and half-transparent 0x80FF0000 both give
        // "#ff0000".
        return String.format("#%02x%02x%02x", Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt));
    }

}
