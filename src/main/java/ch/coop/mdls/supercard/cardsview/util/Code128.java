/*
 * Encodes the stored text with ZXing's Code 128 writer into one row of modules. It then stretches
 * that row over the requested width and copies it into every line of a new bitmap.
 */
package ch.coop.mdls.supercard.cardsview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.oned.Code128Writer;

/**
 * The Code 128 barcode of a card number: black bars on white, stretched over the size asked for.
 */
public class Code128 {

    private final String contents;

    public Code128(Context context, String contents) {
        this.contents = contents;
    }

    /**
     * Null when there is nothing to encode or the text has characters Code 128 cannot carry.
     */
    public Bitmap getBitmap(int width, int height) {
        if (contents == null || contents.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        boolean[] modules;
        try {
            // The writer throws IllegalArgumentException for text it cannot encode, and that case
            // becomes a null result.
            modules = new Code128Writer().encode(contents);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int[] row = new int[width];
        for (int x = 0; x < width; x++) {
            // Pixel column x takes module x * modules.length / width, computed in long so the
            // product cannot overflow. For example, 100 modules over 250 px gives each module 2 or
            // 3 px.
            row[x] = modules[(int) ((long) x * modules.length / width)] ? Color.BLACK : Color.WHITE;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every line of a one-dimensional barcode is identical, so the single computed row is
        // copied into each.
        for (int y = 0; y < height; y++) {
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        return bitmap;
    }
}
