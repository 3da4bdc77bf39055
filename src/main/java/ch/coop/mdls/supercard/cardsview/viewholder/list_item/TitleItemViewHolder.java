/*
 * Binds a title-only row. The constructor finds the title TextView, and init sets the item's title
 * and font style, with a dark size 17 default.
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

/**
 * ViewHolder for list item with TITLE only
 */
public class TitleItemViewHolder extends BaseItemViewHolder {

    /**
     * This field is package-private, so other classes in this package can reach the TextView
     * directly.
     */
    TextView title;
    /**
     * This is built after super(itemView), when getContext() can resolve the color.
     */
    private final FontStyleModel defaultTitleFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_dark), 17f);

    public TitleItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }

    @Override
    public void init(@NonNull ListItem item) {
        title.setText(item.getTitle());
        ViewUtil.applyFont(title, item.getTitleFontStyleOrDefault(defaultTitleFont));
    }
}
