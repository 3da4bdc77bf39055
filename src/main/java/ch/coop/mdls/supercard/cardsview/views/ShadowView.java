/*
 * Paints a vertical gradient from the set colour down to the same hue at zero alpha. Every
 * setColor builds a fresh GradientDrawable as the background.
 */
package ch.coop.mdls.supercard.cardsview.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

/**
 * A thin drop shadow: the colour fading to transparent downward.
 */
public class ShadowView extends View {

    private static final int HEIGHT = ViewUtil.dpToPx(6);
    /**
     * The default is black with an alpha of 0x40 out of 0xFF.
     */
    private int color = 0x40000000;

    public ShadowView(Context context) {
        super(context);
        // Created in code, it fills the parent's width at 6 dp height. When inflated from XML, its
        // layout attributes decide the size.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, HEIGHT));
        updateBackground();
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    public void setColor(int color) {
        this.color = color;
        updateBackground();
    }

    private void updateBackground() {
        // Masking with 0x00FFFFFF keeps the RGB bits and clears the alpha byte, so the gradient
        // ends fully transparent in the same hue.
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { color, color & 0x00FFFFFF }));
    }
}
