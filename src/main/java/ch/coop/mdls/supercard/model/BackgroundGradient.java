package ch.coop.mdls.supercard.model;

import android.graphics.Color;

public class BackgroundGradient {
    private int topColor;
    private int bottomColor;

    /**
     * create a background gradient model
     *
     * @param topColor    HTML color code like #FF0000 (#RRGGBB)
     * @param bottomColor HTML color code like #00FF00 (#RRGGBB)
     */
    public BackgroundGradient(String topColor, String bottomColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // code fails construction.
        this.topColor = Color.parseColor(topColor);
        this.bottomColor = Color.parseColor(bottomColor);
    }

    public int getTopColor() {
        return topColor;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    @Override
    public String toString() {
        // The mask drops the alpha byte so six hex digits print, e.g. parsed #FF0000 (0xFFFF0000)
        // prints as #FF0000.
        return String.format("topColor #%06X, bottomColor #%06X",
                (0xFFFFFF & topColor), (0xFFFFFF & bottomColor));
    }
}
