/*
 * Binds a list item's title and text to two text views. Each view gets the item's own font style
 * when the item has one, and otherwise a default: a dark title at size 14 and light text at size
 * 13.
 */
package ch.coop.mdls.supercard.cardsview.viewholder.list_item;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;
import ch.coop.mdls.supercard.cardsview.util.ResourceUtil;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

/**
 * Adapter for a title with its text: stacked (vertical) or in two columns, the text then aligned
 * to the right.
 */
public class TwoItemViewHolder extends BaseItemViewHolder {

    private TextView title;
    private TextView description;

    /**
     * These defaults are field initialisers, so they run after super(itemView) and can use
     * getContext from the base holder. They are used only when the item carries no matching font
     * style.
     */
    private final FontStyleModel titleDefaultFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_dark), 14f);
    private final FontStyleModel textDefaultFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_light), 13f);

    public TwoItemViewHolder(View itemView, boolean vertical) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        // Alignment is set once per holder from the constructor's flag, not on each init. A
        // recycled holder keeps the alignment it was created with.
        description.setGravity(vertical ? Gravity.START : Gravity.END);
    }

    @Override
    public void init(@NonNull ListItem item) {
        title.setText(item.getTitle());
        ViewUtil.applyFont(title, item.getTitleFontStyleOrDefault(titleDefaultFont));
        description.setText(item.getText());
        ViewUtil.applyFont(description, item.getTextFontStyleOrDefault(textDefaultFont));
    }
}
