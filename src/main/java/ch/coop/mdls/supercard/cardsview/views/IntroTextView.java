/*
 * Shows one intro page as a subtitle, a title and a description, inflated from a layout into this
 * frame. setData copies each text from the page model. It styles each text with the model's own
 * font, or with a default grey subtitle, blue title or black description when the model gives
 * none.
 */
package ch.coop.mdls.supercard.cardsview.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.IntroPageModel;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

/**
 * Simple TextView for implementing the Intro Pages
 */
public class IntroTextView extends FrameLayout {
    private TextView subtitleText, titleText, descriptionText;

    /**
     * Fallback styles handed to the model's OrDefault getters. Each is built once per view and
     * reused on every setData call.
     */
    private final FontStyleModel defaultSubtitleFont = new FontStyleModel("" , "#8C8C8C", 13);
    private final FontStyleModel defaultTitleFont = new FontStyleModel("", "#0064B4", 17);
    private final FontStyleModel defaultDescriptionFont = new FontStyleModel("", "#000000", 14);

    public IntroTextView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this frame puts the inflated views inside it, so the findViewById calls
        // below can find them. init must run before setData.
        LayoutInflater.from(context).inflate(R.layout.view_intro_text, this, true);
        subtitleText = findViewById(R.id.txt_subtitle);
        titleText = findViewById(R.id.txt_title);
        descriptionText = findViewById(R.id.txt_description);
    }

    /**
     * Expects a non-null model. Each text is set first and its font applied after.
     */
    public void setData(IntroPageModel pageModel) {
        subtitleText.setText(pageModel.getSubtitle());
        ViewUtil.applyFont(subtitleText, pageModel.getSubtitleFontStyleOrDefault(defaultSubtitleFont));
        titleText.setText(pageModel.getTitle());
        ViewUtil.applyFont(titleText, pageModel.getTitleFontStyleOrDefault(defaultTitleFont));
        descriptionText.setText(pageModel.getDescription());
        ViewUtil.applyFont(descriptionText, pageModel.getDescriptionFontStyleOrDefault(defaultDescriptionFont));
    }
}
