/*
 * Binds a row that pairs an action button title with a description line and aligns the whole row
 * container. init fills the title from the item's action button model, and the description from
 * the item's own text and text font. It then sets gravity and left padding on the
 * holder_action_description container from isLeftAligned.
 */
package ch.coop.mdls.supercard.cardsview.viewholder.list_item;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;
import ch.coop.mdls.supercard.cardsview.util.ResourceUtil;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

/**
 * Adapter for view for list item that contains action button and description
 */
public class ActionDescriptionItemViewHolder extends BaseItemViewHolder {
    private TextView title;
    private TextView description;
    private LinearLayout root;

    /**
     * Both defaults are built after super(itemView), when getContext() can read the colors. The
     * title default is size 13 and the description default is size 10.
     */
    private final FontStyleModel defaultTitleFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.action_button_text), 13f);
    private final FontStyleModel defaultTextFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_light), 10f);


    public ActionDescriptionItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        root = itemView.findViewById(R.id.holder_action_description);
    }

    //region BaseItemViewHolder
    @Override
    public void init(@NonNull ListItem item) {
        //init title
        String titleStr = "";
        FontStyleModel titleFont = defaultTitleFont;
        if (item.getActionButtonModel() != null) {
            titleStr = item.getActionButtonModel().getTitle();
            titleFont = item.getActionButtonModel().getFontStyleOrDefault(defaultTitleFont);
        }
        // This guards against a null title coming from the model.
        title.setText(titleStr == null ? "" : titleStr);
        ViewUtil.applyFont(title, titleFont);

        //init description
        description.setText(item.getText());
        ViewUtil.applyFont(description, item.getTextFontStyleOrDefault(defaultTextFont));

        // Alignment is applied to the container rather than to the TextViews, so title and
        // description move together. Left-aligned rows get 40dp of left padding and centered ones
        // get 15dp; the other three sides keep their values.
        root.setGravity(item.isLeftAligned()? Gravity.NO_GRAVITY : Gravity.CENTER);
        root.setPadding(ViewUtil.dpToPx(item.isLeftAligned() ? 40 : 15), root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());

    }

    //endregion
}
