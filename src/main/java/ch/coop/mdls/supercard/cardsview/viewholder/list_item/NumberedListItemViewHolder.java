/*
 * Binds a numbered list row: title, description and a number label. The constructor caches the
 * three TextViews. init sets each text from the item and applies that field's font style, with
 * defaults of dark size 14 for the title, light size 13 for the description, and arrow_color at
 * size 14 for the number.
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

public class NumberedListItemViewHolder extends BaseItemViewHolder {

    private TextView title;
    private TextView description;
    private TextView number;

    private final FontStyleModel defaultTitleFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_dark), 14f);
    private final FontStyleModel defaultTextFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_light), 13f);
    /**
     * Like the other defaults, this is built after super(itemView), so getContext() can read the
     * color.
     */
    private final FontStyleModel defaultNumberFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.arrow_color), 14f);

    public NumberedListItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        number = itemView.findViewById(R.id.number);
    }

    @Override
    public void init(@NonNull ListItem item) {
        title.setText(item.getTitle());
        ViewUtil.applyFont(title, item.getTitleFontStyleOrDefault(defaultTitleFont));
        description.setText(item.getText());
        ViewUtil.applyFont(description, item.getTextFontStyleOrDefault(defaultTextFont));
        // The number text comes from the item's getNumber as it is, not from the row's position in
        // the list.
        number.setText(item.getNumber());
        ViewUtil.applyFont(number, item.getNumberFontStyleOrDefault(defaultNumberFont));
    }
}
