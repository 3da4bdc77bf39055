/*
 * Binds a list item's action button title and font to a single TextView in a RecyclerView row. The
 * constructor looks up the view once, and init fills it each time a row is bound, using a dark
 * size 14 default font.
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

public class AccessoryViewHolder extends BaseItemViewHolder {

    private TextView title;
    /**
     * This is built after super(itemView) returns, so getContext() can already read the color from
     * the row view.
     */
    private final FontStyleModel defaultFontStyle = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_dark), 14f);

    //region Initialisation

    public AccessoryViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }

    //endregion

    //region BaseItemViewHolder
    @Override
    public void init(@NonNull ListItem item) {
        String titleStr = "";
        FontStyleModel font = defaultFontStyle;
        // Without an action button model, the title stays empty and the default font is applied.
        if (item.getActionButtonModel() != null) {
            titleStr = item.getActionButtonModel().getTitle();
            font = item.getActionButtonModel().getFontStyleOrDefault(defaultFontStyle);
        }
        title.setText(titleStr);
        ViewUtil.applyFont(title, font);
    }

    //endregion
}
