/*
 * One static method that passes the call to TextViewCompat.getMaxLines and returns its result
 * unchanged.
 */
package ch.coop.mdls.supercard.cardsview.util;

import android.support.v4.widget.TextViewCompat;
import android.widget.TextView;

/**
 * Text view values that older Android versions do not report themselves.
 */
public class TextViewUtil {

    /** The maximum number of lines, or -1 when a maximum height in pixels is set instead. */
    public static int getMaxLines(TextView textView) {
        return TextViewCompat.getMaxLines(textView);
    }
}
