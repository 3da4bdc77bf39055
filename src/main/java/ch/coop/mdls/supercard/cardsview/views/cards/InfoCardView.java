/*
 * Shows an info card with a lock icon, a title and a subtitle, and no barcode. init creates the
 * three views, and postBind sets the title and subtitle with their fonts and applies the active
 * status to the title. updateUI moves the lock first, then lays out the name, then places the
 * subtitle under it using the name's final top margin and measured height.
 */
package ch.coop.mdls.supercard.cardsview.views.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutType;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.util.TransitionHelper;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

public class InfoCardView extends SingleCardView {

    private ImageView lockImg;
    private TextView nameTxt;
    private TextView numberTxt;
    /**
     * Fallback fonts for when the model has no style. postBind replaces the title color with the
     * bound color on every bind.
     */
    private final FontStyleModel defaultTitleFont = new FontStyleModel("", "#0064B4",17);
    private final FontStyleModel defaultSubtitleFont = new FontStyleModel("", "#9C9C9C",13);

    public InfoCardView(Context context) {

        super(context);
    }

    @Override
    protected void init(Context context) {

        lockImg = new ImageView(context);
        FrameLayout.LayoutParams lockLP = new FrameLayout.LayoutParams(Constants.LOCK_CARD_WIDTH, Constants.LOCK_CARD_HEIGHT);
        // Centers the lock horizontally in the view's current width. For example, a width of 300
        // and a lock width of 40 give a left margin of 130. The bottom margin depends on the
        // current height and the gap between the barcode height and the lock height. updateUI
        // repositions the lock each frame through updateLock.
        lockLP.leftMargin = (getWidth() - lockLP.width) / 2;
        lockLP.gravity = Gravity.BOTTOM;
        lockLP.bottomMargin = getHeight() - (Constants.BARCODE_HEIGHT - lockLP.height) / 2;

        lockImg.setImageResource(R.drawable.kartenmodul_icon_card_lock);
        lockImg.setLayoutParams(lockLP);
        addView(lockImg);

        nameTxt = new TextView(context);
        FrameLayout.LayoutParams nLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        nLP.gravity = Gravity.TOP;
        nLP.leftMargin = cardPaddingHorizontal;
        nLP.rightMargin = cardPaddingHorizontal;
        nameTxt.setLayoutParams(nLP);
        nameTxt.setEllipsize(TextUtils.TruncateAt.END);
        nameTxt.setMaxLines(2);
        nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(nameTxt);

        numberTxt = new TextView(context);
        FrameLayout.LayoutParams numLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        numLP.gravity = Gravity.TOP;
        numLP.leftMargin = cardPaddingHorizontal;
        numLP.rightMargin = cardPaddingHorizontal;
        numberTxt.setLayoutParams(numLP);
        numberTxt.setMaxLines(2);
        numberTxt.setEllipsize(TextUtils.TruncateAt.END);
        numberTxt.setTextColor(0xff9c9c9c);
        numberTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(numberTxt);
    }

    @Override
    protected void postBind(boolean showPin, CardsViewDelegate delegate, boolean isOverlayHidden, int color) {

        nameTxt.setText(getTitle());
        // The bound color becomes the fallback title color. A title style set in the model wins
        // over it.
        defaultTitleFont.setColor(color);
        ViewUtil.applyFont(nameTxt, cardModel.getTitleFontStyleOrDefault(defaultTitleFont));
        numberTxt.setText(cardModel.getSubtitle());
        ViewUtil.applyFont(numberTxt, cardModel.getSubtitleFontStyleOrDefault(defaultSubtitleFont));
        updateActiveStatus(nameTxt);
    }

    @Override
    protected void updateUI(int textColor, int spec, float scalePar, int width, int height) {

        // update lock
        TransitionHelper.updateLock(lockImg, progress, cardPaddingHorizontal, cardPaddingVertical, width, height);

        // update name and number
        nameTxt.measure(spec, spec);

        // As in the other card views, the two gift-card layout types and a null title leave the
        // name empty.
        String title = getTitle();
        if (cardModel.getLayoutType() == CardLayoutType.GiftCardChannel ||
                cardModel.getLayoutType() == CardLayoutType.GiftCardAddNew ||
                title == null) {

            title = "";
        }

        // The subtitle width has no currency reservation (0), because this card has no balance
        // unit. More than one line adds one line height of spacing to the name layout.
        int numberLines = ViewUtil.measureTextLines(numberTxt.getPaint(), numberTxt.getText().toString(),
                TransitionHelper.getNumberWidth(width, progress, cardPaddingHorizontal, 0));
        int twoLineSpacing = numberLines > 1 ? ViewUtil.getTextLineHeightPx(numberTxt.getPaint()) : 0;

        // NAME_LEFT_MARGIN_CARD takes the place of a measured reserved width. The false flag and
        // the null view set this apart from the barcode cards.
        TransitionHelper.updateName(nameTxt, progress, scale, cardPaddingHorizontal, cardPaddingVertical,
                textColor, title, width, height, Constants.NAME_LEFT_MARGIN_CARD,
                false, twoLineSpacing, null);
        FrameLayout.LayoutParams nameLP = (FrameLayout.LayoutParams) nameTxt.getLayoutParams();
        // Re-measured after updateName so that the subtitle is placed from the name's current
        // height.
        nameTxt.measure(spec, spec);
        int nameHeight = nameTxt.getMeasuredHeight();

        TransitionHelper.updateNumber(numberTxt, progress, scale, cardPaddingHorizontal, 0, nameLP.topMargin, nameHeight, width,
                cardModel.getSubtitle(), cardModel.getSubtitle2());
    }
}
