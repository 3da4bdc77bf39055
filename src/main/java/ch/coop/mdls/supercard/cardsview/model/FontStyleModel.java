/*
 * Describes a text style as a font name, a colour kept as a string, and a size. getTypeface turns
 * the name into a font loaded from the app assets, and getColor parses the colour string into an
 * Android colour int. Equality and hashing work on the parsed colour, so the colour must hold a
 * parseable value before those calls.
 */
package ch.coop.mdls.supercard.cardsview.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.Objects;

import ch.coop.mdls.supercard.cardsview.util.ResourceUtil;

public class FontStyleModel {

    private String fontName;

    private String color;

    private float fontSize;

    public FontStyleModel() {

    }

    public FontStyleModel(String fontName, String color, float fontSize) {
        this.fontName = fontName;
        this.color = color;
        this.fontSize = fontSize;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * A null or empty name gives Typeface.DEFAULT. Otherwise the asset
     * "Resources/fonts/<name>.ttf" is loaded, and any exception during loading, such as a missing
     * file, also falls back to the default.
     */
    public Typeface getTypeface(Context context) {
        Typeface typeface;

        if (TextUtils.isEmpty(fontName)) {
            typeface = Typeface.DEFAULT;
        } else {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "Resources/fonts/" + fontName + ".ttf");
            } catch (Exception e) {
                typeface = Typeface.DEFAULT;
            }
        }

        return typeface;
    }

    /**
     * Color.parseColor throws on a null or malformed string, so this requires a colour set by the
     * constructor or setColor.
     */
    public int getColor() {
        return Color.parseColor(color);
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Takes a colour int and stores it as text through ResourceUtil.formatColorToHex; getColor
     * parses that text back.
     */
    public void setColor(int color) {
        this.color = ResourceUtil.formatColorToHex(color);
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FontStyleModel)) {
            return false;
        }

        FontStyleModel that = (FontStyleModel) o;

        // Colours are compared as parsed ints, so "#FFFFFF" and "#ffffff" count as the same
        // colour. Sizes use exact float equality.
        return getColor() == that.getColor() && getFontSize() == that.getFontSize() && TextUtils.equals(getFontName(), that.getFontName());
    }

    @Override
    public int hashCode() {
        // Uses the same three values as equals, with the parsed colour, so equal styles hash
        // alike.
        return Objects.hash(getColor(), getFontSize(), getFontName());
    }

    @Override
    public String toString() {
        return "FontStyleModel{" +
                "fontName='" + fontName + '\'' +
                ", color=" + color +
                ", fontSize=" + fontSize +
                '}';
    }
}
