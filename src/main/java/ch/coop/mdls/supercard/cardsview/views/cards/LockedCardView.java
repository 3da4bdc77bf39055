/*
 * Shows a locked card as a disabled bubble icon at the left with the card title beside it, both
 * centered vertically. init creates the two views, and postBind sets the title, its font and its
 * active status. updateUI hands all placement of both views to TransitionHelper.updateLocked,
 * based only on progress and width.
 */
package ch.coop.mdls.supercard.cardsview.views.cards;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.util.TransitionHelper;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

public class LockedCardView extends SingleCardView {

    private ImageView lockedImg;
    private TextView lockedTxt;
    /**
     * The fallback title font. Unlike the other card views, postBind does not recolor it, so it
     * keeps this fixed color.
     */
    private final FontStyleModel defaultTitleFont = new FontStyleModel("", "#0064B4",17);

    public LockedCardView(Context context) {

        super(context);
    }

    @Override
    protected void init(Context context) {

        // create Locked card view
        lockedImg = new ImageView(context);
        // A square icon, LOCKED_ICON_SIZE on each side, inset from the left and centered
        // vertically.
        FrameLayout.LayoutParams lockedLP = new FrameLayout.LayoutParams(Constants.LOCKED_ICON_SIZE, Constants.LOCKED_ICON_SIZE);
        lockedLP.gravity = Gravity.CENTER_VERTICAL;
        lockedLP.leftMargin = Constants.LOCKED_LEFT_MARGIN;
        lockedImg.setLayoutParams(lockedLP);
        lockedImg.setImageResource(R.drawable.kartenmodul_icon_bubble_disabled);
        addView(lockedImg);

        lockedTxt = new TextView(context);
        // The text spans the width between its fixed left and right margins. The left margin
        // leaves room for the icon.
        FrameLayout.LayoutParams lockedTxtLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lockedTxtLP.leftMargin = Constants.LOCKED_TEXT_LEFT_MARGIN;
        lockedTxtLP.rightMargin = Constants.LOCKED_TEXT_RIGHT_MARGIN;
        lockedTxtLP.gravity = Gravity.CENTER_VERTICAL;
        lockedTxt.setLayoutParams(lockedTxtLP);
        lockedTxt.setTextColor(0xff0064b4);
        lockedTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(lockedTxt);
    }

    @Override
    protected void postBind(boolean showPin, CardsViewDelegate delegate, boolean isOverlayHidden, int color) {

        lockedTxt.setText(getTitle());
        // The font from the model takes precedence over the text color set in init.
        ViewUtil.applyFont(lockedTxt, cardModel.getTitleFontStyleOrDefault(defaultTitleFont));
        updateActiveStatus(lockedTxt);
    }

    @Override
    protected void updateUI(int textColor, int spec, float scalePar, int width, int height) {

        // update lockedImg
        TransitionHelper.updateLocked(lockedImg, lockedTxt, progress, width);
    }
}
