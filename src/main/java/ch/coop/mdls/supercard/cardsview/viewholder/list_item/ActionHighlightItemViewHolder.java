/*
 * Renders a highlighted action row: one TextView showing the item's action button title, with a
 * white size 16 default font. The constructor finds the view once, and init rebinds text and font
 * on each call.
 */
package ch.coop.mdls.supercard.cardsview.viewholder.list_item;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;
import ch.coop.mdls.supercard.cardsview.util.ResourceUtil;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

public class ActionHighlightItemViewHolder extends BaseItemViewHolder {

    public TextView title;
    /**
     * This is created after the superclass constructor sets itemView, so the white color can be
     * resolved from its context.
     */
    private final FontStyleModel defaultTitleFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), android.R.color.white), 16f);

    public ActionHighlightItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }

    //region BaseItemViewHolder
    @Override
    public void init(@NonNull ListItem item) {
        String titleStr = "";
        FontStyleModel font = defaultTitleFont;
        // Items without an action button model show empty text and the default font.
        if (item.getActionButtonModel() != null) {
            titleStr = item.getActionButtonModel().getTitle();
            font = item.getActionButtonModel().getFontStyleOrDefault(defaultTitleFont);
        }
        title.setText(titleStr);
        ViewUtil.applyFont(title, font);
    }

    //endregion
}
