/*
 * Holds a snapshot of a card's four edges and its alpha, taken either from explicit values or from
 * a SingleCardView, and refreshed in place through updateData. getCenter and isOnScreen derive
 * geometry from the stored edges alone. applyToView writes back only the alpha, so the edges serve
 * as layout input for other code and never reposition a view here.
 */
package ch.coop.mdls.supercard.cardsview.model;

import android.graphics.Point;

import ch.coop.mdls.supercard.cardsview.views.cards.SingleCardView;

public class ViewData {

    private int viewTop;
    private int viewBottom;
    private int viewLeft;
    private int viewRight;
    private float alpha;

    public ViewData(int viewTop, int viewBottom, int viewLeft, int viewRight, float alpha) {
        this.viewTop = viewTop;
        this.viewBottom = viewBottom;
        this.viewLeft = viewLeft;
        this.viewRight = viewRight;
        this.alpha = alpha;
    }

    public ViewData(SingleCardView v) {
        this.viewTop = v.getTop();
        this.viewBottom = v.getBottom();
        this.viewLeft = v.getLeft();
        this.viewRight = v.getRight();
        this.alpha = v.getAlpha();
    }

    /**
     * The parameter order here is left, top, right, bottom, which differs from the constructor's
     * top, bottom, left, right, so callers must match each signature separately.
     */
    public void updateData(int viewLeft, int viewTop, int viewRight, int viewBottom, float viewAlpha) {
        this.viewTop = viewTop;
        this.viewBottom = viewBottom;
        this.viewLeft = viewLeft;
        this.viewRight = viewRight;
        this.alpha = viewAlpha;
    }

    public void updateData(SingleCardView view) {
        this.viewTop = view.getTop();
        this.viewBottom = view.getBottom();
        this.viewLeft = view.getLeft();
        this.viewRight = view.getRight();
        this.alpha = view.getAlpha();
    }

    @Override
    public String toString() {
        return "ViewData{" +
                "viewTop=" + viewTop +
                ", viewBottom=" + viewBottom +
                ", viewLeft=" + viewLeft +
                ", viewRight=" + viewRight +
                ", alpha=" + alpha +
                '}';
    }

    public int getViewTop() {
        return viewTop;
    }

    public int getViewBottom() {
        return viewBottom;
    }

    public int getViewLeft() {
        return viewLeft;
    }

    public int getViewRight() {
        return viewRight;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Uses integer division, so odd sizes round toward the top-left: left 10 and right 21 give dcx
     * 5 and a center x of 15.
     */
    public Point getCenter() {
        int dcx = (getViewRight() - getViewLeft()) / 2;
        int dcy = (getViewBottom() - getViewTop()) / 2;
        return new Point(getViewLeft() + dcx, getViewTop() + dcy);
    }

    /**
     * Only alpha is transferred; the stored edges are not applied to the view.
     */
    public void applyToView(SingleCardView v) {
        v.updateAlpha(alpha);
    }

    /**
     * All comparisons are strict, so a view whose right edge is exactly 0, or whose top equals
     * viewHeight, counts as off screen; for width 1080, left -50 and right 10 count as on screen.
     */
    public boolean isOnScreen(int viewWidth, int viewHeight) {
        return viewRight > 0 && viewLeft < viewWidth &&
                viewBottom > 0 && viewTop < viewHeight;
    }
}
