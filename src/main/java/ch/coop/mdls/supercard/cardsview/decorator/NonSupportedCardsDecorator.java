/*
 * Draws an extra block with a title and a description just below the last card of a RecyclerView,
 * as an item decoration rather than as a list item. setData fills the texts and the action id from
 * an ActionButtonModel, setProgress fades the block in as progress goes from 0.5 to 1, and
 * onDrawOver measures, lays out and paints it whenever the last adapter position is visible. Each
 * draw records the block's vertical bounds in lastDrawBound, which isTextTouched later hit-tests,
 * so a touch is matched against the most recently drawn position.
 */
package ch.coop.mdls.supercard.cardsview.decorator;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.layoutmanager.CardHolderLayoutManager;
import ch.coop.mdls.supercard.cardsview.model.ActionButtonModel;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

/*
* This is the text shown at the end of the card list,
* drawn below the last card.
*/
public class NonSupportedCardsDecorator extends RecyclerView.ItemDecoration {
    // This rectangle is used to determine if the text view is touched.
    private Rect lastDrawBound = new Rect(0, 0, Constants.DISPLAY_WIDTH, 0);
    /**
     * Also gates drawing: at 0.5 or below nothing is drawn and getHeight reports 0.
     */
    private float progress;
    // Decided once data is filled
    private boolean isAttached;
    /**
     * Set only when setData receives a model; a later call with null keeps the previous value.
     */
    private String actionId;

    private final View container;
    private final TextView title;
    private final TextView description;

    public NonSupportedCardsDecorator(ViewGroup parent) {
        // Inflated without attaching to parent, so the view never joins the hierarchy and has to
        // be measured and laid out by hand in fixLayoutSize.
        container = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item_non_supported, parent, false);
        title = (TextView) container.findViewById(R.id.txt_title);
        description = (TextView) container.findViewById(R.id.txt_description);
    }

    public void setData(ActionButtonModel actionButtonModel) {
        isAttached = actionButtonModel != null;
        if (isAttached) {
            title.setText(actionButtonModel.getTitle2());
            // A fallback style is passed for each text in case the model carries none.
            ViewUtil.applyFont(title, actionButtonModel.getTitle2FontStyleOrDefault(new FontStyleModel("", "#FFFFFF", 14f)));

            description.setText(actionButtonModel.getTitle());
            ViewUtil.applyFont(description, actionButtonModel.getFontStyleOrDefault(new FontStyleModel("", "#CCCCCC", 13f)));

            actionId = actionButtonModel.getActionId();
        }
    }

    public String getActionId() {
        return actionId;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // map progress [0.5, 1] to opacity [0, 1]
        float opacityValue = (progress - 0.5f) * 2;
        ViewUtil.setAlpha(container, opacityValue);
        ViewUtil.setAlpha(title, opacityValue);
        ViewUtil.setAlpha(description, opacityValue);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!skipDraw()) {
            CardHolderLayoutManager cardHolderLayoutManager = (CardHolderLayoutManager) parent.getLayoutManager();
            // only draw when the last item is visible
            if (cardHolderLayoutManager.getLastVisiblePosition() == parent.getAdapter().getItemCount() - 1) {
                // Layout has to happen here, before getHeight is read for lastDrawBound below.
                fixLayoutSize(container, parent);

                int childCount = parent.getChildCount();
                // The last child view is taken as the last card, and the block is placed
                // SMALL_CARD_GAP pixels below its bottom edge.
                View child = parent.getChildAt(childCount - 1);

                //set bounds
                int top = child.getBottom() + Constants.SMALL_CARD_GAP;
                lastDrawBound.top = top;
                lastDrawBound.bottom = top + getHeight();

                // The translation moves the block, laid out at 0,0, down to top; restore undoes
                // the shift for later drawing.
                c.save();
                c.translate(0.0f, top);
                container.draw(c);
                c.restore();
            }
        }
    }

    public int getHeight() {
        return !isAttached  || skipDraw() ? 0 : container.getHeight();
    }

    /**
     * The horizontal bounds stay at 0 to DISPLAY_WIDTH, and only top and bottom move with each
     * draw. Returns false whenever the block is hidden or not attached, since its height is then
     * 0.
     */
    public boolean isTextTouched(float x, float y) {
        return !(getHeight() == 0 || lastDrawBound.left > x || lastDrawBound.right < x || lastDrawBound.top > y || lastDrawBound.bottom < y);
    }

    private boolean skipDraw() {
        return this.progress <= 0.5;
    }

    /**
     * Measures view as a child of parent, with an exact width minus the horizontal padding and an
     * unconstrained height so the texts take what they need, then lays it out at the origin.
     */
    private void fixLayoutSize(View view, ViewGroup parent) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for the decorator view
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
