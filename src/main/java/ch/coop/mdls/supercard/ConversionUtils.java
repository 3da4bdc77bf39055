package ch.coop.mdls.supercard;

import android.content.Context;
import android.util.TypedValue;

public class ConversionUtils
{
    /**
     * Converts dps to pixels
     * @param context Context instance
     * @param dp int the number of device independent pixels
     * @return int the number of device specific pixels
     */
    public static int convertDpToPx(Context context, int dp)
    {
        // The float result is truncated: 3 dp at density 1.5 gives 4.5, which is returned as 4.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
        return px;
    }
}
