/*
 * Describes a card's movement between two ViewData snapshots and computes the snapshots in between
 * for a given progress. getProgressedData shapes the progress through the interpolator, then
 * blends top, bottom, left, right and alpha linearly. updateValueOnProgress applies that result to
 * a SingleCardView. getProgressFromTop maps a top position back to a progress value, and
 * moveCollapsed builds a new transition for a card shifted sideways. All fields are final, so an
 * instance never changes.
 */
package ch.coop.mdls.supercard.cardsview.model;

import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.interpolator.Interpolator;
import ch.coop.mdls.supercard.cardsview.interpolator.TransitionInterpolator;
import ch.coop.mdls.supercard.cardsview.views.cards.SingleCardView;

public class TransitionData {
    private final ViewData startData;
    private final ViewData endData;
    private final Interpolator interpolator;

    private TransitionData(ViewData startData, ViewData endData, Interpolator interpolator) {
        this.startData = startData;
        this.endData = endData;
        this.interpolator = interpolator;
    }

    public TransitionData(ViewData startData, ViewData endData) {
        this(startData, endData, new TransitionInterpolator());
    }

    public ViewData getStartData() {
        return startData;
    }

    public ViewData getEndData() {
        return endData;
    }

    public ViewData getProgressedData(float progress) {
        // The sign is dropped, so a progress of -0.3 is handled like 0.3.
        final float fullProgress = Math.abs(progress);

        float interpolatedProgress = interpolator.interpolateValue(fullProgress);

        return new ViewData(
                getProgressedParam(startData.getViewTop(), endData.getViewTop(), interpolatedProgress),
                getProgressedParam(startData.getViewBottom(), endData.getViewBottom(), interpolatedProgress),
                getProgressedParam(startData.getViewLeft(), endData.getViewLeft(), interpolatedProgress),
                getProgressedParam(startData.getViewRight(), endData.getViewRight(), interpolatedProgress),
                getProgressedParam(startData.getAlpha(), endData.getAlpha(), interpolatedProgress));

    }

    public void updateValueOnProgress(SingleCardView v, float progress) {
        ViewData progressedData = getProgressedData(progress);
        progressedData.applyToView(v);
    }

    /**
     * Uses the raw progress, neither interpolated nor made absolute, so it can differ from the top
     * that getProgressedData returns for the same value.
     */
    public int getViewTop(float progress) {
        return getProgressedParam(startData.getViewTop(), endData.getViewTop(), progress);
    }

    public float getProgressFromTop(int top) {
        float startTop = startData.getViewTop();

        // Example: with a start top of 100 and an end top of 300, a top of 200 gives 0.5. A top of
        // 500 gives 2, which becomes 1/2 = 0.5. A top on the far side of the start gives a
        // negative value, which is returned as is.
        float progress = ((top - startTop) / (endData.getViewTop() - startTop));

        // tops beyond the end position are mapped back into the 0..1 range
        if (progress > 1f) {
            progress = (1f / progress);
        }

        return progress;
    }

    private float getProgressedParam(float start, float end, float progress) {
        return start + (end - start) * progress;
    }

    private int getProgressedParam(int start, int end, float progress) {
        // The cast truncates toward zero. For example, blending 10 to 15 at 0.5 gives 12.5, which
        // becomes 12.
        return (int) (start + (end - start) * progress);
    }

    public TransitionData moveCollapsed(int verticalDY, int endMotionLeftCollapsed, int screenWidth) {
        // The end snapshot is the current end shifted horizontally by verticalDY, at full opacity.
        ViewData end = new ViewData(
                endData.getViewTop(),
                endData.getViewBottom(),
                endData.getViewLeft() + verticalDY,
                endData.getViewRight() + verticalDY,
                1.0f);

        float collapsedStepWidth = Constants.DISPLAY_WIDTH * Constants.MAX_CARD_SCALE + Constants.CARD_VIEW_GAP;
        // Scales the drag so that moving one full display width shifts the collapsed card by one
        // collapsed step, which is the scaled card width plus the gap.
        float positionMultiplier = collapsedStepWidth / Constants.DISPLAY_WIDTH;
        int collapsedMotionLeft = startData.getViewLeft() + Math.round(verticalDY * positionMultiplier);

        float leftDiff = Math.abs(collapsedMotionLeft - endMotionLeftCollapsed);
        float leftDiffPercent = leftDiff / screenWidth;
        // The scale falls linearly from MIN_CARD_SCALE + D_SCALE, when the card sits at
        // endMotionLeftCollapsed, to MIN_CARD_SCALE, when it is a full screen width away.
        float collapsedScale = Constants.MIN_CARD_SCALE + Constants.D_SCALE * (1 - leftDiffPercent);
        int collapsedHeight = (int) (Constants.CARD_VIEW_HEIGHT * collapsedScale);

        // Integer division centres the shrunken height inside the full card height.
        int top = (Constants.CARD_VIEW_HEIGHT - collapsedHeight) / 2;
        int bottom = top + collapsedHeight;

        int left = collapsedMotionLeft;
        // The width stays SCALED_WIDTH whatever the computed scale.
        int right = left + Constants.SCALED_WIDTH;

        float alphaPercent = (collapsedScale - Constants.MIN_CARD_SCALE) / (Constants.MAX_CARD_SCALE - Constants.MIN_CARD_SCALE);
        // Maps the scale to an alpha of 0.4 at MIN_CARD_SCALE and 1.0 at MAX_CARD_SCALE.
        float start_alpha = alphaPercent * 0.6f + 0.4f;

        ViewData start = new ViewData(top, bottom, left, right, start_alpha);

        return new TransitionData(start, end);
    }

    @Override
    public String toString() {
        return "TransitionData{" +
                "startData=" + startData +
                ", endData=" + endData +
                '}';
    }
}
