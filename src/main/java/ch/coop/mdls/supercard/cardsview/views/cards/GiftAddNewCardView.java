/*
 * Card that shows only a plus icon centred in the card and hides the arrow view when it is bound.
 */
package ch.coop.mdls.supercard.cardsview.views.cards;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.util.TransitionHelper;

public class GiftAddNewCardView extends SingleCardView {

    private ImageView addImg;

    public GiftAddNewCardView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context c) {
        addImg = new ImageView(c);
        // The icon has the fixed PLUS_CARD_SIZE in both directions; Gravity.CENTER keeps it
        // centred however large the card grows.
        FrameLayout.LayoutParams plusLP = new FrameLayout.LayoutParams(Constants.PLUS_CARD_SIZE, Constants.PLUS_CARD_SIZE);
        plusLP.gravity = Gravity.CENTER;
        addImg.setLayoutParams(plusLP);
        addImg.setImageResource(R.drawable.card_plus_small_icon);
        this.addView(addImg);

        cardDrawable.overrideDefaultAlpha();
    }

    @Override
    protected void postBind(boolean pinEnabled, CardsViewDelegate delegate, boolean isScrolling, int defaultTitleBalanceColor) {
        arrowView.setVisibility(GONE);
    }

    @Override
    protected void updateUI(int color, int wrapSpec, float progress, int width, int height) {
        // The progress parameter shadows the field, but this.progress refers to the field, so the
        // argument passed in is not used here.
        TransitionHelper.updatePlus(addImg, this.progress);

    }
}
