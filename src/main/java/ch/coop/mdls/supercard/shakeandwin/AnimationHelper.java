/*
 * A static helper that loads the scale-in animation resource and starts it on the given view.
 */
package ch.coop.mdls.supercard.shakeandwin;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ch.coop.mdls.supercard.R;

/**
 * Animations shared by the shake-and-win views.
 */
public class AnimationHelper {

    /**
     * Scales the view in; it is VISIBLE once the animation has ended.
     */
    public static void scaleInView(Context context, final View view) {
        // The resource is loaded on every call, so each view gets its own Animation instance and
        // listener.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only at the end, so the view keeps its earlier visibility
                // state while the animation runs.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
