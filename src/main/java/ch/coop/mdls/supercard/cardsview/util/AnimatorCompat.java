package ch.coop.mdls.supercard.cardsview.util;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;

/**
 * @file AnimatorCompat.java
 * @brief Animator Compat to handle animator compatibility.
 */
public class AnimatorCompat {

    /**
     * @brief Listener for the update
     */
    public interface AnimatorCompatUpdateListener {
        /**
         * Will be called on update. Provide a value between 1 and 0.
         * @param value The progress
         */
        void onUpdate(float value);
    }

    /**
     * The inner value animator
     */
    private ValueAnimator valueAnimator;

    /**
     * The AnimatorCompatUpdateListener
     */
    private AnimatorCompatUpdateListener updateListener;

    /**
     * Constructor to generate an AnimatorCompat
     * @return The AnimatorCompat
     */
    public static AnimatorCompat provideAnimator() {
        // The constructor is private, so this factory is the only way to get an instance.
        return new AnimatorCompat();
    }

    /**
     * The normal constructor
     */
    private AnimatorCompat() {
        // The fraction runs from 0 to 1, which is the range handed to onUpdate.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
    }

    /**
     * set the duration of the animator
     * @param l The duration
     * @return The animator
     */
    public AnimatorCompat setDuration(long l) {
        valueAnimator.setDuration(l);
        return this;
    }

    /**
     * To start the animation.
     */
    public void start() {
        // Each start() call replaces the inner listener of an earlier start before starting.
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(12)
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();
                // The listener is read on every frame, so it can be set or replaced after start;
                // once cancel() clears it, later frames report nothing.
                if (updateListener != null) {
                    updateListener.onUpdate(value);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Set the animator update listener.
     * @param listenerCompat The listener
     * @return The animator
     */
    public AnimatorCompat setUpdateListener(AnimatorCompatUpdateListener listenerCompat) {
        this.updateListener = listenerCompat;
        return this;
    }

    /**
     * Cancel the animation and just remove the updateListener
     */
    public void cancel() {
        valueAnimator.cancel();
        // The listener is cleared after cancelling, so a reused instance stays silent until
        // setUpdateListener is called again.
        updateListener = null;
    }
}
