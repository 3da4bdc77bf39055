/*
 * Shows a gift card with a barcode or PIN slot at the top, a balance-update line below it, and
 * then a title, balance, subtitle and balance unit that move as the card changes form. init
 * creates every child view once, stacked in a starting layout. postBind fills the views from
 * cardModel, applies each font (model style or default), measures the balance and unit widths, and
 * picks either the barcode or the PIN. updateUI runs the TransitionHelper steps in a fixed order,
 * because each step reads layout params or sizes left by an earlier one, and it relies on the
 * widths stored by postBind.
 */
package ch.coop.mdls.supercard.cardsview.views.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutType;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.util.TransitionHelper;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

public class GiftUniversalCardView extends SingleCardView {

    /**
     * Fallback fonts used when cardModel has no style of its own. The title and balance defaults
     * are mutable: postBind overwrites their color with the bound color on each bind, so the hex
     * color given here only lasts until the first bind.
     */
    private final FontStyleModel defaultTitleFont = new FontStyleModel("", "#46637A", 17);
    private final FontStyleModel defaultSubtitleFont = new FontStyleModel("", "#9C9C9C", 13);
    private final FontStyleModel defaultBalanceFont = new FontStyleModel("", "#46637A", 25);
    private final FontStyleModel defaultPinFont = new FontStyleModel("", "#727272", 24);
    private final FontStyleModel defaultBalanceUpdateFont = new FontStyleModel("", "#9C9C9C", 10);
    private final FontStyleModel defaultBalanceUnitFont = new FontStyleModel("", "#9C9C9C", 13);

    public GiftUniversalCardView(Context context) {

        super(context);
    }

    @Override
    protected void init(Context context) {

        // The barcode fills the card width inside the horizontal padding, at a fixed
        // BARCODE_HEIGHT, and FIT_XY stretches the bitmap to exactly that box.
        barcodeImg = new ImageView(context);
        FrameLayout.LayoutParams bLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Constants.BARCODE_HEIGHT);
        bLP.gravity = Gravity.TOP;
        bLP.topMargin = cardPaddingVertical;
        bLP.leftMargin = cardPaddingHorizontal;
        bLP.rightMargin = cardPaddingHorizontal;
        barcodeImg.setLayoutParams(bLP);
        barcodeImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(barcodeImg);

        pinTxt = new TextView(context);
        // The PIN gets the same box as the barcode so it takes the same spot. Its opaque
        // background hides whatever lies beneath it, and postBind keeps only one of the two
        // visible.
        FrameLayout.LayoutParams pLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Constants.BARCODE_HEIGHT);
        pLP.gravity = Gravity.TOP;
        pLP.topMargin = cardPaddingVertical;
        pLP.leftMargin = cardPaddingHorizontal;
        pLP.rightMargin = cardPaddingHorizontal;
        pinTxt.setLayoutParams(pLP);
        pinTxt.setGravity(Gravity.CENTER);
        pinTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        pinTxt.setBackgroundColor(0xfff8f8f8);
        addView(pinTxt);

        updatedAtTxt = new TextView(context);
        FrameLayout.LayoutParams updLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The update line sits below the barcode slot plus a 12dp gap, right-aligned. For example,
        // with cardPaddingVertical 20, BARCODE_HEIGHT 150 and 12dp equal to 36px, the top margin
        // is 206.
        updLP.topMargin = cardPaddingVertical + Constants.BARCODE_HEIGHT + ViewUtil.dpToPx(12);
        updLP.gravity = Gravity.END;
        updLP.leftMargin = cardPaddingHorizontal;
        updLP.rightMargin = cardPaddingHorizontal;
        updatedAtTxt.setLayoutParams(updLP);
        updatedAtTxt.setMaxLines(1);
        updatedAtTxt.setTextColor(0xff9c9c9c);
        updatedAtTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Measured now with unspecified specs so getMeasuredHeight returns a height before any
        // layout pass. The views below take their top margin from that height.
        updatedAtTxt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addView(updatedAtTxt);

        nameTxt = new TextView(context);
        FrameLayout.LayoutParams nLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        nLP.gravity = Gravity.TOP;
        nLP.leftMargin = cardPaddingHorizontal;
        nLP.rightMargin = cardPaddingHorizontal;
        // Name, balance, subtitle and unit all start at the same top, directly under the update
        // line. updateUI separates them.
        nLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        nameTxt.setLayoutParams(nLP);
        nameTxt.setEllipsize(TextUtils.TruncateAt.END);
        nameTxt.setMaxLines(2);
        nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(nameTxt);

        amountTxt = new TextView(context);
        FrameLayout.LayoutParams amLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        amLP.gravity = Gravity.TOP;
        amLP.leftMargin = cardPaddingHorizontal;
        amLP.rightMargin = cardPaddingHorizontal;
        amLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        amountTxt.setLayoutParams(amLP);
        amountTxt.setMaxLines(1);
        amountTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        addView(amountTxt);

        numberTxt = new TextView(context);
        FrameLayout.LayoutParams numLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        numLP.gravity = Gravity.TOP;
        numLP.leftMargin = cardPaddingHorizontal;
        numLP.rightMargin = cardPaddingHorizontal;
        numLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        numberTxt.setLayoutParams(numLP);
        numberTxt.setMaxLines(2);
        numberTxt.setEllipsize(TextUtils.TruncateAt.END);
        numberTxt.setTextColor(0xff9c9c9c);
        numberTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(numberTxt);

        currencyTxt = new TextView(context);
        FrameLayout.LayoutParams currLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        currLP.gravity = Gravity.TOP;
        currLP.leftMargin = cardPaddingHorizontal;
        currLP.rightMargin = cardPaddingHorizontal;
        currLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        currencyTxt.setLayoutParams(currLP);
        currencyTxt.setMaxLines(1);
        currencyTxt.setTextColor(0xff9c9c9c);
        currencyTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(currencyTxt);
    }

    @Override
    protected void postBind(boolean showPin, CardsViewDelegate delegate, boolean isOverlayHidden, int color) {

        // postBind runs in a set order: set each text, then apply its font. The widths are
        // measured only after that, so they reflect the final paint.
        barcodeImg.setImageBitmap(getBarcodeImage());

        pinTxt.setText(cardModel.getPin());
        ViewUtil.applyFont(pinTxt, cardModel.getPinFontStyleOrDefault(defaultPinFont));
        updatedAtTxt.setText(cardModel.getBalanceUpdateText());
        ViewUtil.applyFont(updatedAtTxt, cardModel.getBalanceUpdateTextFontStyleOrDefault(defaultBalanceUpdateFont));
        nameTxt.setText(getTitle());
        // The bound color replaces the default title color before the fallback is chosen. A title
        // style from the model still takes precedence.
        defaultTitleFont.setColor(color);
        ViewUtil.applyFont(nameTxt, cardModel.getTitleFontStyleOrDefault(defaultTitleFont));
        amountTxt.setText(cardModel.getBalance());
        defaultBalanceFont.setColor(color);
        ViewUtil.applyFont(amountTxt, cardModel.getBalanceFontStyleOrDefault(defaultBalanceFont));
        numberTxt.setText(cardModel.getSubtitle());
        ViewUtil.applyFont(numberTxt, cardModel.getSubtitleFontStyleOrDefault(defaultSubtitleFont));
        currencyTxt.setText(cardModel.getBalanceUnit());
        ViewUtil.applyFont(currencyTxt, cardModel.getBalanceUnitFontStyleOrDefault(defaultBalanceUnitFont));

        // The pixel widths of the balance and unit strings, measured with their current paint.
        // updateUI uses them to place the balance, to shrink the subtitle width and to place the
        // unit.
        amountWidth = (int) amountTxt.getPaint().measureText(amountTxt.getText().toString());
        currencyWidth = (int) currencyTxt.getPaint().measureText(currencyTxt.getText().toString());

        updateActiveStatus(nameTxt);

        // showPin decides which one of the barcode and the PIN is visible. The other is GONE, so
        // it takes no space.
        barcodeImg.setVisibility(showPin ? GONE : VISIBLE);
        pinTxt.setVisibility(showPin ? VISIBLE : GONE);
    }

    @Override
    protected void updateUI(int textColor, int spec, float scalePar, int width, int height) {

        // update barcode/pin
        TransitionHelper.updateBarcode(barcodeImg, progress, scalePar, cardPaddingHorizontal, cardPaddingVertical, width, height);
        // Read after updateBarcode so that its height reflects this frame. updateUpdAt received
        // the same height to place the update line.
        FrameLayout.LayoutParams barcodeLP = (FrameLayout.LayoutParams) barcodeImg.getLayoutParams();

        TransitionHelper.updatePin(pinTxt, progress, scalePar, cardPaddingHorizontal, cardPaddingVertical, width, height);

        // update updated at
        TransitionHelper.updateUpdAt(updatedAtTxt, progress, scale, barcodeLP.height, cardPaddingVertical, cardPaddingHorizontal);
        FrameLayout.LayoutParams updLP = (FrameLayout.LayoutParams) updatedAtTxt.getLayoutParams();
        // The height of the update text wrapped at the full card width. It is passed to
        // updateAmount as a minimum together with the update line's new top margin.
        int minHeight = ViewUtil.measureHeight(updatedAtTxt.getText(), updatedAtTxt.getPaint(), width);

        TransitionHelper.updateAmount(amountTxt, progress, scale, minHeight, cardPaddingHorizontal, true, height, width, updLP.topMargin, amountWidth, textColor);
        FrameLayout.LayoutParams amountLP = (FrameLayout.LayoutParams) amountTxt.getLayoutParams();
        // Re-measured after updateAmount changed its layout, before its layout params are used
        // further down.
        amountTxt.measure(spec, spec);

        nameTxt.measure(spec, spec);
        updatedAtTxt.measure(spec, spec);

        // Channel and add-new gift layouts, and a null title, all use an empty title, so
        // updateName lays out no name text for them.
        String title = getTitle();
        if (cardModel.getLayoutType() == CardLayoutType.GiftCardChannel ||
                cardModel.getLayoutType() == CardLayoutType.GiftCardAddNew ||
                title == null) {

            title = "";
        }

        // Counts the subtitle lines at the width it will have at this progress, with currencyWidth
        // reserved. If it wraps, for example to 2 lines, twoLineSpacing is one line height in
        // pixels, otherwise 0. updateName receives that value.
        int numberLines = ViewUtil.measureTextLines(numberTxt.getPaint(), numberTxt.getText().toString(),
                TransitionHelper.getNumberWidth(width, progress, cardPaddingHorizontal, currencyWidth));
        int twoLineSpacing = numberLines > 1 ? ViewUtil.getTextLineHeightPx(numberTxt.getPaint()) : 0;

        // The width reserved is the measured width of the update text plus its right margin.
        // updateName also receives amountTxt, the view placed in the step before.
        TransitionHelper.updateName(nameTxt, progress, scale, cardPaddingHorizontal, cardPaddingVertical,
                textColor, title, width, height, updatedAtTxt.getMeasuredWidth() + updLP.rightMargin,
                true, twoLineSpacing, amountTxt);

        FrameLayout.LayoutParams nameLP = (FrameLayout.LayoutParams) nameTxt.getLayoutParams();
        // Re-measured after updateName so that nameHeight matches this frame's text and params.
        nameTxt.measure(spec, spec);

        // The balance height is measured at exactly its own text width, so the text is laid out as
        // a single unwrapped line.
        int amountHeight = ViewUtil.measureHeight(amountTxt.getText(), amountTxt.getPaint(), amountWidth);
        int nameHeight = nameTxt.getMeasuredHeight();

        // The subtitle is placed from the name's top margin and height just computed. That is why
        // updateName must run first.
        TransitionHelper.updateNumber(numberTxt, progress, scale, cardPaddingHorizontal, currencyWidth, nameLP.topMargin, nameHeight, width,
                cardModel.getSubtitle(), cardModel.getSubtitle2());

        // The unit is placed from the balance's top margin and its single-line height.
        TransitionHelper.updateCurrency(currencyTxt, progress, scale, true, cardPaddingHorizontal, width, currencyWidth, amountLP.topMargin, amountHeight);
    }

    @Override
    public boolean isPinEnabled() {

        // True only while the PIN is shown, whether by the last postBind with showPin or until
        // hidePin is called.
        return pinTxt.getVisibility() == VISIBLE;
    }

    @Override
    public void hidePin() {

        // Does nothing when the barcode is already showing. Otherwise it goes back to the barcode.
        if (pinTxt.getVisibility() == VISIBLE) {

            barcodeImg.setVisibility(VISIBLE);
            pinTxt.setVisibility(GONE);
        }
    }

    /**
     * The child views created in init and reused for every bind and every transition frame.
     */
    private ImageView barcodeImg;
    private TextView pinTxt;
    private TextView updatedAtTxt;
    private TextView nameTxt;
    private TextView amountTxt;
    private TextView numberTxt;
    private TextView currencyTxt;
}
