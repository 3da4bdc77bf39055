package ch.coop.mdls.supercard.cardsview.util;

import android.graphics.Color;

/**
 * @file ColorUtil.java
 * @brief Color utils
 */
public class ColorUtil {

    /**
     * The tag for logging
     */
    private static final String TAG = ColorUtil.class.getSimpleName();

    /**
     * Calculate the colour between the start colours and the end colours depending on the percent
     * @param start The start color, percent &lt; 0
     * @param end The end color, percent &gt; 1
     * @param percent The progress between
     * @return The new colour
     */
    public static int calculateColor(int start, int end, float percent) {
        // A negative percent returns start unchanged. Values above 1 are not clamped.
        if (percent < 0) {
            return start;
        }
        // Each channel is interpolated linearly and truncated, e.g. red 0 to 255 at 0.5 gives 127.
        int a = Color.alpha(start) + (int) ((Color.alpha(end)-Color.alpha(start))*percent);
        int r = Color.red(start) + (int) ((Color.red(end)-Color.red(start))*percent);
        int g = Color.green(start) + (int) ((Color.green(end)-Color.green(start))*percent);
        int b = Color.blue(start) + (int) ((Color.blue(end)-Color.blue(start))*percent);
        return Color.argb(a, r, g, b);
    }

    /**
     * Transform the Color of the bottom of the view. It will apply the top color, and fade it in
     * within the last half of the page.
     * @param topColor The top color
     * @param bottomColor The bottom color
     * @param percent the percentage progress.
     * @return The maybe new calculated color
     */
    public static int transformBottomColor(int topColor, int bottomColor, float percent) {
        if (percent >= 0.5f) {
            return bottomColor;
        } else {
            // This doubles the progress, so at 0.25 the result is halfway between the top and
            // bottom colours.
            return ColorUtil.calculateColor(topColor, bottomColor, percent*2f);
        }
    }

    public static String getDarkerColor(String colorString) {
        // By default the colour is darkened by 20 percent.
        return getDarkerColor(colorString, 0.2);
    }

    public static String getDarkerColor(String colorString, double d) {
        int color = Color.parseColor(colorString);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the HSV value is scaled; d = 0.2 keeps 80 percent of the brightness.
        hsv[2] *= (1. - d);

        // Alpha is dropped, so the output is always "#RRGGBB".
        int rgbColor = Color.HSVToColor(hsv) & 0x00ffffff;
        return String.format("#%06X",  rgbColor);
    }

    public static String getDarkerColorNew (String color, double percent) {
        String newColor;
        // Only a 7-character "#RRGGBB" string is split by hand. Anything else goes through
        // Color.parseColor, which throws on strings it cannot parse.
        if (color.length() == 7) {
            String r = color.substring(1, 3);
            String g = color.substring(3, 5);
            String b = color.substring(5, 7);

            int ir = Integer.parseInt(r, 16);
            int ig = Integer.parseInt(g, 16);
            int ib = Integer.parseInt(b, 16);

            // For example, channel 0x80 at 0.2 gives floor(128 * 0.8) = 102.
            ir = (int) Math.floor(ir * (1.0 - percent));
            ig = (int) Math.floor(ig * (1.0 - percent));
            ib = (int) Math.floor(ib * (1.0 - percent));
            int rgb = Color.rgb(ir, ig, ib);
            newColor =  String.format("#%06X",  0xFFFFFF & rgb);
        } else {
            newColor = ColorUtil.getDarkerColor(color, percent);
        }
        return newColor;
    }
}
