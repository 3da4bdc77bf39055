/*
 * Loads a font from the app's assets and writes it through reflection into the named static field
 * of Typeface.
 */
package ch.include7.customize;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static fonts (e.g. MONOSPACE) with a font from the app's assets, so
 * every view using that typeface shows it.
 */
public final class FontsOverride {

    private static final String LCAT = "FontsOverride";

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // The font is created before the field lookup, so a bad asset name fails even when the
        // field exists.
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            // The target is null because the field is static. A missing field or denied access is
            // only logged, and the typeface stays unchanged.
            staticField.set(null, regular);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(LCAT, "Could not replace " + staticTypefaceFieldName, e);
        }
    }
}
