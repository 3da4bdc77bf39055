/*
 * Shows a card as a barcode image with a one-line balance-update label below it, followed by a
 * title, a balance amount, a subtitle number and a currency unit. init creates every child and
 * stacks it with top margins: the barcode sits at the top padding, the update label sits below it,
 * and the other four labels start just under the update label. postBind fills the labels from
 * cardModel, applies each font style and records the pixel widths of the amount and currency text.
 * updateUI uses those widths to reposition every child through TransitionHelper for the current
 * progress and scale, in a fixed order where each step reads margins or measured sizes left by the
 * one before.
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

public class SuperCardView extends SingleCardView {

	private ImageView barcodeImg;
	private TextView updatedAtTxt;
	private TextView nameTxt;
	private TextView amountTxt;
	private TextView numberTxt;
	private TextView currencyTxt;

	/**
	 * Fallback styles handed to the cardModel getters in postBind. The title and balance instances
	 * are recoloured on every bind, so they keep the colour of the most recent bind.
	 */
	private FontStyleModel defaultTitleFont = new FontStyleModel("", "#0064B4",
			17);
	private FontStyleModel defaultSubtitleFont = new FontStyleModel("",
			"#9C9C9C", 13);
	private FontStyleModel defaultBalanceUpdateFont = new FontStyleModel("",
			"#9C9C9C", 10);
	private FontStyleModel defaultBalanceFont = new FontStyleModel("",
			"#006464", 25);
	private FontStyleModel defaultBalanceUnitFont = new FontStyleModel("",
			"#9C9C9C", 13);

	public SuperCardView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {

		// The barcode fills the width inside the horizontal padding at a fixed BARCODE_HEIGHT, and
		// FIT_XY stretches the bitmap to those bounds whatever its aspect ratio.
		barcodeImg = new ImageView(context);
		FrameLayout.LayoutParams bLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, Constants.BARCODE_HEIGHT);
		bLP.gravity = Gravity.TOP;
		bLP.topMargin = cardPaddingVertical;
		bLP.leftMargin = cardPaddingHorizontal;
		bLP.rightMargin = cardPaddingHorizontal;
		barcodeImg.setLayoutParams(bLP);
		barcodeImg.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(barcodeImg);

		updatedAtTxt = new TextView(context);
		FrameLayout.LayoutParams updLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Places the label below the barcode: the top padding, plus the barcode height, plus a
		// 12dp gap.
		updLP.topMargin = cardPaddingVertical + Constants.BARCODE_HEIGHT
				+ ViewUtil.dpToPx(12);
		updLP.gravity = Gravity.END;
		updLP.leftMargin = cardPaddingHorizontal;
		updLP.rightMargin = cardPaddingHorizontal;
		updatedAtTxt.setLayoutParams(updLP);
		updatedAtTxt.setMaxLines(1);
		updatedAtTxt.setTextColor(0xFF9C9C9C);
		updatedAtTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// The label is measured here, after its text size is set and before any text exists, so
		// the margins below can use its measured height before a real layout pass has run.
		updatedAtTxt.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		addView(updatedAtTxt);

		nameTxt = new TextView(context);
		FrameLayout.LayoutParams nLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		nLP.gravity = Gravity.TOP;
		nLP.leftMargin = cardPaddingHorizontal;
		nLP.rightMargin = cardPaddingHorizontal;
		// The name, amount, number and currency labels all start at this same offset. updateUI
		// later separates them.
		nLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
		nameTxt.setLayoutParams(nLP);
		nameTxt.setEllipsize(TextUtils.TruncateAt.END);
		nameTxt.setMaxLines(2);
		// These sizes match the default font models, so the first layout matches the unstyled look
		// until postBind applies the fonts.
		nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		addView(nameTxt);

		amountTxt = new TextView(context);
		FrameLayout.LayoutParams amLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		amLP.gravity = Gravity.TOP;
		amLP.leftMargin = cardPaddingHorizontal;
		amLP.rightMargin = cardPaddingHorizontal;
		amLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
		amountTxt.setLayoutParams(amLP);
		amountTxt.setMaxLines(1);
		amountTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		addView(amountTxt);

		numberTxt = new TextView(context);
		FrameLayout.LayoutParams numLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		numLP.gravity = Gravity.TOP;
		numLP.leftMargin = cardPaddingHorizontal;
		numLP.rightMargin = cardPaddingHorizontal;
		numLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
		numberTxt.setLayoutParams(numLP);
		numberTxt.setMaxLines(2);
		numberTxt.setEllipsize(TextUtils.TruncateAt.END);
		numberTxt.setTextColor(0xFF9C9C9C);
		numberTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		addView(numberTxt);

		currencyTxt = new TextView(context);
		FrameLayout.LayoutParams currLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		currLP.gravity = Gravity.TOP;
		currLP.leftMargin = cardPaddingHorizontal;
		currLP.rightMargin = cardPaddingHorizontal;
		currLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
		currencyTxt.setLayoutParams(currLP);
		currencyTxt.setMaxLines(1);
		currencyTxt.setTextColor(0xFF9C9C9C);
		currencyTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		addView(currencyTxt);

	}

	@Override
	protected void postBind(boolean showPin, CardsViewDelegate delegate,
			boolean isOverlayHidden, int color) {
		// Each label gets its text first and then its font, falling back to the matching default
		// model when the card has no style of its own.
		barcodeImg.setImageBitmap(getBarcodeImage());
		updatedAtTxt.setText(cardModel.getBalanceUpdateText());
		ViewUtil.applyFont(
				updatedAtTxt,
				cardModel
						.getBalanceUpdateTextFontStyleOrDefault(defaultBalanceUpdateFont));
		nameTxt.setText(getTitle());
		// The bind colour is written into the shared default before the fallback is resolved, so a
		// card with no title style shows the title in this colour.
		defaultTitleFont.setColor(color);
		ViewUtil.applyFont(nameTxt,
				cardModel.getTitleFontStyleOrDefault(defaultTitleFont));
		amountTxt.setText(cardModel.getBalance());
		defaultBalanceFont.setColor(color);
		ViewUtil.applyFont(amountTxt,
				cardModel.getBalanceFontStyleOrDefault(defaultBalanceFont));
		numberTxt.setText(cardModel.getSubtitle());
		ViewUtil.applyFont(numberTxt,
				cardModel.getSubtitleFontStyleOrDefault(defaultSubtitleFont));
		currencyTxt.setText(cardModel.getBalanceUnit());
		ViewUtil.applyFont(
				currencyTxt,
				cardModel
						.getBalanceUnitFontStyleOrDefault(defaultBalanceUnitFont));

		// initial width
		amountWidth = (int) amountTxt.getPaint().measureText(
				amountTxt.getText().toString());
		// Both widths are measured with the paint after the fonts are applied, so they follow the
		// bound style, and the fractions are dropped. updateUI uses them to place the amount, the
		// number width and the currency position.
		currencyWidth = (int) currencyTxt.getPaint().measureText(
				currencyTxt.getText().toString());

		updateActiveStatus(nameTxt);

	}

	@Override
	protected void updateUI(int textColor, int spec, float scalePar,
			int width, int height) {
		// update barcode size
		TransitionHelper.updateBarcode(barcodeImg, progress, scalePar,
				cardPaddingHorizontal, cardPaddingVertical, width, height);
		// updateBarcode changes the barcode's layout params, and the new height is read back here
		// to place the update label.
		FrameLayout.LayoutParams barcodeLP = (FrameLayout.LayoutParams) barcodeImg
				.getLayoutParams();

		// update: updated at
		TransitionHelper.updateUpdAt(updatedAtTxt, progress, scale,
				barcodeLP.height, cardPaddingVertical, cardPaddingHorizontal);
		// These params are read after updateUpdAt, so topMargin is the new position that the
		// amount is placed from.
		FrameLayout.LayoutParams updLP = (FrameLayout.LayoutParams) updatedAtTxt
				.getLayoutParams();

		// update amount
		int updatedHeight = ViewUtil.measureHeight(updatedAtTxt.getText(),
				updatedAtTxt.getPaint(), width);
		// The update-label height is measured across the full card width, so a label that wraps
		// pushes the amount further down.
		TransitionHelper.updateAmount(amountTxt, progress, scale,
				updatedHeight, cardPaddingHorizontal, true, height, width,
				updLP.topMargin, amountWidth, textColor);
		FrameLayout.LayoutParams amountLP = (FrameLayout.LayoutParams) amountTxt
				.getLayoutParams();

		// The views are re-measured with the caller's spec so that updatedAtTxt.getMeasuredWidth,
		// which feeds updateName, reflects the current text.
		amountTxt.measure(spec, spec); 
		nameTxt.measure(spec, spec);
		updatedAtTxt.measure(spec, spec); 

		// update title
		String title = getTitle();
		if (cardModel.getLayoutType() == CardLayoutType.GiftCardChannel
				|| cardModel.getLayoutType() == CardLayoutType.GiftCardAddNew
				|| title == null)
			title = ""; // gift card layouts and missing titles use an empty title

		// get number height
		int lines = ViewUtil.measureTextLines(numberTxt.getPaint(), numberTxt
				.getText().toString(), TransitionHelper.getNumberWidth(width,
				progress, cardPaddingHorizontal, currencyWidth));
		// Extra height is passed only when the subtitle wraps at the width getNumberWidth allows.
		// For example, 1 line gives 0, and 2 or more lines give one line height from the number
		// paint.
		int numberLineHeight = lines > 1 ? ViewUtil
				.getTextLineHeightPx(numberTxt.getPaint()) : 0;
		// The update label's measured width plus its right margin is passed as the horizontal
		// space that label takes up.
		TransitionHelper.updateName(nameTxt, progress, scale,
				cardPaddingHorizontal, cardPaddingVertical, textColor, title,
				width, height, updatedAtTxt.getMeasuredWidth()
						+ updLP.rightMargin, true, numberLineHeight, amountTxt);
		FrameLayout.LayoutParams nameLP = (FrameLayout.LayoutParams) nameTxt
				.getLayoutParams();

		// Measured again because updateName may have changed the text or size, so nameHeight
		// reflects the new state.
		nameTxt.measure(spec, spec); 

		// This height is computed at the amountWidth recorded in postBind, not at the view's
		// current width.
		int amountHeight = ViewUtil.measureHeight(amountTxt.getText(),
				amountTxt.getPaint(), amountWidth);
		int nameHeight = nameTxt.getMeasuredHeight(); 

		// The number is placed from the name's new top margin and height, and both subtitle lines
		// are passed along.
		TransitionHelper.updateNumber(numberTxt, progress, scale,
				cardPaddingHorizontal, currencyWidth, nameLP.topMargin,
				nameHeight, width, cardModel.getSubtitle(),
				cardModel.getSubtitle2());

		// The currency is positioned from the amount's top margin and height, with currencyWidth
		// reserved for its text.
		TransitionHelper.updateCurrency(currencyTxt, progress, scale, true,
				cardPaddingHorizontal, width, currencyWidth,
				amountLP.topMargin, amountHeight);

	}

}
