/*
 * Builds a payment card face from code: a barcode image across the top, a small "updated at" label
 * below it, a title, a balance amount with its unit, and a subtitle number, all stacked in this
 * FrameLayout through top margins. init creates and adds the child views with their starting
 * margins. postBind fills them from cardModel, applies either the model's font styles or the
 * defaults below, and caches the pixel widths of the amount and unit text. updateUI then
 * repositions everything for the current transition progress through TransitionHelper. Each step
 * reads the layout params or measured sizes that the step before it just wrote, so the calls must
 * stay in their current order. updateUI also relies on amountWidth and currencyWidth having been
 * set by a postBind call.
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

public class DigitalPaymentCardView extends SingleCardView {

    private ImageView barcodeImg;
    private TextView updatedAtTxt;
    private TextView nameTxt;
    private TextView amountTxt;
    private TextView numberTxt;
    private TextView currencyTxt;

    /**
     * Default font styles, used when the model supplies none. They are per-instance mutable
     * objects: postBind overwrites the title and balance colours on every bind, so the colour in
     * the constructor is only a starting value.
     */
    private final FontStyleModel defaultTitleFont = new FontStyleModel("" ,"#1895D3", 17.0F);
    private final FontStyleModel defaultSubtitleFont = new FontStyleModel("" ,"#9C9C9C", 13.0F);
    private final FontStyleModel defaultBalanceFont = new FontStyleModel("" ,"#1895D3", 25.0F);
    private final FontStyleModel defaultBalanceUnitFont = new FontStyleModel("" ,"#9C9C9C", 13.0F);
    private final FontStyleModel defaultBalanceUpdateFont = new FontStyleModel("" ,"#9C9C9C", 10.0F);

    public DigitalPaymentCardView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context c) {
        barcodeImg = new ImageView(c);
        // The barcode fills the card width less the horizontal padding on each side and has the
        // fixed BARCODE_HEIGHT; FIT_XY stretches the bitmap to exactly that box.
        FrameLayout.LayoutParams bLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Constants.BARCODE_HEIGHT);
        bLP.gravity = Gravity.TOP;
        bLP.topMargin = cardPaddingVertical;
        bLP.leftMargin = cardPaddingHorizontal;
        bLP.rightMargin = cardPaddingHorizontal;
        barcodeImg.setLayoutParams(bLP);
        barcodeImg.setScaleType(ImageView.ScaleType.FIT_XY);

        this.addView(barcodeImg);

        updatedAtTxt = new TextView(c);
        FrameLayout.LayoutParams updLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The update label sits right-aligned under the barcode, with a 12dp gap after the
        // barcode's bottom edge.
        updLP.topMargin = cardPaddingVertical + Constants.BARCODE_HEIGHT +  ViewUtil.dpToPx(12.0F);
        updLP.gravity = Gravity.END;
        updLP.leftMargin = cardPaddingHorizontal;
        updLP.rightMargin = cardPaddingHorizontal;
        updatedAtTxt.setLayoutParams(updLP);
        updatedAtTxt.setMaxLines(1);
        updatedAtTxt.setTextColor(0xFF9C9C9C);
        updatedAtTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
        // Measured with UNSPECIFIED specs straight away, before any text is set, so
        // getMeasuredHeight is available to place the views below it before the first layout pass.
        updatedAtTxt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.addView(updatedAtTxt);

        nameTxt = new TextView(c);
        FrameLayout.LayoutParams nLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        nLP.gravity = Gravity.TOP;
        nLP.leftMargin = cardPaddingHorizontal;
        nLP.rightMargin = cardPaddingHorizontal;
        // Name, amount, number and unit all start at the same top margin, just under the update
        // label; updateUI moves them into their real positions.
        nLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        nameTxt.setLayoutParams(nLP);
        nameTxt.setEllipsize(TextUtils.TruncateAt.END);
        nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
        this.addView(nameTxt);

        amountTxt = new TextView(c);
        FrameLayout.LayoutParams amLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        amLP.gravity = Gravity.TOP;
        amLP.leftMargin = cardPaddingHorizontal;
        amLP.rightMargin = cardPaddingHorizontal;
        amLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        amountTxt.setLayoutParams(amLP);
        amountTxt.setMaxLines(1);
        amountTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0F);
        this.addView(amountTxt);

        numberTxt = new TextView(c);
        FrameLayout.LayoutParams numLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        numLP.gravity = Gravity.TOP;
        numLP.leftMargin = cardPaddingHorizontal;
        numLP.rightMargin = cardPaddingHorizontal;
        numLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        numberTxt.setLayoutParams(numLP);
        numberTxt.setMaxLines(2);
        numberTxt.setEllipsize(TextUtils.TruncateAt.END);
        numberTxt.setTextColor(0xFF9C9C9C);
        numberTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        this.addView(numberTxt);

        currencyTxt = new TextView(c);
        FrameLayout.LayoutParams currLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        currLP.gravity = Gravity.TOP;
        currLP.leftMargin = cardPaddingHorizontal;
        currLP.rightMargin = cardPaddingHorizontal;
        currLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        currencyTxt.setLayoutParams(currLP);
        currencyTxt.setMaxLines(1);
        currencyTxt.setTextColor(0xFF9C9C9C);
        currencyTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        this.addView(currencyTxt);
    }

    @Override
    protected void postBind(boolean pinEnabled, CardsViewDelegate delegate, boolean isScrolling, int defaultTitleBalanceColor) {
        // getBarcodeImage comes from the base class and supplies the bitmap for this card.
        barcodeImg.setImageBitmap(getBarcodeImage());
        updatedAtTxt.setText(this.cardModel.getBalanceUpdateText());
        ViewUtil.applyFont(updatedAtTxt, cardModel.getBalanceUpdateTextFontStyleOrDefault(defaultBalanceUpdateFont));
        nameTxt.setText(getTitle());
        defaultTitleFont.setColor(defaultTitleBalanceColor);
        ViewUtil.applyFont(nameTxt, cardModel.getTitleFontStyleOrDefault(defaultTitleFont));
        amountTxt.setText(cardModel.getBalance());
        defaultBalanceFont.setColor(defaultTitleBalanceColor);
        ViewUtil.applyFont(amountTxt, cardModel.getBalanceFontStyleOrDefault(defaultBalanceFont));
        numberTxt.setText(cardModel.getSubtitle());
        ViewUtil.applyFont(numberTxt, cardModel.getSubtitleFontStyleOrDefault(defaultSubtitleFont));
        currencyTxt.setText(cardModel.getBalanceUnit());
        ViewUtil.applyFont(currencyTxt, cardModel.getBalanceUnitFontStyleOrDefault(defaultBalanceUnitFont));
        // Widths are measured only after applyFont, because a model font can change the text size
        // and so the width. updateUI uses both values to place the amount, the unit and the
        // number.
        amountWidth = (int) amountTxt.getPaint().measureText(amountTxt.getText().toString());
        currencyWidth = (int) currencyTxt.getPaint().measureText(currencyTxt.getText().toString());

        updateActiveStatus(nameTxt);
    }

    @Override
    protected void updateUI(int color, int wrapSpec, float barcodeScale, int width, int height) {
        TransitionHelper.updateBarcode(barcodeImg, this.progress, barcodeScale, cardPaddingHorizontal, cardPaddingVertical, width, height);

        // Read after updateBarcode so that barcodeLP.height holds the barcode height for the
        // current progress; the update label is placed from it.
        FrameLayout.LayoutParams barcodeLP = (FrameLayout.LayoutParams) barcodeImg.getLayoutParams();

        TransitionHelper.updateUpdAt(updatedAtTxt, this.progress, scale, barcodeLP.height, cardPaddingVertical, cardPaddingHorizontal);
        FrameLayout.LayoutParams  updLP = (FrameLayout.LayoutParams ) updatedAtTxt.getLayoutParams();

        // Height of the update text when wrapped at the full card width, passed on so the amount
        // can sit below it.
        int updatedAtH = ViewUtil.measureHeight(updatedAtTxt.getText(), updatedAtTxt.getPaint(), width);

        TransitionHelper.updateAmount(amountTxt, this.progress, scale, updatedAtH, cardPaddingHorizontal,true, height, width, updLP.topMargin, amountWidth, color);
        FrameLayout.LayoutParams  amountLP = (FrameLayout.LayoutParams ) amountTxt.getLayoutParams();

        // The views are re-measured with the caller's spec so that updatedAtTxt.getMeasuredWidth,
        // used for the name's layout below, matches its current text.
        amountTxt.measure(wrapSpec, wrapSpec);
        nameTxt.measure(wrapSpec, wrapSpec);
        updatedAtTxt.measure(wrapSpec, wrapSpec);

        String nameText = getTitle();
        // The gift-card layout types never show a title, and a null title is also turned into an
        // empty string before it goes to updateName.
        if (cardModel.getLayoutType() == CardLayoutType.GiftCardChannel || cardModel.getLayoutType() == CardLayoutType.GiftCardAddNew || nameText == null) {
            nameText = "";
        }
        // Counts the lines the subtitle wraps to in the width TransitionHelper gives the number at
        // this progress, which leaves room for the unit text.
        int lines = ViewUtil.measureTextLines(numberTxt.getPaint(), numberTxt.getText().toString(), TransitionHelper.getNumberWidth(width, this.progress, cardPaddingHorizontal, currencyWidth));
        // a multi-line number shifts the name by one line height
        int numOffset = 0;
        if (lines > 1) {
            numOffset = ViewUtil.getTextLineHeightPx(numberTxt.getPaint()) ;
        }

        TransitionHelper.updateName(nameTxt, this.progress, scale, cardPaddingHorizontal, cardPaddingVertical, color, nameText,width, height, updatedAtTxt.getMeasuredWidth() + updLP.rightMargin, true, numOffset, amountTxt);

        FrameLayout.LayoutParams nameLP = (FrameLayout.LayoutParams) nameTxt.getLayoutParams();

        // Measured again because updateName has just changed the name's text and layout, and
        // nameHeight must reflect that.
        nameTxt.measure(wrapSpec, wrapSpec);

        int nameHeight = nameTxt.getMeasuredHeight();
        // Height of the amount text at its own width, used to line the unit up with the amount.
        int calculatedAmountH = ViewUtil.measureHeight(amountTxt.getText(), amountTxt.getPaint(), amountWidth);

        // The number goes under the name, from the name's top margin plus its height. The unit is
        // aligned against the amount's new top margin.
        TransitionHelper.updateNumber(numberTxt, this.progress, scale, cardPaddingHorizontal, currencyWidth, nameLP.topMargin, nameHeight, width, cardModel.getSubtitle(), cardModel.getSubtitle2());
        TransitionHelper.updateCurrency(currencyTxt, this.progress, scale,true, cardPaddingHorizontal, width, currencyWidth, amountLP.topMargin, calculatedAmountH);
    }
}
