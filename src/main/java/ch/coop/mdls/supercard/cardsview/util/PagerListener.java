/*
 * A touch listener that also receives fling velocities together with a motion edge value.
 */
package ch.coop.mdls.supercard.cardsview.util;

import android.view.View;

public interface PagerListener extends View.OnTouchListener {
    void onFling(float velocityX, float velocityY, int motionEdge);
}
