/*
 * Keeps, per card position, a button list and a card id in SparseArrays, plus a toggle flag in
 * pinShown. It rebuilds its child text views only when the shown position changes. Two fade
 * factors are multiplied in applyAlpha: one comes from paging through setInnerAlpha, the other
 * from setProgress. A tap on the toggle action goes to the ButtonsCallback; every other action id
 * goes to the CardsViewDelegate.
 */
package ch.coop.mdls.supercard.cardsview.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.ActionButtonModel;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.util.ButtonsCallback;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

/**
 * The row of action buttons under the card strip. It shows the buttons of the current card and
 * cross-fades to the next card's while paging. A "togglePin" button switches its card between
 * barcode and PIN (title while the barcode shows, title2 while the PIN shows); any other button
 * reports its action id with the card id. The row is one button high whatever the data, since the
 * card view is sized from it before any data arrives.
 */
public class ButtonsView extends LinearLayout {

    /**
     * Used for the fixed measured height, and half of it as the corner radius, so each button
     * outline is fully rounded.
     */
    private static final int ROW_HEIGHT = ViewUtil.dpToPx(40);
    private static final FontStyleModel DEFAULT_FONT = new FontStyleModel("", "#FFFFFF", 14f);

    /**
     * Both arrays are keyed by card position. setData replaces the references wholesale, so later
     * reads use the caller's arrays.
     */
    private SparseArray<List<ActionButtonModel>> buttonsData = new SparseArray<>();
    private SparseArray<String> identifiers = new SparseArray<>();
    /**
     * Positions whose toggle button shows title2. A missing entry reads as false through
     * SparseBooleanArray.get, which means title.
     */
    private final SparseBooleanArray pinShown = new SparseBooleanArray();
    private ButtonsCallback callback;
    private CardsViewDelegate delegate;
    /**
     * -1 means no row has been built yet. showButtonsOf does nothing when asked for the position
     * already stored here.
     */
    private int shownPosition = -1;
    /**
     * innerAlpha comes from paging and progressAlpha from the overview progress. The buttons
     * always get their product.
     */
    private float innerAlpha = 1f;
    private float progressAlpha = 1f;

    public ButtonsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by exactly ROW_HEIGHT; the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ROW_HEIGHT, MeasureSpec.EXACTLY));
    }

    /** A disabled row (the collapsed card strip) takes no taps; they reach what lies below. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means no child button sees the event either.
        return isEnabled() && super.dispatchTouchEvent(ev);
    }

    public void setCallback(ButtonsCallback callback) {
        this.callback = callback;
    }

    public void setDelegate(CardsViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setData(SparseArray<List<ActionButtonModel>> buttonsData, SparseArray<String> identifiers, int position) {
        this.buttonsData = buttonsData;
        this.identifiers = identifiers;
        // The paging fade is reset, so the new row shows at full alpha, scaled only by
        // progressAlpha.
        innerAlpha = 1f;
        // new data shows every card's barcode again, as the card adapter does
        pinShown.clear();
        // new data: the buttons are made anew even for the same card
        shownPosition = -1;
        // Because shownPosition was reset, this always rebuilds the row, even when the position is
        // the same as before.
        showButtonsOf(position);
    }

    /** While paging from position to the next card: its buttons fade out, the next card's in. */
    public void setInnerAlpha(int position, float positionOffset) {
        // Below half way the current card's buttons are shown, and from half way on the next
        // card's. Alpha is 1 at both ends and 0 at the switch: offset 0.25 gives 0.5 for the
        // current buttons, and 0.75 gives 0.5 for the next. showButtonsOf applies the old alpha,
        // so applyAlpha runs again once innerAlpha is updated.
        showButtonsOf(positionOffset < 0.5f ? position : position + 1);
        innerAlpha = Math.abs(1f - 2f * positionOffset);
        applyAlpha();
    }

    /** Toward the overview (progress 1) the buttons fade out and stop taking taps. */
    public void setProgress(float progress) {
        // Progress 0 keeps full alpha and progress 1 gives zero. Progress 0.3 gives 0.7, which is
        // then multiplied by the paging alpha.
        progressAlpha = 1f - progress;
        applyAlpha();
    }

    public void clearPin() {
        // Returns every card to its title. Only the visible buttons are relabelled now; other rows
        // pick up the change when they are rebuilt.
        pinShown.clear();
        updateTitles();
    }

    public void disablePinForPos(int position) {
        // Deleting the entry makes get return false for that position, so its toggle button shows
        // title again.
        pinShown.delete(position);
        updateTitles();
    }

    private List<ActionButtonModel> buttonsOf(int position) {
        List<ActionButtonModel> buttons = buttonsData.get(position);
        // A position without data yields an empty list, so the row is emptied rather than failing.
        return buttons != null ? buttons : Collections.<ActionButtonModel>emptyList();
    }

    private void showButtonsOf(final int position) {
        // setInnerAlpha calls this on every scroll step, so an unchanged position must not rebuild
        // the children.
        if (position == shownPosition) {
            return;
        }
        shownPosition = position;
        removeAllViews();
        for (final ActionButtonModel model : buttonsOf(position)) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setSingleLine();
            // Each button gets its own outline drawable: a 1 dp white stroke rounded to half the
            // row height.
            GradientDrawable outline = new GradientDrawable();
            outline.setCornerRadius(ROW_HEIGHT / 2f);
            outline.setStroke(ViewUtil.dpToPx(1), Color.WHITE);
            button.setBackground(outline);
            // The listener captures this position and model, so a tap always refers to the card
            // the row was built for.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonClicked(position, model);
                }
            });
            // Zero width with weight 1 shares the row width equally among the buttons, with 6 dp
            // margins on each side.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.leftMargin = params.rightMargin = ViewUtil.dpToPx(6);
            addView(button, params);
        }
        // Titles and alpha are applied only after all children exist, because both iterate over
        // the children.
        updateTitles();
        applyAlpha();
    }

    private void buttonClicked(int position, ActionButtonModel model) {
        // The card id is looked up by position and is null when identifiers has no entry; it is
        // passed on as is.
        String cardId = identifiers.get(position);
        if (Constants.BUTTON_ACTION_ID_TOGGLE_PIN.equals(model.getActionId())) {
            // The flag flips and the titles update before the callback runs, so the label already
            // reflects the new state.
            pinShown.put(position, !pinShown.get(position));
            updateTitles();
            if (callback != null) {
                callback.toggleBarcode(position, cardId);
            }
        } else if (delegate != null) {
            // Without a delegate, taps on non-toggle buttons have no effect.
            delegate.eventOccurredWithEventIdAndCardId(model.getActionId(), cardId);
        }
    }

    private void updateTitles() {
        List<ActionButtonModel> buttons = buttonsOf(shownPosition);
        // The loop is bounded by both counts. Children were added in list order, so index i pairs
        // a child with its model.
        for (int i = 0; i < getChildCount() && i < buttons.size(); i++) {
            ActionButtonModel model = buttons.get(i);
            TextView button = (TextView) getChildAt(i);
            // Only the toggle button ever shows title2, and only while its card's flag is set.
            boolean pin = Constants.BUTTON_ACTION_ID_TOGGLE_PIN.equals(model.getActionId()) && pinShown.get(shownPosition);
            button.setText(pin ? model.getTitle2() : model.getTitle());
            ViewUtil.applyFont(button, pin ? model.getTitle2FontStyleOrDefault(DEFAULT_FONT) : model.getFontStyleOrDefault(DEFAULT_FONT));
        }
    }

    private void applyAlpha() {
        for (int i = 0; i < getChildCount(); i++) {
            // Applies the product of both factors. For example, paging alpha 0.5 and progress
            // alpha 0.5 give 0.25.
            ViewUtil.setAlphaAndDisable(getChildAt(i), innerAlpha * progressAlpha);
        }
    }
}
