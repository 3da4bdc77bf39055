/*
 * Binds a bulleted row: an image tinted once with the color given to the constructor, plus title
 * and description texts. init sets both texts and applies the item's title and text font styles,
 * handing dark size 14 and light size 13 defaults to those lookups.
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

public class BulletItemViewHolder extends BaseItemViewHolder {

    private TextView title;
    private TextView description;
    /**
     * This is built after super(itemView) has set the row view, which getContext() needs for the
     * color lookups.
     */
    private final FontStyleModel defaultTitleModel = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_dark), 14f);
    private final FontStyleModel defaultTextModel = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_light), 13f);

    public BulletItemViewHolder(View itemView, @ColorInt int color) {
        super(itemView);
        ImageView image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        // The bullet tint belongs to the holder, so rebinding it to another item keeps the same
        // color.
        image.setColorFilter(color);
    }

    @Override
    public void init(@NonNull ListItem item) {
        title.setText(item.getTitle());
        ViewUtil.applyFont(title, item.getTitleFontStyleOrDefault(defaultTitleModel));
        description.setText(item.getText());
        ViewUtil.applyFont(description,item.getTextFontStyleOrDefault(defaultTextModel));
    }
}
