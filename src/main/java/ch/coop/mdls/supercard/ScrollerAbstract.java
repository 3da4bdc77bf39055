/*
 * An abstract RelativeLayout base that adds no behaviour. It offers only the two standard view
 * constructors: one with an AttributeSet for inflation from XML, and one for creation in code.
 */
package ch.coop.mdls.supercard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the four horizontal scrollers (coupons, new products, promotions, superpoints): the
 * layout that holds the scroller's grid.
 */
public abstract class ScrollerAbstract extends RelativeLayout {

    public ScrollerAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerAbstract(Context context) {
        super(context);
    }
}
