/*
 * Binds a dated list row made of four TextViews: date, title, description and number. The
 * constructor caches all four. init sets each one's text from the matching ListItem getter and
 * applies that field's font style, with a separate default for each field. Title and number share
 * the date_title_text color at size 14, while date and description use the light color at size 13.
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
 * Adapter for DateList item view
 */
public class DateItemViewHolder extends BaseItemViewHolder {

    private TextView date;
    private TextView title;
    private TextView description;
    private TextView number;

    /**
     * All four defaults are created after the superclass constructor, when getContext() can
     * resolve colors.
     */
    private final FontStyleModel titleDefaultFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.date_title_text), 14f);
    private final FontStyleModel textDefaultFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_light), 13f);
    private final FontStyleModel numberDefaultFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.date_title_text), 14f);
    private final FontStyleModel dateDefaultFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_light), 13f);


    public DateItemViewHolder(View itemView) {
        super(itemView);
        date = itemView.findViewById(R.id.date);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        number = itemView.findViewById(R.id.number);
    }

    @Override
    public void init(@NonNull ListItem item) {
        // Every field is written on each bind, so a recycled row keeps no text or font from the
        // previous item.
        date.setText(item.getDate());
        ViewUtil.applyFont(date, item.getDateFontStyleOrDefault(dateDefaultFont));
        title.setText(item.getTitle());
        ViewUtil.applyFont(title, item.getTitleFontStyleOrDefault(titleDefaultFont));
        description.setText(item.getText());
        ViewUtil.applyFont(description, item.getTextFontStyleOrDefault(textDefaultFont));
        number.setText(item.getNumber());
        ViewUtil.applyFont(number, item.getNumberFontStyleOrDefault(numberDefaultFont));
    }
}
