/*
 * Shows an item's action button title in one TextView and lays it out as either a left-aligned or
 * a centered button row. The constructor caches the TextView. init reads the action button model
 * for text and font, then sets alignment and left padding from the item's isLeftAligned flag.
 */
package ch.coop.mdls.supercard.cardsview.viewholder.list_item;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.model.ActionButtonModel;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;
import ch.coop.mdls.supercard.cardsview.util.ResourceUtil;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

/**
 * Adapter for views with items that have to be OnClick actions
 */
public class ActionButtonItemViewHolder extends BaseItemViewHolder {

    private TextView title;
    /**
     * This is initialized after the superclass constructor, so getContext() can resolve the action
     * button color.
     */
    private final FontStyleModel defaultTitleFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.action_button_text), 13f);

    public ActionButtonItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }

    @Override
    public void init(@NonNull ListItem item) {
        String titleStr = "";
        FontStyleModel titleFont = defaultTitleFont;
        if (item.getActionButtonModel() != null) {
            ActionButtonModel actionModel = item.getActionButtonModel();
            titleStr = actionModel.getTitle();
            titleFont = actionModel.getFontStyleOrDefault(defaultTitleFont);
        }
        // A null title from the model is shown as empty text.
        title.setText(titleStr == null ? "" : titleStr);
        ViewUtil.applyFont(title, titleFont);
        title.setGravity(item.isLeftAligned()? Gravity.NO_GRAVITY : Gravity.CENTER);
        // Only the left padding changes: 40dp when left-aligned and 15dp when centered, converted
        // to pixels. Top, right and bottom keep their current values.
        title.setPadding(ViewUtil.dpToPx(item.isLeftAligned() ? 40 : 15), title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
    }
}
