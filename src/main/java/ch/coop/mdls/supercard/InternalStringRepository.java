/*
 * Looks up strings in the Android resources of a given context and formats numbers for display,
 * through one instance created when the class loads.
 */
package ch.coop.mdls.supercard;

import android.content.Context;

import java.text.NumberFormat;
import java.util.Locale;

public class InternalStringRepository
{
    private static InternalStringRepository sInstance = new InternalStringRepository();

    public static InternalStringRepository getInstance()
    {
        return sInstance;
    }

    public String getValueForKey(Context context, int key)
    {
        //Load the string from the resources
        return context.getResources().getString(key);
    }

    public String getFormatString(Context context, int key)
    {
        return getValueForKey(context, key);
    }

    public String getFormattedNumber(float number)
    {
        String formattedNumber = NumberFormat.getNumberInstance(Locale.GERMAN).format(number);
        // German grouping uses dots, so 1234567 becomes "1.234.567" and then "1'234'567"; the
        // decimal comma is left as it is.
        return formattedNumber.replace(".", "'");
    }
}
