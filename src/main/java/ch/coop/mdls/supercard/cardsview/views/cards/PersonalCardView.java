/*
 * Shows a personal card with a barcode across the top, a title and a subtitle. init creates the
 * views, and postBind sets the barcode bitmap, the texts, the fonts and the title's active status.
 * updateUI moves the barcode first, then the name, then places the subtitle under the name using
 * the name's final top margin and measured height.
 */
package ch.coop.mdls.supercard.cardsview.views.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutType;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.util.TransitionHelper;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

public class PersonalCardView extends SingleCardView {

    /**
     * Fallback fonts. The title color is overwritten with the bound color in postBind.
     */
    private final FontStyleModel defaultTitleFontStyle = new FontStyleModel("", "#0064B4",17);
    private final FontStyleModel defaultSubtitleFontStyle = new FontStyleModel("", "#9C9C9C",13);

    public PersonalCardView(Context context) {

        super(context);
    }

    @Override
    protected void init(Context context) {

        barcodeImg = new ImageView(context);
        // The barcode fills the card width inside the padding at a fixed BARCODE_HEIGHT. FIT_XY
        // stretches the bitmap to that box.
        FrameLayout.LayoutParams bLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Constants.BARCODE_HEIGHT);
        bLP.gravity = Gravity.TOP;
        bLP.topMargin = cardPaddingVertical;
        bLP.leftMargin = cardPaddingHorizontal;
        bLP.rightMargin = cardPaddingHorizontal;
        barcodeImg.setLayoutParams(bLP);
        barcodeImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(barcodeImg);

        nameTxt = new TextView(context);
        // Name and subtitle start at the top with no top margin. updateUI sets their real
        // positions each frame.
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

        // The barcode bitmap is set on every bind, and the texts follow with their fonts.
        barcodeImg.setImageBitmap(getBarcodeImage());
        nameTxt.setText(getTitle());
        // The bound color becomes the fallback title color. A model title style still wins over
        // it.
        defaultTitleFontStyle.setColor(color);
        ViewUtil.applyFont(nameTxt, cardModel.getTitleFontStyleOrDefault(defaultTitleFontStyle));
        numberTxt.setText(cardModel.getSubtitle());
        ViewUtil.applyFont(numberTxt, cardModel.getSubtitleFontStyleOrDefault(defaultSubtitleFontStyle));
        updateActiveStatus(nameTxt);
    }

    @Override
    protected void updateUI(int textColor, int spec, float scalePar, int width, int height) {

        // update barcode
        TransitionHelper.updateBarcode(barcodeImg, progress, scalePar, cardPaddingHorizontal, cardPaddingVertical, width, height);

        // update name and number
        nameTxt.measure(spec, spec);

        // The gift-card layout types and a null title give an empty name.
        String title = getTitle();
        if (cardModel.getLayoutType() == CardLayoutType.GiftCardChannel ||
                cardModel.getLayoutType() == CardLayoutType.GiftCardAddNew ||
                title == null) {

            title = "";
        }

        // The subtitle width is computed with no currency reservation. When it wraps to more than
        // one line, one line height is passed to updateName as spacing.
        int numberLines = ViewUtil.measureTextLines(numberTxt.getPaint(), numberTxt.getText().toString(),
                TransitionHelper.getNumberWidth(width, progress, cardPaddingHorizontal, 0));
        int twoLineSpacing = numberLines > 1 ? ViewUtil.getTextLineHeightPx(numberTxt.getPaint()) : 0;

        // Uses the fixed NAME_LEFT_MARGIN_CARD as its reserved width, and null because there is no
        // balance view.
        TransitionHelper.updateName(nameTxt, progress, scale, cardPaddingHorizontal, cardPaddingVertical,
                textColor, title, width, height, Constants.NAME_LEFT_MARGIN_CARD,
                true, twoLineSpacing, null);

        FrameLayout.LayoutParams nameLP = (FrameLayout.LayoutParams) nameTxt.getLayoutParams();
        // Re-measured after updateName so that nameHeight reflects this frame.
        nameTxt.measure(spec, spec);
        int nameHeight = nameTxt.getMeasuredHeight();

        // The subtitle is placed below the name's new top margin plus its height.
        TransitionHelper.updateNumber(numberTxt, progress, scale, cardPaddingHorizontal, currencyWidth, nameLP.topMargin, nameHeight, width,
                cardModel.getSubtitle(), cardModel.getSubtitle2());
    }

    private ImageView barcodeImg;
    private TextView nameTxt;
    private TextView numberTxt;
}
