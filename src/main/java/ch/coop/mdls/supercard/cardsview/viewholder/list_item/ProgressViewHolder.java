/*
 * Binds a row with a title, a description and a ProgressView. init sets both texts and fonts from
 * the item. It then parses the item's progress color string and passes the progress value and
 * color to the ProgressView.
 */
package ch.coop.mdls.supercard.cardsview.viewholder.list_item;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;
import ch.coop.mdls.supercard.cardsview.util.ResourceUtil;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;
import ch.coop.mdls.supercard.cardsview.views.cards.ProgressView;

public class ProgressViewHolder extends BaseItemViewHolder {

    private TextView title;
    private TextView description;
    private ProgressView progressView;

    private final FontStyleModel defaultTitleFontStyle = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_dark), 14f);
    /**
     * The defaults are created after the superclass constructor, so getContext() is available for
     * the color lookups.
     */
    private final FontStyleModel defaultTextFontStyle = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_light), 13f);

    //region Initialisation

    public ProgressViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        progressView = itemView.findViewById(R.id.progress);
    }
    //endregion

    //region BaseItemViewHolder
    @Override
    public void init(@NonNull ListItem item) {
        title.setText(item.getTitle());
        ViewUtil.applyFont(title, item.getTitleFontStyleOrDefault(defaultTitleFontStyle));
        description.setText(item.getText());
        ViewUtil.applyFont(description, item.getTextFontStyleOrDefault(defaultTextFontStyle));

        // White is kept whenever parsing throws, for example on a null or unrecognized color
        // string, so a bad color string does not stop the row from binding.
        int color = Color.WHITE;
        try {
            color = Color.parseColor(item.getProgressColor());
        } catch (Exception e) {
        }
        // The progress value is passed exactly as the item returns it, together with the parsed or
        // white color.
        progressView.setProgress(item.getProgress(), color);
    }

    //endregion
}
