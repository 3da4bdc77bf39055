/*
 * Binds a row with a title, a description and an arrow image. The arrow tint is fixed once per
 * holder in the constructor from the color passed in. init rebinds the two texts and their fonts
 * for each item, handing dark size 14 and light size 13 defaults to the item's font lookups.
 */
package ch.coop.mdls.supercard.cardsview.viewholder.list_item;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;
import ch.coop.mdls.supercard.cardsview.util.ResourceUtil;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

/**
 * Adapter for list item that contains TITLE, DESCRIPTION and ARROW image
 */
public class ArrowItemViewHolder extends BaseItemViewHolder {

    private TextView title;
    private TextView description;
    private final FontStyleModel defaultTitleFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_dark), 14f);
    private final FontStyleModel defaultTextFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_light), 13f);

    public ArrowItemViewHolder(View itemView, @ColorInt int arrowFilterColor) {
        super(itemView);
        ImageView image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        // The tint is set here rather than in init because it comes from whoever creates the
        // holder and stays the same across every item bound to it.
        image.setColorFilter(arrowFilterColor);
    }

    @Override
    public void init(@NonNull ListItem item) {
        title.setText(item.getTitle());
        ViewUtil.applyFont(title, item.getTitleFontStyleOrDefault(defaultTitleFont));
        description.setText(item.getText());
        ViewUtil.applyFont(description, item.getTextFontStyleOrDefault(defaultTextFont));
    }
}
