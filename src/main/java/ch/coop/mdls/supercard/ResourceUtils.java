/*
 * Turns image paths into Android drawable resource names and looks up their ids, caching each
 * result. getResourceDrawableId first tries the name from getResourceName, then that name with a
 * short MD5 suffix. The outcome is cached per path in a synchronized map.
 */
package ch.coop.mdls.supercard;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class ResourceUtils {
    public static final String TAG = ResourceUtils.class.getSimpleName();

    /**
     * Keyed by the original path. Misses are stored as 0 too, so they are not looked up or logged
     * again.
     */
    private static Map<String, Integer> resourceImageInteger = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Null or empty input gives an empty name. Otherwise the path is lowercased, the extension is
     * dropped (all of .9.png), and every character outside a-z, 0-9 and underscore becomes an
     * underscore: v1.2/Logo.9.png becomes v1_2_logo.
     */
    public static String getResourceName(@Nullable String imagePath) {

        final String resourceName;
        if(TextUtils.isEmpty(imagePath)) {
            resourceName = "";
        } else {
            String lowerCaseImagePath = imagePath.toLowerCase();
            if (lowerCaseImagePath.matches("^.*\\..*$")) {
                if(lowerCaseImagePath.endsWith(".9.png"))
                    lowerCaseImagePath = lowerCaseImagePath.substring(0, lowerCaseImagePath.lastIndexOf(".9.png"));
                else
                    lowerCaseImagePath = lowerCaseImagePath.substring(0, lowerCaseImagePath.lastIndexOf('.'));
            }
            resourceName = lowerCaseImagePath.replaceAll("[^a-z0-9_]", "_");
        }

        return resourceName;
    }

    public static int getResourceDrawableId(Context context, String imagePath) {
        int resourceId = 0;

        // A null context or empty path returns 0 without using the cache.
        if(context != null && !TextUtils.isEmpty(imagePath)) {

            if(resourceImageInteger.containsKey(imagePath))
                return  resourceImageInteger.get(imagePath);

            final Resources resources = context.getResources();

            final String resourceName = getResourceName(imagePath.toLowerCase());

            resourceId = resources.getIdentifier(resourceName, "drawable", context.getPackageName());

            // Fall back to the name suffixed with a shortened MD5 hash of the path
            if(resourceId == 0) {

                String lowerCaseImagePath = imagePath.toLowerCase();

                // A .9.png path is hashed as .png, so a nine-patch and a plain image with the same
                // base name get the same suffix.
                if(lowerCaseImagePath.endsWith(".9.png"))
                    lowerCaseImagePath = lowerCaseImagePath.replace(".9.png", ".png");

                StringBuilder resourceNameBuilder = new StringBuilder(100);
                // The name part is capped at 80 characters; with the underscore and 10 hex digits,
                // the fallback name is at most 91 characters.
                resourceNameBuilder.append(resourceName.substring(0, Math.min(resourceName.length(), 80)));
                resourceNameBuilder.append("_");
                resourceNameBuilder.append(DigestUtils.md5Hex(lowerCaseImagePath).substring(0, 10));
                final String resourceNameBuild = resourceNameBuilder.toString();

                resourceId = resources.getIdentifier(resourceNameBuild, "drawable", context.getPackageName());

                if(resourceId == 0)
                    Log.w(TAG, "Could not find resource " + imagePath);
            }

            resourceImageInteger.put(imagePath, resourceId);
        }

        return resourceId;
    }
}
