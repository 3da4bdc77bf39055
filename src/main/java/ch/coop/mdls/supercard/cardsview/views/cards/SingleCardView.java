/*
 * Abstract FrameLayout base for one card in a card stack: the constructor installs a CardDrawable
 * background, lets the subclass add its content through init, then adds an arrow view and a delete
 * button on top. bind stores the model and the transition values and calls the subclass's
 * postBind. It then rebuilds the bottom overlay and the top message banner from the model and
 * finishes with updateAlpha and remeasure. remeasure runs preUpdateUI, which derives padding, text
 * colour and target size from progress and scale, moves the helper views through TransitionHelper,
 * and hands the subclass's updateUI to a DebounceHelper. cardModel must be bound before
 * updateAlpha, remeasure, getTitle or getBarcodeImage run, because each of them dereferences it.
 */
package ch.coop.mdls.supercard.cardsview.views.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.FloatRange;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.ActionButtonModel;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutType;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.OverlayModel;
import ch.coop.mdls.supercard.cardsview.model.ViewCardModel;
import ch.coop.mdls.supercard.cardsview.util.CardDrawable;
import ch.coop.mdls.supercard.cardsview.util.Code128;
import ch.coop.mdls.supercard.cardsview.util.ColorUtil;
import ch.coop.mdls.supercard.cardsview.util.DebounceHelper;
import ch.coop.mdls.supercard.cardsview.util.OnCardClick;
import ch.coop.mdls.supercard.cardsview.util.TransitionHelper;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;
import ch.coop.mdls.supercard.cardsview.views.ArrowView;

public abstract class SingleCardView extends FrameLayout {

    /**************************
     * VARIABLES AND CONSTANT *
     **************************/

    // view stuffs
    public ImageView deleteButton;
    /**
     * Bottom-end arrow, 37dp square, added after the subclass content so it draws above it;
     * preUpdateUI repositions it through TransitionHelper.updateArrow.
     */
    protected ArrowView arrowView;

    // data information
    protected int pos;
    /**
     * Null until the first bind; the click handlers check it, but the layout and alpha methods do
     * not.
     */
    protected ViewCardModel cardModel;
    protected int amountWidth, currencyWidth;
    protected boolean deleteModeEnabled;

    /**
     * Requested alpha, kept apart from the view's real alpha; getAlpha and setAlpha below read and
     * write only this field.
     */
    protected float alpha = 1f;
    protected float scale = 1f;
    /**
     * Transition position: 0 is the normal card, values of 1 and above give the small card size,
     * and values of -1 and below give the full-width collapsed size; values in between
     * interpolate.
     */
    protected float progress = 0f;

    /**
     * Background of this view, resized in onSizeChanged and faded by updateAlpha and
     * updateActiveStatus.
     */
    protected CardDrawable cardDrawable;

    // callback
    private OnCardClick cardClickCallback;

    // padding for view
    protected int cardPaddingHorizontal = (int) (CardDrawable.CARD_MARGIN * progress);
    /**
     * Both paddings start at 0 because progress is still 0 when these initializers run, so the
     * arrow margins set in initSingle are 0 until preUpdateUI recomputes the paddings.
     */
    protected int cardPaddingVertical = (int) (CardDrawable.CARD_MARGIN * progress);

    // expiration and overlay stuffs
    private FrameLayout overlayLayout;
    private ImageView overlayCloseImg;
    private LinearLayout expirationLinearLayout;
    private ImageView expirationInfoImage;
    private ImageView expirationCloseImage;

    /**
     * Fallback styles passed to the model's ...OrDefault getters when the model supplies no font
     * style for the banner or overlay text.
     */
    private final FontStyleModel defaultExpirationMessageTextFont = new FontStyleModel("", "#FFFFFF", 13);

    private final FontStyleModel defaultOverlayTitleFont = new FontStyleModel("", "#FFFFFF", 17);

    private final FontStyleModel defaultOverlayTextFont = new FontStyleModel("", "#999999", 13);

    // helper
    private final DebounceHelper debounceHelper = new DebounceHelper();

    public SingleCardView(Context context) {
        super(context);
        initSingle(context);
    }

    /**
     * The background is set first, and then the subclass's init runs. Because init is called from
     * the superclass constructor, it runs before the subclass's own field initializers, and
     * anything it assigns to subclass fields that have initializers is overwritten afterwards.
     */
    private void initSingle(Context context) {
        cardDrawable = new CardDrawable();
        ViewUtil.setBackground(this, cardDrawable);

        init(context);

        arrowView = new ArrowView(context);
        // The arrow's margins come from the current paddings, which are 0 at construction time.
        LayoutParams arLP = new LayoutParams(ViewUtil.dpToPx(37f), ViewUtil.dpToPx(37f));
        arLP.gravity = Gravity.END | Gravity.BOTTOM;
        arLP.rightMargin = cardPaddingHorizontal;
        arLP.bottomMargin = cardPaddingVertical;
        arrowView.setLayoutParams(arLP);
        addView(arrowView);

        deleteButton = new ImageView(context);
        // Delete button pinned to the top at REMOVE_BUTTON_SIZE; bind shows it only in delete
        // mode.
        LayoutParams rLP = new LayoutParams(Constants.REMOVE_BUTTON_SIZE, Constants.REMOVE_BUTTON_SIZE);
        rLP.gravity = Gravity.TOP;
        deleteButton.setLayoutParams(rLP);
        deleteButton.setImageResource(R.drawable.kartenmodul_icon_card_delete);
        addView(deleteButton);
    }


    /**
     * bind model and reset view
     *
     * @param cardModel         ViewCardModel obj
     * @param deleteModeEnabled true if we are in card deletion mode
     */
    public void bind(ViewCardModel cardModel, int pos, boolean deleteModeEnabled, boolean showPin, CardsViewDelegate delegate, boolean isOverlayHidden, float scale, float progress, float alpha) {
        // Alpha is not stored here; updateAlpha below stores it after the cap is applied.
        this.deleteModeEnabled = deleteModeEnabled;
        this.pos = pos;
        this.cardModel = cardModel;
        this.scale = scale;
        this.progress = progress;


        deleteButton.setVisibility(deleteModeEnabled ? VISIBLE : GONE);


        // The model's default colour is shared by the arrow and by the subclass through postBind.
        int color = cardModel.getDefaultColor();
        arrowView.setColor(color);

        // postBind runs before the overlay and banner are added, so those later children draw
        // above the subclass content.
        postBind(showPin, delegate, isOverlayHidden, color);


        // A recycled view may still carry an overlay from an earlier model, so it is removed
        // before the new one is built; otherwise overlays would stack.
        hideOverlay();

        OverlayModel overlayData = cardModel.getOverlay();
        // The overlay appears only if the model has one, it is enabled, and the caller has not
        // asked for it to be hidden.
        if (overlayData != null && overlayData.isEnabled() && !isOverlayHidden) {
            initOverlay(
                    getContext(),
                    overlayData.getTitle(),
                    overlayData.getTitleFontStyleOrDefault(defaultOverlayTitleFont),
                    overlayData.getText(),
                    overlayData.getTextFontStyleOrDefault(defaultOverlayTextFont)
            );
        }


        // Same reset for the message banner: it is removed first and rebuilt only when the model
        // has message text.
        hideExpiration();

        if (!TextUtils.isEmpty(cardModel.getMessageText())) {

            String expirationText = cardModel.getMessageText();
            FontStyleModel font = cardModel.getMessageTextFontStyleOrDefault(defaultExpirationMessageTextFont);
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
            // model's message colour must be a valid colour whenever the message text is
            // non-empty.
            int color2 = Color.parseColor(cardModel.getMessageColor());
            boolean hasCloseButton = cardModel.getMessageHasCloseButton();

            // The banner's margins use the paddings left by the previous preUpdateUI; the
            // remeasure call below passes the fresh paddings to TransitionHelper.
            initExpiration(getContext(), expirationText, font, color2, hasCloseButton);
        }


        updateAlpha(alpha);
        // Runs last so that the newly created overlay and banner are included in this pass.
        remeasure(scale, progress);
    }


    protected String getTitle() {
        // The title depends on progress, so the subclass can show different text in different
        // states.
        return cardModel.getTitle(progress);
    }

    /**
     * SETTER METHODS AND GETTER METHODS
     **/

    // reduce view alpha
    public void updateAlpha(@FloatRange(from = 0, to = 1) float alpha) {
        // The field keeps the requested value, while the drawable and the view get the possibly
        // capped one. For example, with overrideAlpha 0.4 and a request of 1, the drawable gets
        // 102 (255 × 0.4), the view alpha is 0.4, and getAlpha still returns 1.
        this.alpha = alpha;
        float overrideAlpha = cardDrawable.getOverrideAlpha();
        boolean giftCardFlag = cardModel.getLayoutType() == CardLayoutType.GiftCardAddNew;

        // An overrideAlpha of 0 means no cap; GiftCardAddNew cards are never capped.
        if (overrideAlpha != 0 && alpha > overrideAlpha && !giftCardFlag) {
            alpha = overrideAlpha;
        }

        cardDrawable.setAlpha((int) (255 * alpha));
        ViewUtil.setAlpha(this, alpha);
    }

    @Override
    public float getAlpha() {
        // Returns the stored request, not the alpha the view is actually drawn with.
        return alpha;
    }

    public void updateChildren(float scale) {
        // Remeasures only when scale changes, and reuses the current progress.
        if (this.scale != scale) {
            remeasure(scale, progress);
        }
    }

    public boolean isPinEnabled() {
        // Subclasses that show a PIN override this and hidePin; the base versions do nothing.
        return false;
    }


    public int getPosition() {
        return pos;
    }

    public void hidePin() {
    }

    /**
     * Entry point for scroll-driven updates. It stores both values before preUpdateUI reads them
     * from the fields.
     */
    public void remeasure(float scale, float progress) {
        this.scale = scale;
        this.progress = progress;
        preUpdateUI();
    }

    /**
     * update UI resources every time scroll pos changes
     */
    private void preUpdateUI() {

        // Vertical padding is multiplied by scale, horizontal padding is not. With progress 0.5
        // and scale 0.8, vertical padding is CARD_MARGIN × 0.4 and horizontal padding is
        // CARD_MARGIN × 0.5. At progress 0 both are 0.
        cardPaddingVertical = (int) (CardDrawable.CARD_MARGIN * progress * scale);
        cardPaddingHorizontal = (int) (CardDrawable.CARD_MARGIN * progress);


        // The PIN is hidden only when progress equals 1 exactly, not for values beyond 1.
        if (progress == 1) {
            hidePin();
        }

        int textColor;

        // For zero or positive progress, the colour comes from ColorUtil.calculateColor, given the
        // gradient's top colour, the blue text colour and progress. Negative progress uses the
        // model's default colour instead.
        if (progress >= 0) {
            int fromColor = cardModel.getBackgroundGradient().getTopColor();
            int toColor = ContextCompat.getColor(getContext(), R.color.blue_text_color);
            textColor = ColorUtil.calculateColor(fromColor, toColor, progress);
        } else {
            textColor = cardModel.getDefaultColor();
        }

        // An UNSPECIFIED spec with size 0, passed to updateUI so the subclass can measure its
        // children without constraints.
        final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // At progress 0 this equals scale; at progress 1 it is (1 − SMALL_TO_NORMAL_SCALE) ×
        // scale.
        final float scalePar = (1 - progress * Constants.SMALL_TO_NORMAL_SCALE) * scale;

        int width, height;

        // The order of the branches matters: exact 0 first, then both clamped ends, then
        // interpolation. At progress 0.25, width is 0.75 × CARD_VIEW_WIDTH + 0.25 ×
        // SMALL_CARD_WIDTH. At −0.5, the last branch uses 0.5 of each of CARD_VIEW_WIDTH and
        // DISPLAY_WIDTH.
        if (progress == 0) {
            width = Constants.CARD_VIEW_WIDTH;
            height = (int) (Constants.CARD_VIEW_HEIGHT * Constants.MAX_CARD_SCALE * scale);
        } else if (progress >= 1) {
            width = Constants.SMALL_CARD_WIDTH;
            height = Constants.SMALL_CARD_HEIGHT;

        } else if (progress <= -1) {
            width = Constants.DISPLAY_WIDTH;
            height = Constants.COLLAPSED_CARD_VIEW_HEIGHT;
        } else if (progress > 0) {
            width = (int) (Constants.CARD_VIEW_WIDTH * (1 - progress) + Constants.SMALL_CARD_WIDTH * progress);
            height = (int) (Constants.CARD_VIEW_HEIGHT * Constants.MAX_CARD_SCALE * scale * (1 - progress) + Constants.SMALL_CARD_HEIGHT * progress);
        } else {
            float progressAbs = Math.abs(progress);

            width = (int) (Constants.CARD_VIEW_WIDTH * (1 - progressAbs) + Constants.DISPLAY_WIDTH * progressAbs);
            height = (int) (Constants.CARD_VIEW_HEIGHT * Constants.MAX_CARD_SCALE * scale * (1 - progressAbs) + Constants.COLLAPSED_CARD_VIEW_HEIGHT * progressAbs);
        }


        // update measurement
        TransitionHelper.updateArrow(arrowView, progress, cardPaddingHorizontal, cardPaddingVertical);
        // Arrow, delete button and background are updated right away, before the debounced
        // updateUI.
        TransitionHelper.updateDelete(deleteModeEnabled, deleteButton, progress);
        TransitionHelper.updateBackground(cardDrawable, progress);

        // calculate col value and update the view
        final int finalTextColor = textColor;
        // Copies into finals so the anonymous Runnable can capture this call's values.
        final int finalWidth = width;
        final int finalHeight = height;
        // A new runnable with this call's values is handed to DebounceHelper on every pass;
        // run(16) leaves the timing of updateUI to the helper, so updateUI may run after
        // preUpdateUI returns.
        debounceHelper.setRunnable(new Runnable() {
            @Override
            public void run() {
                updateUI(finalTextColor, spec, scalePar, finalWidth, finalHeight);
            }
        });
        debounceHelper.run(16);

        // overlayLayout and the banner views are null when nothing is shown, and they are passed
        // to TransitionHelper as they are.
        TransitionHelper.updateOverlay(overlayLayout, progress, scale, cardPaddingHorizontal, cardPaddingVertical);
        TransitionHelper.updateExpiration(expirationLinearLayout, expirationInfoImage, expirationCloseImage, progress, cardPaddingVertical, cardPaddingHorizontal);

    }


    /**
     * The callback is stored for the overlay-close and message-info taps and is also set as the
     * click listener for the whole card.
     */
    public void setOnCardClick(OnCardClick cardClickCallback) {
        this.cardClickCallback = cardClickCallback;
        this.setOnClickListener(cardClickCallback);
    }

    public float getScale() {
        return scale;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the drawable's bounds in step with the view's actual size.
        cardDrawable.updateDimens(w, h);
    }

    public ViewCardModel getData() {
        return cardModel;
    }

    public boolean isAnimable() {
        // Only deletable cards count as animable.
        return cardModel.isDeletable();
    }

    @Override
    public void setAlpha(float alpha) {
        // Only stores the value; the view's drawn alpha changes only through updateAlpha, which
        // calls ViewUtil.setAlpha.
        this.alpha = alpha;
    }


    /**************************
     * OVERLAY
     **************************/

    public void hideOverlay() {
        // Does nothing when no overlay exists, so bind can call it on every bind. The close
        // listener is cleared before the views are dropped.
        if (overlayLayout != null) {
            if (overlayCloseImg != null) {
                overlayCloseImg.setOnClickListener(null);
            }
            removeView(overlayLayout);
            overlayCloseImg = null;
            overlayLayout = null;
        }
    }

    /**
     * The overlay sits at the bottom. Its corner radii follow GradientDrawable's order (top-left,
     * top-right, bottom-right, bottom-left, each as x,y), so the top corners stay square and the
     * bottom ones follow the card radius.
     */
    private void initOverlay(Context context, String overlayTitle, FontStyleModel titleFont, String overlayText, FontStyleModel overlayFont) {
        overlayLayout = new FrameLayout(context);
        LayoutParams overlayLP = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        overlayLP.gravity = Gravity.BOTTOM;
        overlayLP.bottomMargin = cardPaddingVertical;
        overlayLP.leftMargin = cardPaddingHorizontal;
        overlayLP.rightMargin = cardPaddingHorizontal;
        overlayLayout.setLayoutParams(overlayLP);
        GradientDrawable balanceUPD = new GradientDrawable();
        balanceUPD.setCornerRadii(new float[]{
                0, 0, 0, 0,
                Constants.CARD_CORNER_RADIUS, Constants.CARD_CORNER_RADIUS,
                Constants.CARD_CORNER_RADIUS, Constants.CARD_CORNER_RADIUS
        });
        // Dark fill whose alpha byte is 0xD9, about 85% opaque.
        balanceUPD.setColor(0xD900000B);
        ViewUtil.setBackground(overlayLayout, balanceUPD);

        LinearLayout overlayLayoutLinear = new LinearLayout(context);
        LayoutParams balanceUpdLP = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        overlayLayoutLinear.setOrientation(LinearLayout.VERTICAL);
        overlayLayoutLinear.setLayoutParams(balanceUpdLP);
        // The right padding equals the close button's size, so the text stays clear of the button
        // stacked over the top-right corner.
        overlayLayoutLinear.setPadding(
                Constants.OVERLAY_PADDING_HORIZONTAL,
                Constants.OVERLAY_PADDING_VERTICAL,
                Constants.OVERLAY_CLOSE_SIZE,
                Constants.OVERLAY_PADDING_VERTICAL
        );

        TextView overlayTitleTxt = new TextView(context);
        LinearLayout.LayoutParams overlayTitleLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        overlayTitleLP.gravity = Gravity.CENTER;
        overlayTitleTxt.setLayoutParams(overlayTitleLP);
        // Size and colour are set before ViewUtil.applyFont, which receives the model's style or
        // the default.
        overlayTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        overlayTitleTxt.setTextColor(Color.WHITE);
        overlayTitleTxt.setText(overlayTitle);
        overlayLayoutLinear.addView(overlayTitleTxt);

        ViewUtil.applyFont(overlayTitleTxt, titleFont);


        TextView overlayTextTxt = new TextView(context);
        LinearLayout.LayoutParams overlayTextLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        overlayTextLP.topMargin = ViewUtil.dpToPx(5);
        overlayTextLP.gravity = Gravity.CENTER;
        overlayTextTxt.setLayoutParams(overlayTextLP);
        overlayTextTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        overlayTextTxt.setTextColor(0xFF999999);
        overlayTextTxt.setText(overlayText);
        overlayLayoutLinear.addView(overlayTextTxt);

        ViewUtil.applyFont(overlayTextTxt, overlayFont);


        // Added to the FrameLayout after the text column, so it draws above it at the top right.
        overlayCloseImg = new ImageView(context);
        LayoutParams overlayCloseImgLP = new LayoutParams(Constants.OVERLAY_CLOSE_SIZE, Constants.OVERLAY_CLOSE_SIZE);
        overlayCloseImgLP.gravity = Gravity.TOP | Gravity.RIGHT;
        overlayCloseImg.setLayoutParams(overlayCloseImgLP);
        overlayCloseImg.setImageResource(R.drawable.ic_close_white_36dp);
        overlayCloseImg.setPadding(
                Constants.OVERLAY_CLOSE_PADDING,
                Constants.OVERLAY_CLOSE_PADDING,
                Constants.OVERLAY_CLOSE_PADDING,
                Constants.OVERLAY_CLOSE_PADDING
        );
        overlayCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is removed first; the report to the callback then uses the
                // identifier and pos from the most recent bind.
                hideOverlay();

                if (cardClickCallback != null && cardModel != null) {
                    cardClickCallback.onOverlayClick(cardModel.getIdentifier(), pos);
                }

            }
        });

        overlayLayout.addView(overlayLayoutLinear);
        overlayLayout.addView(overlayCloseImg);
        addView(overlayLayout);

    }


    /**************************
     * Expiration
     **************************/

    private void hideExpiration() {
        // initExpiration assigns all three banner views, so when the layout is non-null the two
        // images are too.
        if (expirationLinearLayout != null) {
            expirationInfoImage.setOnClickListener(null);
            expirationCloseImage.setOnClickListener(null);
            removeView(expirationLinearLayout);
            expirationLinearLayout = null;
        }
    }

    protected void updateActiveStatus(TextView nameTxt) {

        // The strike-through flag is always set first and cleared only for active cards.
        int flags = nameTxt.getPaintFlags();
        flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        if (!cardModel.isActive()) {
            // Inactive cards get a strike-through name and the drawable's disabled override.
            cardDrawable.overrideDisabled();
        } else {
            flags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
            // Active cards drop the override and reapply the stored alpha, since updateAlpha may
            // have capped the drawable earlier.
            cardDrawable.removeOverrideAlpha();
            cardDrawable.setAlpha((int) (alpha * 255));
        }
        nameTxt.setPaintFlags(flags);
    }


    /**
     * Builds the top banner, a row of info icon, text and close icon, and adds it as the last
     * child so it draws above the content.
     */
    public void initExpiration(Context context, String text, FontStyleModel textFont, int color, boolean hasCloseButton) {
        expirationLinearLayout = new LinearLayout(context);
        LayoutParams expLP = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        expLP.gravity = Gravity.TOP;
        expLP.topMargin = cardPaddingVertical;
        expLP.leftMargin = cardPaddingHorizontal;
        expLP.rightMargin = cardPaddingHorizontal;
        expirationLinearLayout.setLayoutParams(expLP);
        expirationLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

        GradientDrawable expirationBG = new GradientDrawable();
        // Top corners follow the card radius; the bottom corners are square.
        expirationBG.setCornerRadii(new float[]{
                Constants.CARD_CORNER_RADIUS, Constants.CARD_CORNER_RADIUS,
                Constants.CARD_CORNER_RADIUS, Constants.CARD_CORNER_RADIUS,
                0, 0,
                0, 0,
        });
        expirationBG.setColor(color);
        ViewUtil.setBackground(expirationLinearLayout, expirationBG);


        expirationInfoImage = new ImageView(context);
        expirationInfoImage.setImageResource(R.drawable.ic_card_info);
        expirationInfoImage.setColorFilter(Color.WHITE);
        expirationInfoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        expirationInfoImage.setPadding(
                Constants.EXPIRATION_INFO_PADDING_HORIZONTAL,
                Constants.EXPIRATION_INFO_PADDING_VERTICAL,
                Constants.EXPIRATION_INFO_PADDING_HORIZONTAL,
                Constants.EXPIRATION_INFO_PADDING_VERTICAL
        );

        LinearLayout.LayoutParams expILP = new LinearLayout.LayoutParams(
                Constants.EXPIRATION_INFO_SIZE, Constants.EXPIRATION_INFO_SIZE);
        expILP.gravity = Gravity.CENTER_VERTICAL;
        expirationInfoImage.setLayoutParams(expILP);
        // A tap reports the message action only when the model carries action data and a callback
        // is set.
        expirationInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardModel != null) {
                    String id = cardModel.getIdentifier();
                    ActionButtonModel messageModel = cardModel.getMessageActionData();

                    if (messageModel != null && cardClickCallback != null) {
                        cardClickCallback.onMessageClick(messageModel.getActionId(), id);
                    }
                }
            }
        });
        expirationLinearLayout.addView(expirationInfoImage);

        TextView expirationInfoText = new TextView(context);
        expirationInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        expirationInfoText.setTextColor(Color.WHITE);
        expirationInfoText.setText(text);
        expirationInfoText.setEllipsize(TextUtils.TruncateAt.END);
        expirationInfoText.setMaxLines(2);
        // Zero width with weight 1 makes the text fill the space between the two icons; it is cut
        // to two lines with an ellipsis.
        LinearLayout.LayoutParams expInfoTextLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        expInfoTextLP.gravity = Gravity.CENTER_VERTICAL;
        expInfoTextLP.weight = 1;
        expInfoTextLP.topMargin = expInfoTextLP.bottomMargin = Constants.EXPIRATION_PADDING_VERTICAL;
        expirationInfoText.setLayoutParams(expInfoTextLP);
        expirationLinearLayout.addView(expirationInfoText);

        ViewUtil.applyFont(expirationInfoText, textFont);


        expirationCloseImage = new ImageView(context);
        expirationCloseImage.setImageResource(R.drawable.ic_close_white_36dp);
        LinearLayout.LayoutParams expCloseImageLP = new LinearLayout.LayoutParams(Constants.EXPIRATION_CLOSE_SIZE, Constants.EXPIRATION_CLOSE_SIZE);
        expCloseImageLP.gravity = Gravity.CENTER_VERTICAL;
        expirationCloseImage.setPadding(
                Constants.EXPIRATION_CLOSE_PADDING,
                Constants.EXPIRATION_CLOSE_PADDING,
                Constants.EXPIRATION_CLOSE_PADDING,
                Constants.EXPIRATION_CLOSE_PADDING
        );
        expirationCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides only this view's banner and reports nothing; the next bind rebuilds it
                // while the model still has message text.
                hideExpiration();
            }
        });

        // GONE rather than INVISIBLE, so the text can take the close button's space.
        expirationCloseImage.setVisibility(hasCloseButton ? VISIBLE : GONE);

        expirationCloseImage.setLayoutParams(expCloseImageLP);
        expirationLinearLayout.addView(expirationCloseImage);

        addView(expirationLinearLayout);

    }


    /**
     * With no encoded image in the model, a Code128 barcode is drawn from the barcode string. Its
     * width is the screen width × MAX_CARD_SCALE minus twice the horizontal padding, and its
     * height is BARCODE_HEIGHT. Otherwise the Base64 string is decoded: Base64.decode throws on
     * invalid input, and BitmapFactory returns null for bytes that are not an image.
     */
    protected final Bitmap getBarcodeImage() {

        Bitmap bitmap;
        if (TextUtils.isEmpty(cardModel.getBarcodeImageAsString())) {
            Code128 code128 = new Code128(getContext(), cardModel.getBarcodeString());
            int width = (int) (getResources().getDisplayMetrics().widthPixels * Constants.MAX_CARD_SCALE - cardPaddingHorizontal * 2);
            bitmap = code128.getBitmap(width, Constants.BARCODE_HEIGHT);
        } else {
            byte[] imgBytes = Base64.decode(cardModel.getBarcodeImageAsString(), Base64.NO_WRAP);
            bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        }

        return bitmap;
    }

    /**
     * Called from the constructor, before the arrow and delete button exist, and before the
     * subclass's field initializers have run.
     */
    protected abstract void init(Context context);

    /**
     * Called from bind before the overlay and banner are rebuilt, with the model's default colour.
     */
    protected abstract void postBind(boolean showPin, CardsViewDelegate delegate, boolean isOverlayHidden, int color);

    /**
     * Runs through the debounce helper with the colour, measure spec, scale factor and target size
     * derived in preUpdateUI.
     */
    protected abstract void updateUI(int textColor, int spec, float scalePar, int finalWidth, int finalHeight);
}
