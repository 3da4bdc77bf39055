/*
 * Binds a row holding only a description. init sets the item's text and applies its text font
 * style, with a light size 13 default.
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

public class DescriptionItemViewHolder extends BaseItemViewHolder {

    private TextView description;
    /**
     * This is initialized after super(itemView), so getContext() returns the row's context for the
     * color lookup.
     */
    private final FontStyleModel defaultTextFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_light), 13f);

    public DescriptionItemViewHolder(View itemView) {
        super(itemView);
        description = itemView.findViewById(R.id.description);
    }

    @Override
    public void init(@NonNull ListItem item) {
        // Text and font are both reset on each bind, which suits recycled rows.
        description.setText(item.getText());
        ViewUtil.applyFont(description, item.getTextFontStyleOrDefault(defaultTextFont));
    }
}
