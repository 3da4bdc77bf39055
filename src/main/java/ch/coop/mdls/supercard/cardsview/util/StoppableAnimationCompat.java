/*
 * Wraps a 0→1 ValueAnimator with a stopped flag that gates the forwarding of callbacks to the
 * caller's listeners. Once stopped is set, updates, starts and ends are no longer passed on, while
 * a cancel is always forwarded. Stopped is set by stop() or by the first end or cancel, so each
 * instance runs only once. The configuration methods return this, so they can be chained before
 * start().
 */
package ch.coop.mdls.supercard.cardsview.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.View;

public class StoppableAnimationCompat {
    /**
     * Public so owners such as RotationAnimator can read it; set to true when the animation has
     * ended, been cancelled or been stopped.
     */
    public boolean stopped;
    private ValueAnimator animator;
    /**
     * True only between a forwarded start and the next end or cancel; it backs isAnimating().
     */
    private boolean animating;

    public StoppableAnimationCompat() {
        animator = ValueAnimator.ofFloat(0f, 1f);
    }

    public StoppableAnimationCompat addUpdateListener(@NonNull final ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames that still arrive after stop() are dropped and never reach the caller.
                if (!stopped) {
                    listener.onAnimationUpdate(animation);
                }
            }
        });
        return this;
    }

    public StoppableAnimationCompat addListener(final Animator.AnimatorListener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!stopped) {
                    animating = true;
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!stopped) {
                    listener.onAnimationEnd(animation);
                    animating = false;
                    stopped = true; // even if not immediately stopped after last animation
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Forwarded without checking stopped, because stop() sets the flag before calling
                // cancel(); otherwise the listener would never see the cancel that stop() caused.
                listener.onAnimationCancel(animation);
                animating = false;
                stopped = true; // even if not immediately stopped after last animation
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return this;
    }

    public boolean isAnimating() {
        return animating;
    }

    public StoppableAnimationCompat setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public StoppableAnimationCompat start() {
        animator.start();
        return this;
    }


    public StoppableAnimationCompat stop() {
        // Calling stop() again does nothing, and the same holds for an instance that has already
        // ended.
        if (!stopped) {
            // Set before cancel() because ValueAnimator.cancel also dispatches onAnimationEnd, and
            // the guarded end callback must skip it so the owner does not treat the cancel as a
            // normal end.
            stopped = true;
            if (animator != null) animator.cancel();
        }
        return this;
    }

    public StoppableAnimationCompat setTarget(View target) {
        animator.setTarget(target);
        return this;
    }
}
