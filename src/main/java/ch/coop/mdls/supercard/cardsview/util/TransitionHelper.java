/*
 * Moves, resizes, fades and rescales the child views of a card as a single transition progress
 * value changes. Each public method takes one view (or a small group), computes margins, size,
 * alpha and scale, and handles progress 0 and above in one branch and negative progress in
 * another. In the first branch, values blend linearly between the constants named CARD and those
 * named OVERVIEW, with progress as the weight. checkIfViewNeedsUpdate skips views that are null,
 * not VISIBLE or staying transparent, and updateIfNeeded writes the new values into the view's own
 * FrameLayout.LayoutParams so that setLayoutParams is called only on a real change. Each view's
 * layout params must be FrameLayout.LayoutParams, or the casts throw ClassCastException.
 */
package ch.coop.mdls.supercard.cardsview.util;

import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.cardsview.constants.Constants;

public class TransitionHelper {


    private static final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);


    /**
     * True only for a non-null VISIBLE view that will be visible (nextAlpha above 0) or is still
     * showing (current alpha above 0). A view already at alpha 0 that stays at or below 0 is
     * skipped, but the step that first takes it to 0 or below still runs once. Example: current
     * alpha 0.1 and next -0.2 gives true.
     */
    private static boolean checkIfViewNeedsUpdate(View view, float nextAlpha) {
        return view != null && (nextAlpha > 0 || view.getAlpha() > 0) && view.getVisibility() == View.VISIBLE;
    }


    /**
     * Copies the six target values into the given params object in place and reports whether any
     * of them differed. Callers use the result to skip setLayoutParams, which would otherwise
     * request a new layout pass every frame. The argument order is left, top, right, bottom, then
     * height before width.
     */
    private static boolean updateIfNeeded(int nextMarginLeft, int nextMarginTop, int nextMarginRight, int nextMarginBottom, int nextHeight, int nextWidth, FrameLayout.LayoutParams currentLP) {
        boolean isChange = false;
        if(nextMarginLeft != currentLP.leftMargin) {
            currentLP.leftMargin = nextMarginLeft;
            isChange = true;
        }
        if(nextMarginTop != currentLP.topMargin) {
            currentLP.topMargin = nextMarginTop;
            isChange = true;
        }
        if(nextMarginRight != currentLP.rightMargin) {
            currentLP.rightMargin = nextMarginRight;
            isChange = true;
        }
        if(nextMarginBottom != currentLP.bottomMargin) {
            currentLP.bottomMargin = nextMarginBottom;
            isChange = true;
        }
        if(nextHeight != currentLP.height) {
            currentLP.height = nextHeight;
            isChange = true;
        }
        if(nextWidth != currentLP.width) {
            currentLP.width = nextWidth;
            isChange = true;
        }
        return isChange;
    }


    /**
     * The button is shown only when delete mode is requested and progress is exactly 1f, so any
     * other progress forces it to GONE. Visibility is written only when it changes. deleteButton
     * must not be null.
     */
    public static void updateDelete(boolean isDeleteMode, View deleteButton, float progress) {
        if(isDeleteMode && progress != 1f) {
            isDeleteMode = false;
        }
        int nextVisible = isDeleteMode ? View.VISIBLE : View.GONE;
        if(deleteButton.getVisibility() != nextVisible) {
            deleteButton.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Passes progress on to the drawable, then stores it as the drawable's scale, clamped below at
     * 0, so -0.3 becomes 0 and 0.4 stays 0.4.
     */
    public static void updateBackground(CardDrawable cardDrawable, float progress) {
        cardDrawable.updateOnProgress(progress);
        cardDrawable.scale = progress >= 0 ? progress : 0;
    }


    /**
     * For progress of 0 or more, alpha is 1 - 1.2 * progress: it reaches 0 near 0.833 and goes
     * negative after that. Negative progress keeps the view opaque.
     */
    public static void updateBarcode(View barcodeImage, float progress, float scalePar, int horizontalPadding, int verticalPadding, int parentWidth, int parentHeight) {
        float nextAlpha = progress >= 0 ? 1 - 1.2f*progress : 1;
        if(checkIfViewNeedsUpdate(barcodeImage, nextAlpha)) {
            int nextMarginLeft = horizontalPadding + Constants.BARCODE_LEFT_MARGIN;
            int nextMarginTop = verticalPadding + Constants.BARCODE_TOP_MARGIN;
            int nextMarginRight = horizontalPadding + Constants.BARCODE_RIGHT_MARGIN;
            int nextMarginBottom = 0;
            int nextHeight;
            // Positive progress keeps the padded margins and scales only the height by scalePar.
            if(progress >= 0) {
                nextHeight = (int)(Constants.BARCODE_HEIGHT * scalePar);
            } else {
                // Negative progress keeps the unscaled height and sets equal left and right
                // margins that centre a BARCODE_WIDTH-wide box.
                nextHeight = Constants.BARCODE_HEIGHT;
                nextMarginLeft = nextMarginRight = (parentWidth - Constants.BARCODE_WIDTH)/2;
                int nextRealHeight = nextHeight;
                int nextTopMargin = (parentHeight - nextRealHeight)/2;
                // Moves the top margin from its padded value toward the vertically centred value
                // by |progress|. Example: padded top 100 and centred top 400 at progress -0.5
                // gives 100 + 300 * 0.5 = 250. The compound assignment truncates the float result
                // to int.
                nextMarginTop += (nextTopMargin - nextMarginTop)*Math.abs(progress);
            }

            FrameLayout.LayoutParams barcodeLP =
                    (FrameLayout.LayoutParams) barcodeImage.getLayoutParams();

            // The current width is passed back unchanged, so only the margins and the height can
            // differ.
            int nextWidth = barcodeLP.width;
            ViewUtil.setAlpha(barcodeImage, nextAlpha);
            if(updateIfNeeded(nextMarginLeft, nextMarginTop, nextMarginRight, nextMarginBottom,
                    nextHeight, nextWidth, barcodeLP)) {

                barcodeImage.setLayoutParams(barcodeLP);
            }
        }
    }

    /**
     * Progress itself serves as the alpha, so the arrow is transparent at 0 and opaque at 1. For
     * negative progress the gate passes only while the arrow's current alpha is above 0.
     */
    public static void updateArrow(View arrowView, float progress,
            int horizontalPadding, int verticalPadding) {

        if(checkIfViewNeedsUpdate(arrowView, progress)) {

            // Only the right and bottom margins follow the padding. The left and top margins and
            // the size are read back from the current params, so they never change here.
            int nextMarginRight = horizontalPadding;
            int nextMarginBottom = verticalPadding;


            FrameLayout.LayoutParams arrowLP =
                    (FrameLayout.LayoutParams) arrowView.getLayoutParams();

            int nextMarginLeft = arrowLP.leftMargin;
            int nextMarginTop = arrowLP.topMargin;
            int nextHeight = arrowLP.height;
            int nextWidth = arrowLP.width;
            if(updateIfNeeded(nextMarginLeft, nextMarginTop, nextMarginRight, nextMarginBottom,
                nextHeight, nextWidth, arrowLP)) {

                arrowView.setLayoutParams(arrowLP);

            }
            ViewUtil.setAlpha(arrowView, progress);
        }
    }


    /**
     * The pin text gets exactly the same fade, height scaling and centring as the barcode,
     * including the barcode size and margin constants.
     */
    public static void updatePin(View pinText, float progress, float scalePar, int horizontalPadding, int verticalPadding, int parentWidth, int parentHeight) {
        updateBarcode(pinText, progress, scalePar, horizontalPadding, verticalPadding, parentWidth, parentHeight);
    }


    /**
     * Passes a fixed alpha of 1 to the gate, so only null and visibility can stop the update. This
     * method never changes the view's alpha, and it keeps all four margins.
     */
    public static void updatePlus(View plusImage, float progress) {
        if(checkIfViewNeedsUpdate(plusImage, 1f)) {
            FrameLayout.LayoutParams plusLP =
                    (FrameLayout.LayoutParams) plusImage.getLayoutParams();

            int nextMarginLeft = plusLP.leftMargin;
            int nextMarginTop = plusLP.topMargin;
            int nextMarginRight = plusLP.rightMargin;
            int nextMarginBottom = plusLP.bottomMargin;
            int nextHeight;
            int nextWidth;
            // The square side shrinks linearly from PLUS_CARD_SIZE at progress 0 to
            // PLUS_OVERVIEW_SIZE at 1. With 100 and 40, progress 0.5 gives 100 - 60 * 0.5 = 70.
            // Negative progress keeps the card size.
            if(progress >= 0) {
                nextHeight =
                        (int)(Constants.PLUS_CARD_SIZE - (Constants.PLUS_CARD_SIZE -
                                Constants.PLUS_OVERVIEW_SIZE) * progress);
                nextWidth = nextHeight;
            } else {
                nextHeight = nextWidth = Constants.PLUS_CARD_SIZE;
            }
            if(updateIfNeeded(nextMarginLeft, nextMarginTop, nextMarginRight, nextMarginBottom,
                    nextHeight, nextWidth, plusLP)) {
                plusImage.setLayoutParams(plusLP);
            }
        }
    }


    /**
     * Gated with a fixed alpha of 1 and never changes alpha. The top and right margins are read
     * back unchanged, and only the left and bottom margins and the size move.
     */
    public static void updateLock(View lockImage, float progress, int horizontalPadding, int verticalPadding, int parentWidth, int parentHeight) {

        if(checkIfViewNeedsUpdate(lockImage, 1)) {

            FrameLayout.LayoutParams lockLP =
                    (FrameLayout.LayoutParams) lockImage.getLayoutParams();

            int nextMarginLeft, nextMarginTop, nextMarginRight = lockLP.rightMargin,
                    nextMarginBottom, nextHeight, nextWidth;
            nextMarginTop = lockLP.topMargin;

            // Sums the vertical extent of the barcode block: its top margin, the padding, its
            // height and the gap to the name.
            int bottomMargin =
                    Constants.BARCODE_TOP_MARGIN + verticalPadding + Constants.BARCODE_HEIGHT + Constants.NAME_TO_BARCODE_DST;
            // Integer division halves the sum of the lock padding and that extent, and the result
            // is subtracted from the parent height. Example: extent 300, lock padding 20 and
            // parentHeight 1000 give 1000 - 160 = 840.
            bottomMargin = parentHeight - (Constants.DEFAULT_LOCK_PADDING + bottomMargin) /2;
            if(progress >= 0) {
                nextHeight =
                        (int)(Constants.LOCK_CARD_HEIGHT - (Constants.LOCK_CARD_HEIGHT -
                                Constants.LOCK_OVERVIEW_HEIGHT)*progress);
                nextWidth =
                        (int)(Constants.LOCK_CARD_WIDTH - (Constants.LOCK_CARD_WIDTH -
                                Constants.LOCK_OVERVIEW_WIDTH)*progress);

                // The left margin blends from horizontally centred at progress 0 to padding +
                // LOCK_LEFT_OVERVIEW at 1. Example: parentWidth 1000, width 200, padding 20,
                // LOCK_LEFT_OVERVIEW 40 and progress 0.5 give 380 * 0.5 + 20 + 20 = 230.
                int cardXMargin = (parentWidth - nextWidth) / 2;
                nextMarginLeft = (int)((cardXMargin - horizontalPadding)*(1 - progress) +
                        horizontalPadding + Constants.LOCK_LEFT_OVERVIEW*progress);
                // The bottom margin blends from the value computed above to LOCK_BOTTOM_OVERVIEW
                // plus padding.
                nextMarginBottom = (int)(bottomMargin * (1 - progress) +
                        (Constants.LOCK_BOTTOM_OVERVIEW + verticalPadding)* progress);

            } else {
                // Negative progress centres the view horizontally using the width currently in its
                // params. The bottom margin moves toward vertical centring by |progress|, and the
                // size is then set to the card constants.
                nextWidth = lockLP.width;
                nextMarginLeft = (parentWidth - nextWidth)/2;
                nextMarginBottom = (int)(bottomMargin * (1 - Math.abs(progress)) +
                        (((parentHeight - lockLP.height)/2) * Math.abs(progress)));
                nextHeight = Constants.LOCK_CARD_HEIGHT;
                nextWidth = Constants.LOCK_CARD_WIDTH;
            }
            if(updateIfNeeded(nextMarginLeft, nextMarginTop, nextMarginRight, nextMarginBottom,
                    nextHeight, nextWidth, lockLP)) {
                lockImage.setLayoutParams(lockLP);
            }
        }
    }


    public static void updateExpiration(View expiration, View expInfo, View expirationClose, float progress, int verticalPadding, int horizontalPadding) {

        // Returns without changing anything if any of the three views is null.
        if(expiration == null || expInfo == null || expirationClose == null) {
            return;
        }

        // Alpha falls symmetrically with |progress| and reaches 0 at about 0.714 in either
        // direction.
        float nextAlpha = 1 - Math.abs(progress) * 1.4f;
        // All three views accept clicks only at exactly progress 0. This is set before the gate,
        // so it also applies while the view is hidden.
        expiration.setClickable(progress == 0f);
        expInfo.setClickable(progress == 0f);
        expirationClose.setClickable(progress == 0f);

        if(checkIfViewNeedsUpdate(expiration, nextAlpha)) {


            FrameLayout.LayoutParams expLP =
                    (FrameLayout.LayoutParams) expiration.getLayoutParams();

            // The left, right and top margins follow the padding clamped at 0. The bottom margin
            // and the size are kept.
            int nextMarginLeft = horizontalPadding >= 0 ? horizontalPadding : 0;
            int nextMarginTop = verticalPadding >= 0 ? verticalPadding : 0;
            int nextMarginRight = horizontalPadding >= 0 ? horizontalPadding : 0;
            int nextMarginBottom = expLP.bottomMargin;
            int nextHeight = expLP.height;
            int nextWidth = expLP.width;
            // The change flag is not checked, so the params are reapplied every time the gate
            // passes. Only the expiration view is moved and faded; expInfo and expirationClose get
            // only their clickable state.
            updateIfNeeded(nextMarginLeft, nextMarginTop, nextMarginRight, nextMarginBottom,
                    nextHeight, nextWidth, expLP);
            expiration.setLayoutParams(expLP);
            ViewUtil.setAlpha(expiration, nextAlpha);
        }
    }


    public static void updateUpdAt(View updatedAt, float progress, float scale, int barcodeHeight, int verticalPadding, int horizontalPadding) {
        // The positive branch gives 1.2 at progress 0, reaches 1 near 0.167 and reaches 0 at 1.
        // The negative branch reaches 0 near -0.833.
        float nextAlpha = progress >= 0 ? (1 - progress)*1.2f : 1 + 1.2f*progress;
        if(checkIfViewNeedsUpdate(updatedAt, nextAlpha)) {
            FrameLayout.LayoutParams updatedLP =
                    (FrameLayout.LayoutParams) updatedAt.getLayoutParams();

            int nextMarginLeft = updatedLP.leftMargin;
            // The base top margin places the view just below a barcode of barcodeHeight, starting
            // from its padded top margin.
            int nextMarginTop = Constants.BARCODE_TOP_MARGIN+verticalPadding+barcodeHeight;
            // For progress of 0 or more, the extra gap is scaled by scale and lifted by up to
            // 24dp, and the whole term is truncated to int. For negative progress the gap is
            // unscaled, and the negative 24dp * progress term lifts the view as progress falls.
            if(progress >= 0f) {
                nextMarginTop += (int)(Constants.UPDATED_AT_TOP_MARGIN*scale -
                        ViewUtil.dpToPx(24)*progress);
            } else {
                nextMarginTop += Constants.UPDATED_AT_TOP_MARGIN +
                        (int)(ViewUtil.dpToPx(24)*progress);
            }
            // The right margin depends only on padding, and the left and bottom margins and the
            // size are kept.
            int nextMarginRight = Constants.UPDATED_AT_END_MARGIN + horizontalPadding;
            int nextMarginBottom = updatedLP.bottomMargin;
            int nextHeight = updatedLP.height;
            int nextWidth = updatedLP.width;
            if(updateIfNeeded(nextMarginLeft, nextMarginTop, nextMarginRight, nextMarginBottom,
                    nextHeight, nextWidth, updatedLP)) {
                updatedAt.setLayoutParams(updatedLP);
            }
            // Scale and alpha are applied after the layout params, and only when the gate passed.
            ViewUtil.setScale(updatedAt, scale);
            ViewUtil.setAlpha(updatedAt, nextAlpha);
        }
    }

    public static void updateAmount(TextView amount, float progress, float scale, int cardNameHeight, int horizontalPadding, boolean isLockMode, int parentHeight, int parentWidth, int defaultTopMargin, int amountWidth, int color) {
        FrameLayout.LayoutParams amountLP =
                (FrameLayout.LayoutParams) amount.getLayoutParams();

        // Alpha and scale are computed before the gate, because the gate needs the target alpha.
        float nextAlpha;
        float nextScale;
        if(progress >= 0) {
            // The scale factor is the font size blended toward AMOUNT_SIZE_CARD +
            // AMOUNT_SIZE_DIFF, divided by the card size, then multiplied by scale. Example: card
            // 20, diff -8 and progress 0.5 give scale * 16 / 20. In lock mode the amount stays
            // opaque.
            nextScale =
                    scale*(Constants.AMOUNT_SIZE_CARD+Constants.AMOUNT_SIZE_DIFF*progress)/Constants.AMOUNT_SIZE_CARD;
            nextAlpha = isLockMode ? 1 : 1 - 1.6f*progress;
        } else {
            nextAlpha = 1 + 1.6f*progress;
            // For negative progress, scale multiplies only the difference term, and alpha reaches
            // 0 near -0.625.
            nextScale = (Constants.AMOUNT_SIZE_CARD+Constants.AMOUNT_SIZE_DIFF*progress*
                    scale)/Constants.AMOUNT_SIZE_CARD;
        }
        if(checkIfViewNeedsUpdate(amount, nextAlpha)) {


            int nextMarginLeft, nextMarginTop, nextMarginRight, nextMarginBottom, nextHeight, nextWidth;
            nextMarginRight = Constants.AMOUNT_END_MARGIN + horizontalPadding;
            if(progress >= 0) {
                TextPaint amountPaint = amount.getPaint();
                // Measures the text with a copy of the paint set to AMOUNT_SIZE_OVERVIEW, so the
                // view's own paint is left unchanged. diff is half the width the text loses at
                // that size and corrects the left margin.
                TextPaint newAmountPaint = new TextPaint(amountPaint);

                String amountText = String.valueOf(amount.getText());
                newAmountPaint.setTextSize(Constants.AMOUNT_SIZE_OVERVIEW);
                int diff = (int)(amountPaint.measureText(amountText, 0, amountText.length()) -
                        newAmountPaint.measureText(amountText, 0, amountText.length())) / 2;

                int amountHeight = ViewUtil.measureHeight(amountText, amount.getPaint(), amountWidth);

                nextMarginTop = defaultTopMargin + cardNameHeight +
                        Constants.AMOUNT_TOP_MARGIN;
                // availableXArea is the left margin that right-aligns the amount, minus the
                // padding. At progress 0 the amount is right-aligned. At 1 its left margin is
                // padding + AMOUNT_OVERVIEW_LEFT_MARGIN - diff.
                int availableXArea = parentWidth - amountWidth - nextMarginRight - horizontalPadding;
                float normalXArea = availableXArea*(1 - progress);
                nextMarginLeft = horizontalPadding + (int)(normalXArea +
                        Constants.AMOUNT_OVERVIEW_LEFT_MARGIN * progress -
                        diff*progress);

                // In lock mode the top margin also slides down until, at progress 1, the amount
                // sits AMOUNT_COLLAPSED_BOTTOM_MARGIN above the parent bottom. The compound
                // assignment truncates to int.
                if(isLockMode) {
                    int yOffsetArea = parentHeight - amountHeight - Constants.
                            AMOUNT_COLLAPSED_BOTTOM_MARGIN - nextMarginTop;
                    nextMarginTop += yOffsetArea * progress;
                }

                // The right margin shrinks by up to 8dp as progress reaches 1.
                nextMarginRight -= (int)(ViewUtil.dpToPx(8)*progress);
            } else {
                // Negative progress keeps the amount right-aligned at the collapsed top position
                // and only fades and scales it.
                nextMarginLeft = parentWidth - amountWidth - nextMarginRight;
                nextMarginTop = defaultTopMargin + cardNameHeight + Constants.AMOUNT_TOP_MARGIN;
            }
            nextMarginBottom = amountLP.bottomMargin;
            nextHeight = amountLP.height;
            nextWidth = amountLP.width;
            if(updateIfNeeded(nextMarginLeft, nextMarginTop, nextMarginRight, nextMarginBottom,
                    nextHeight, nextWidth, amountLP)) {
                amount.setLayoutParams(amountLP);
            }
            ViewUtil.setAlpha(amount, nextAlpha);
            ViewUtil.setScale(amount, nextScale);
            // The text colour is written on every pass through the gate, whether or not the layout
            // changed.
            amount.setTextColor(color);
        }
    }

    /**
     * There is no visibility gate here, so text, line count, alpha and layout are computed on
     * every call, even for a hidden name.
     */
    public static void updateName(TextView cardName, float progress, float scale, int horizontalPadding, int verticalPadding, int nameTextColor, String text, int parentWidth, int parentHeight, int collapsedRightMargin, boolean isLockMode, int defTopMarginMinusCardName, @Nullable TextView amount) {

        FrameLayout.LayoutParams nameLP =
                (FrameLayout.LayoutParams) cardName.getLayoutParams();

        // Lock mode drops the extra card right margin.
        int nameRightMargin =
                isLockMode ? 0 : Constants.NAME_RIGHT_MARGIN_CARD;

        int nextLeftMargin;
        int nextRightMargin;
        float nextAlpha;
        // At progress 0 the margins are the card values, and at 1 they are the OVERVIEW constants
        // plus padding. Scale is applied only in this branch, and alpha stays 1. Negative progress
        // keeps the card margins, leaves scale unchanged and fades at 1.6 per unit.
        if(progress >= 0) {
            nextLeftMargin = (int)(Constants.NAME_LEFT_MARGIN_CARD+horizontalPadding -
                    (Constants.NAME_LEFT_MARGIN_CARD -
                            Constants.NAME_LEFT_MARGIN_OVERVIEW) *
                            progress);
            nextRightMargin = collapsedRightMargin+nameRightMargin +
                    (int)((Constants.NAME_RIGHT_MARGIN_OVERVIEW+horizontalPadding -
                            collapsedRightMargin-nameRightMargin)* progress);
            ViewUtil.setScale(cardName, scale);
            nextAlpha = 1;
        } else {
            nextLeftMargin = horizontalPadding + Constants.NAME_LEFT_MARGIN_CARD;
            nextRightMargin = collapsedRightMargin + nameRightMargin;
            nextAlpha = 1 + 1.6f*progress;
        }

        int nextMarginBottom = nameLP.bottomMargin;
        int nextHeight = nameLP.height;
        int nextWidth = nameLP.width;
        // The text width comes from the margins just computed, so the line count follows the
        // transition.
        int maxWidth = parentWidth - nextLeftMargin - nextRightMargin;
        cardName.setMaxWidth(maxWidth);
        int lines = ViewUtil.measureTextLines(cardName.getPaint(), text, maxWidth);
        // The line count is clamped to 1 to 3, so empty text still takes one line and long text is
        // limited to three.
        if(lines < 1) {
            lines = 1;
        } else if(lines > 3) {
            lines = 3;
        }
        String currentText = String.valueOf(cardName.getText());
        if(!TextUtils.equals(currentText, text)) {
            cardName.setText(text);
        }
        // Setting max, min and exact lines together fixes the height to the chosen count. It runs
        // only when the stored max lines differ.
        if(TextViewUtil.getMaxLines(cardName) != lines) {
            cardName.setMaxLines(lines);
            cardName.setMinLines(lines);
            cardName.setLines(lines);
        }

        int nextMarginTop;
        if(amount != null) {

            // align the last line of the name with the baseline of the amount
            int nameLineHeight = ViewUtil.getTextLineHeightPx(cardName.getPaint());
            // nameTextHeight is the measured text height, kept between one line and the clamped
            // number of lines. diff is then the distance from the top of the view to the baseline
            // of its last visible line. Example: line height 40, measured 100, 2 lines and
            // baseline 30 give min(100, 80) = 80 and diff 80 - 40 + 30 = 70.
            int nameTextHeight = Math.max(nameLineHeight, ViewUtil.measureHeight(text, cardName.getPaint(), maxWidth));
            nameTextHeight = Math.min(nameTextHeight, lines*nameLineHeight);
            int diff = nameTextHeight - nameLineHeight + cardName.getBaseline();
            // The amount's baseline in parent coordinates is its baseline plus its top margin.
            // Example: 25 + 200 = 225, and with defTopMarginMinusCardName 10 the name's top margin
            // is 225 - 70 - 10 = 145.
            int amountBottomY = amount.getBaseline() + ((ViewGroup.MarginLayoutParams) amount.getLayoutParams()).topMargin;
            nextMarginTop = amountBottomY - diff - defTopMarginMinusCardName;
        } else {
            // Without an amount, the name block of lines full line heights sits
            // NAME_BOTTOM_MARGIN_CARD above the parent bottom.
            nextMarginTop = parentHeight - Constants.NAME_BOTTOM_MARGIN_CARD - ViewUtil.getTextLineHeightPx
                    (cardName.getPaint()) * lines - defTopMarginMinusCardName;
        }
        // Only progress of 0 or more blends the top margin toward NAME_TOP_MARGIN_OVERVIEW plus
        // padding. Negative progress keeps the collapsed position.
        if(progress >= 0) {
            nextMarginTop =
                    (int)(nextMarginTop * (1 - progress) + (Constants
                            .NAME_TOP_MARGIN_OVERVIEW + verticalPadding)* progress);
        }
        ViewUtil.setAlpha(cardName, nextAlpha);
        if(updateIfNeeded(nextLeftMargin, nextMarginTop, nextRightMargin,
                nextMarginBottom, nextHeight, nextWidth, nameLP)) {

            cardName.setLayoutParams(nameLP);
        }
        // The text colour is written on every call.
        cardName.setTextColor(nameTextColor);
    }


    /**
     * Repeats updateNumber's horizontal margin math and returns the text width left between the
     * margins. The two methods must change together. Example: parentWidth 1000, padding 20,
     * currencyWidth 60, end margin 8, NUMBER_RIGHT_MARGIN_CARD 16 and NUMBER_LEFT_MARGIN_CARD 24
     * at progress 0 give 1000 - 104 - 44 = 852.
     */
    public static int getNumberWidth(int parentWidth, float progress, int horizontalPadding, int currencyWidth) {
        int nextLeftMargin, nextRightMargin;
        nextRightMargin = horizontalPadding + currencyWidth + Constants
                .CURRENCY_END_MARGIN;
        if(progress >= 0) {
            // With no currency, the card right offset is left out for progress of 0 or more. The
            // negative branch always adds NUMBER_RIGHT_MARGIN_CARD. The float compound assignment
            // truncates to int.
            int rightOffset = currencyWidth > 0 ?
                    Constants.NUMBER_RIGHT_MARGIN_CARD : 0;

            nextLeftMargin = horizontalPadding + (int)(Constants.NUMBER_LEFT_MARGIN_CARD *
                    (1 - progress) +
                    Constants.NUMBER_LEFT_MARGIN_OVERVIEW * progress);
            nextRightMargin += (rightOffset*(1 - progress) +
                    Constants.NUMBER_RIGHT_MARGIN_OVERVIEW * progress);
        } else {
            nextLeftMargin = horizontalPadding + Constants.NUMBER_LEFT_MARGIN_CARD;
            nextRightMargin += Constants.NUMBER_RIGHT_MARGIN_CARD;
        }
        return parentWidth - nextRightMargin - nextLeftMargin;
    }


    public static void updateNumber(TextView cardNumber, float progress, float scale, int horizontalPadding, int currencyWidth, int topMargin, int nameCardHeight, int parentWidth, String text, String textTwoLine) {

        // An empty or null two-line variant falls back to the single-line text.
        if(TextUtils.isEmpty(textTwoLine)) {
            textTwoLine = text;
        }

        FrameLayout.LayoutParams numberLP =
                (FrameLayout.LayoutParams) cardNumber.getLayoutParams();

        float nextAlpha;
        int nextLeftMargin, nextRightMargin;

        // The top margin does not depend on progress; it sits NUMBER_TOP_MARGIN below the name.
        int nextTopMargin = topMargin + nameCardHeight + Constants.NUMBER_TOP_MARGIN;
        nextRightMargin = horizontalPadding + currencyWidth + Constants.CURRENCY_END_MARGIN;

        if(progress >= 0) {
            // Alpha reaches 0 near 0.833 for positive progress and near -0.625 for negative
            // progress.
            nextAlpha = 1 - 1.2f*progress;
            int rightOffset = currencyWidth > 0 ?
                    Constants.NUMBER_RIGHT_MARGIN_CARD : 0;

            nextLeftMargin = horizontalPadding + (int)(Constants.NUMBER_LEFT_MARGIN_CARD *
                    (1 - progress) +
                    Constants.NUMBER_LEFT_MARGIN_OVERVIEW * progress);
            nextRightMargin += (rightOffset*(1 - progress) +
                    Constants.NUMBER_RIGHT_MARGIN_OVERVIEW * progress);
        } else {
            nextAlpha = 1 + 1.6f*progress;
            nextLeftMargin = horizontalPadding + Constants.NUMBER_LEFT_MARGIN_CARD;
            nextRightMargin += Constants.NUMBER_RIGHT_MARGIN_CARD;
        }

        int nextMarginBottom = numberLP.bottomMargin;
        int nextHeight = numberLP.height;
        int nextWidth = numberLP.width;

        int numberTextWidth = parentWidth -
                nextLeftMargin -
                nextRightMargin;

        cardNumber.setMaxWidth(numberTextWidth);

        // When the text parameter wraps at this width, the two-line variant is used.
        if(ViewUtil.measureTextLines(cardNumber.getPaint(),
                text, numberTextWidth) > 1) {
            text = textTwoLine;
        }

        // The chosen text is written before the gate whenever its content differs, so a hidden
        // number still gets updated text.
        if(!TextUtils.equals(cardNumber.getText(), text)) {
            cardNumber.setText(text);
        }

        // Alpha and scale are applied before the layout params, and only when the gate passed.
        if(checkIfViewNeedsUpdate(cardNumber, nextAlpha)) {

            ViewUtil.setAlpha(cardNumber, nextAlpha);
            ViewUtil.setScale(cardNumber, scale);
            if(updateIfNeeded(nextLeftMargin, nextTopMargin, nextRightMargin,
                    nextMarginBottom, nextHeight, nextWidth, numberLP)) {
                cardNumber.setLayoutParams(numberLP);
            }
        }
    }


    public static void updateCurrency(TextView currencyText, float progress, float scale, boolean isLockMode, int horizontalPadding, int parentWidth, int currencyWidth, int collapsedTopMargin, int amountHeight) {
        float alphaMultiplier;
        float alpha;
        int nextLeftMargin, nextRightMargin = horizontalPadding + Constants
                .CURRENCY_END_MARGIN;

        // Lock mode fades the currency more slowly for progress of 0 or more; negative progress
        // always uses 1.6.
        if(isLockMode) {
            alphaMultiplier = 1.2f;
        } else {
            alphaMultiplier = 1.6f;
        }

        FrameLayout.LayoutParams currencyLP =
                (FrameLayout.LayoutParams) currencyText.getLayoutParams();

        // The top margin places the currency just below the amount in both branches.
        int nextTopMargin = collapsedTopMargin + amountHeight;

        int nextMarginBottom = currencyLP.bottomMargin;
        int nextHeight = currencyLP.height;
        int nextWidth = currencyLP.width;

        if(progress >= 0) {
            alpha = 1 - progress*alphaMultiplier;

            // At progress 0 this equals the right-aligned margin parentWidth - currencyWidth -
            // right margin. At 1 it becomes padding minus 8dp.
            nextLeftMargin = horizontalPadding + (int)((
                    parentWidth - currencyWidth - horizontalPadding - nextRightMargin)*
                    (1 - progress) - ViewUtil.dpToPx(8)*progress);

        } else {
            alpha = 1 + 1.6f*progress;
            // Negative progress keeps the currency right-aligned.
            nextLeftMargin = parentWidth - currencyWidth - nextRightMargin;
            nextTopMargin = collapsedTopMargin + amountHeight;
        }

        if(checkIfViewNeedsUpdate(currencyText, alpha)) {
            ViewUtil.setScale(currencyText, scale);
            ViewUtil.setAlpha(currencyText, alpha);
            if(updateIfNeeded(nextLeftMargin, nextTopMargin, nextRightMargin,
                    nextMarginBottom, nextHeight, nextWidth, currencyLP)) {
                currencyText.setLayoutParams(currencyLP);
            }
        }
    }

    public static void updateCompanyLogo(ImageView companyImage, float progress, int horizontalPadding, int verticalPadding, int parentHeight, int heightOffset, @Nullable TextView amount) {

        int nextWidth, nextHeight, nextTopMargin, nextLeftMargin, nextRightMargin, nextBottomMargin;

        FrameLayout.LayoutParams companyLP =
                (FrameLayout.LayoutParams) companyImage.getLayoutParams();

        int amountBaselineOffset = 0;

        // Builds a throwaway TextView with the amount's text size and takes half the difference
        // between the two baselines. This offset shifts the logo's bottom-anchored position.
        // Without an amount the offset is 0.
        if(amount != null) {
            TextView defaultAmountView = new TextView(companyImage.getContext());
            defaultAmountView.setTextSize(amount.getTextSize());
            amountBaselineOffset = (amount.getBaseline() - defaultAmountView.getBaseline()) / 2;
        }
        float alpha;
        if(progress >= 0) {
            nextLeftMargin = (int)(horizontalPadding + Constants.LOGO_MARGIN_LEFT_CARD*(1 -
                    progress) + Constants.LOGO_MARGIN_LEFT_OVERVIEW * progress);

            // Height and width blend linearly from the card constants at 0 to the overview
            // constants at 1. Only the difference term is truncated.
            nextHeight = Constants.LOGO_HEIGHT_CARD + (int)((Constants.LOGO_HEIGHT_OVERVIEW -
                Constants.LOGO_HEIGHT_CARD) * progress);

            nextWidth = Constants.LOGO_WIDTH_CARD + (int)((Constants.LOGO_WIDTH_OVERVIEW -
                Constants.LOGO_WIDTH_CARD) * progress);

            // infoBaseTop is the top margin that places the logo's bottom the card bottom margin,
            // padding, heightOffset and baseline offset above the parent bottom. It uses the
            // blended height, so the bottom edge stays anchored while the logo resizes.
            int infoBaseTop = parentHeight - (Constants.LOGO_BOTTOM_MARGIN_CARD+
                    nextHeight+verticalPadding+heightOffset+amountBaselineOffset);

            nextTopMargin = (int)(infoBaseTop * (1 - progress) +
                    (Constants.LOGO_MARGIN_TOP_OVERVIEW+verticalPadding) * progress);

            alpha = 1f;
        } else {
            // Negative progress keeps the current size and card position and only fades the logo,
            // reaching 0 near -0.625.
            nextHeight = companyLP.height;
            nextWidth = companyLP.width;

            nextLeftMargin = horizontalPadding+Constants.LOGO_MARGIN_LEFT_CARD;

            int infoBaseTop = parentHeight - (Constants.LOGO_BOTTOM_MARGIN_CARD+
                    nextHeight+verticalPadding+heightOffset+amountBaselineOffset);
            nextTopMargin = infoBaseTop;
            alpha = 1 + 1.6f*progress;
        }

        nextRightMargin = companyLP.rightMargin;
        nextBottomMargin = companyLP.bottomMargin;

        if(checkIfViewNeedsUpdate(companyImage, alpha)) {
            ViewUtil.setAlpha(companyImage, alpha);
            if(updateIfNeeded(nextLeftMargin, nextTopMargin, nextRightMargin, nextBottomMargin,
                    nextHeight, nextWidth, companyLP)) {
                companyImage.setLayoutParams(companyLP);
            }
        }
    }

    public static void updateOverlay(View overlay, float progress, float scale, int horizontalPadding, int verticalPadding) {

        // Maps scale linearly so that MIN_REAL_SCALE / MAX_CARD_SCALE gives 0 and 1 gives 1.
        // Example: with a ratio of 0.8, scale 0.9 gives 0.1 / 0.2 = 0.5.
        float scaleProgress = ((scale - Constants.MIN_REAL_SCALE/Constants.MAX_CARD_SCALE)/
                (1 - Constants.MIN_REAL_SCALE/Constants.MAX_CARD_SCALE));

        // The overlay fades to 0 at |progress| near 0.333, and its alpha is further multiplied by
        // that scale factor.
        float nextAlpha = (1-Math.abs(progress)*3) * scaleProgress;

        if(checkIfViewNeedsUpdate(overlay, nextAlpha)) {
            // Clickability is set only inside the gate, so a skipped overlay keeps its previous
            // clickable state.
            overlay.setClickable(progress == 0f);

            FrameLayout.LayoutParams expLP =
                    (FrameLayout.LayoutParams) overlay.getLayoutParams();

            // The left, right and bottom margins follow the padding clamped at 0. The top margin
            // and the size are kept, and the params are reapplied on every pass through the gate.
            int nextMarginLeft = horizontalPadding >= 0 ? horizontalPadding : 0;
            int nextMarginTop = expLP.topMargin;
            int nextMarginRight = horizontalPadding >= 0 ? horizontalPadding : 0;
            int nextMarginBottom = verticalPadding >= 0 ? verticalPadding : 0;
            int nextHeight = expLP.height;
            int nextWidth = expLP.width;
            updateIfNeeded(nextMarginLeft, nextMarginTop, nextMarginRight, nextMarginBottom,
                    nextHeight, nextWidth, expLP);
            overlay.setLayoutParams(expLP);
            ViewUtil.setAlpha(overlay, nextAlpha);
        }
    }

    public static void updateLocked(View locked, View lockedText, float progress, int parentWidth) {
        // Returns if either view is GONE. Neither view may be null.
        if(locked.getVisibility() == View.GONE || lockedText.getVisibility() == View.GONE) {
            return;
        }

        FrameLayout.LayoutParams lockedLP =
                (FrameLayout.LayoutParams)locked.getLayoutParams();

        int nextMarginTop = lockedLP.topMargin;
        int nextMarginRight = lockedLP.rightMargin;
        int nextMarginBottom = lockedLP.bottomMargin;
        int nextWidth = lockedLP.width;
        int nextHeight = lockedLP.height;

        FrameLayout.LayoutParams lockedTextLP =
                (FrameLayout.LayoutParams)lockedText.getLayoutParams();
        int nextTopMarginText = lockedTextLP.topMargin;
        int nextBottomMarginText = lockedTextLP.bottomMargin;
        int nextWidthText = lockedTextLP.width;
        int nextHeightText = lockedTextLP.height;

        int nextMarginLeft, nextMarginLeftText, nextMarginRightText;
        // Only the sign of progress matters here. Negative progress shifts the left margins and
        // the text's right margin by offset, which is half the space left beside a
        // SCALED_WIDTH-wide area. Example: parentWidth 1000 and SCALED_WIDTH 800 give 100.
        if(progress >= 0) {
            nextMarginLeft = Constants.LOCKED_LEFT_MARGIN;
            nextMarginLeftText = Constants.LOCKED_TEXT_LEFT_MARGIN;
            nextMarginRightText = Constants.LOCKED_TEXT_RIGHT_MARGIN;
        } else {
            int offset = (parentWidth-Constants.SCALED_WIDTH)/2;
            nextMarginLeft = offset+ Constants.LOCKED_LEFT_MARGIN;
            nextMarginLeftText = offset+ Constants.LOCKED_TEXT_LEFT_MARGIN;
            nextMarginRightText = offset+ Constants.LOCKED_TEXT_RIGHT_MARGIN;
        }

        // Each view's params are applied only when its own values changed.
        if(updateIfNeeded(nextMarginLeft, nextMarginTop, nextMarginRight, nextMarginBottom,
                nextHeight, nextWidth, lockedLP)) {
            locked.setLayoutParams(lockedLP);
        }

        if(updateIfNeeded(nextMarginLeftText, nextTopMarginText, nextMarginRightText,
                nextBottomMarginText, nextHeightText, nextWidthText, lockedTextLP)) {
            lockedText.setLayoutParams(lockedTextLP);
        }
    }
}
