package ch.coop.mdls.supercard.cardsview.views.cards;

import android.content.Context;

import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;

/**
 * Card view that does not show any card content.
 */
public class DefaultCardView extends SingleCardView {

    /**
     * Creates no child views, so init, postBind and updateUI all do nothing and the card shows
     * only what SingleCardView itself draws.
     */
    public DefaultCardView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // nothing to do here...
    }

    @Override
    protected void postBind(boolean pinEnabled, CardsViewDelegate delegate, boolean isScrolling, int defaultTitleBalanceColor) {
        // nothing to do here...
    }

    @Override
    protected void updateUI(int defaultTitleBalanceColor, int bcSize, float updateProgress, int contentWidth, int contentHeight) {
        // nothing to do here...
    }
}
