/*
 * Binds an info row with a title, a description and an email action text, then sets the row's
 * height to fit its content. init first fills the three TextViews and their fonts. It then
 * measures title and description at a width derived from the display width and the text holder's
 * margins, and adds fixed heights and margins. It takes the larger of that total and the image
 * height, and writes the result into the row's layout params.
 */
package ch.coop.mdls.supercard.cardsview.viewholder.list_item;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;
import ch.coop.mdls.supercard.cardsview.util.ResourceUtil;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

public class InfoItemViewHolder extends BaseItemViewHolder {

    private TextView title;
    private TextView description;
    public TextView emailText;

    private final FontStyleModel defaultTitleFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_dark), 17f);
    private final FontStyleModel defaultTextFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), R.color.item_text_light), 13f);
    private final FontStyleModel defaultActionTitleFont = new FontStyleModel("", ResourceUtil.getColorHex(getContext(), android.R.color.white), 12f);



    public InfoItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        emailText = itemView.findViewById(R.id.txt_email);
    }

    @Override
    public void init(@NonNull ListItem item) {
        title.setText(item.getTitle());
        ViewUtil.applyFont(title, item.getTitleFontStyleOrDefault(defaultTitleFont));
        description.setText(item.getText());
        ViewUtil.applyFont(description, item.getTextFontStyleOrDefault(defaultTextFont));

        String actionTitle = "";
        FontStyleModel actionTitleFont = defaultActionTitleFont;
        if (item.getActionButtonModel() != null) {
            actionTitle = item.getActionButtonModel().getTitle();
            actionTitleFont = item.getActionButtonModel().getFontStyleOrDefault(defaultActionTitleFont);
        }

        // An empty or null action title is shown as empty text.
        emailText.setText(TextUtils.isEmpty(actionTitle) ? "" : actionTitle);
        ViewUtil.applyFont(emailText, actionTitleFont);

        //Adjust item height if required
        View textHolder = itemView.findViewById(R.id.holder_text);
        ViewGroup.MarginLayoutParams txtLp = (ViewGroup.MarginLayoutParams) textHolder.getLayoutParams();

        // For example, a display width of 1080 with holder margins of 48 on each side gives a
        // measuring width of 984 pixels.
        int textWidth = Constants.DISPLAY_WIDTH - txtLp.leftMargin - txtLp.rightMargin;
        int textH = ViewUtil.measureHeight(title.getText(), title.getPaint(), textWidth) +
                ViewUtil.measureHeight(description.getText(), description.getPaint(), textWidth) +
                ((ViewGroup.MarginLayoutParams) description.getLayoutParams()).topMargin +
                emailText.getLayoutParams().height +
                ((ViewGroup.MarginLayoutParams) emailText.getLayoutParams()).topMargin;

        // The text block is never made shorter than the image. getHeight() is 0 before the image
        // has been laid out, and then the text height alone counts.
        int infoH = itemView.findViewById(R.id.image).getHeight();
        if (textH < infoH) textH = infoH;

        // For example, a text height of 246 and an image height of 300 give 300; adding 20 padding
        // at top and bottom sets the row height to 340.
        textH += itemView.getPaddingTop() + itemView.getPaddingBottom();
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.height = textH;
        itemView.setLayoutParams(lp);
    }
}
