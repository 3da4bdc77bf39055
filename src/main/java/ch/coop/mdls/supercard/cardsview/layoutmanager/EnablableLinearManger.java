/*
 * A LinearLayoutManager whose vertical scrolling depends on a flag. The flag starts false, so the
 * list does not scroll until setCanScroll(true) is called.
 */
package ch.coop.mdls.supercard.cardsview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list that scrolls only while allowed: the card's info list scrolls on its own only
 * while the card strip is collapsed.
 */
public class EnablableLinearManger extends LinearLayoutManager {

    private boolean canScroll = false;

    public EnablableLinearManger(Context context) {
        super(context);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolling needs both the flag and the base manager's own check. The base check is false
        // for a horizontal orientation, so the flag alone never enables scrolling there.
        return canScroll && super.canScrollVertically();
    }
}
