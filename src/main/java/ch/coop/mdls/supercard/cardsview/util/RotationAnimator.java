/*
 * Drives a repeating shake for a CardHolderLayoutManager by writing the public angle field and
 * then calling rotateViews on each animation frame. Each 200 ms cycle is a one-shot
 * StoppableAnimationCompat whose end starts the next cycle, so the shake repeats until stop() or a
 * new animate() cancels it. A cancel starts a separate 200 ms settle animator that eases angle
 * from its last value toward zero. The layout manager is held weakly, and every frame skips the
 * work once it has been collected.
 */
package ch.coop.mdls.supercard.cardsview.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import ch.coop.mdls.supercard.cardsview.layoutmanager.CardHolderLayoutManager;

import java.lang.ref.WeakReference;

public class RotationAnimator {

    /**
     * Written by the update listeners just before each rotateViews call; during a shake it stays
     * within -0.75 to 0.75, and stop() resets it to 0.
     */
    public float angle;
    // each animation cycle is chained to the next one in onAnimationEnd
    private StoppableAnimationCompat animator;
    /**
     * Held weakly so this animator does not keep the layout manager alive; each use null-checks
     * the result of get().
     */
    private WeakReference<RecyclerView.LayoutManager> layoutRef;

    /**
     * With the division by 2.0 in the frame formula, this gives exactly one full sine period per
     * 200 ms cycle.
     */
    private static final double NUM_SHAKES = 2;
    private static final double TWO_PI = Math.PI * 2;

    public RotationAnimator(RecyclerView.LayoutManager layout) {
        layoutRef = new WeakReference<>(layout);
    }

    /**
     * Starts the shaking rotation, replacing a running one
     */
    public void animate() {
        // If the old cycle had started, cancelling it runs its onAnimationCancel, which assigns
        // and starts a settle animator; the next line then replaces that reference with the new
        // cycle.
        if (animator != null) animator.stop();
        animator = createAnimator().start();
    }

    public boolean isAnimating() {
        return animator != null && animator.isAnimating();
    }

    StoppableAnimationCompat createAnimator() {
        return new StoppableAnimationCompat()
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        CardHolderLayoutManager lm = (CardHolderLayoutManager) getLayout();
                        if (lm != null) {
                            float animatedFraction = animation.getAnimatedFraction();
                            // The argument reduces to 2π·fraction, so fraction 0.25 gives -0.75,
                            // 0.5 gives 0, 0.75 gives 0.75 and 1 returns to 0.
                            angle = (float)(-(0.75) * Math.sin(TWO_PI * animatedFraction * NUM_SHAKES / 2.0f));
                            lm.rotateViews();
                        }
                    }
                })
                .addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reads the wrapper now held in the field; only a cycle that ends
                        // naturally chains a fresh one, which keeps the shake looping.
                        if (!animator.stopped) {
                            animator = createAnimator().start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // The current angle is captured so the settle animation interpolates from
                        // where the shake was interrupted.
                        final float prevAngle = angle;
                        animator = new StoppableAnimationCompat()
                                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        CardHolderLayoutManager lm = (CardHolderLayoutManager) getLayout();
                                        if (lm != null) {
                                            float animatedFraction = animation.getAnimatedFraction();
                                            // For example, prevAngle 0.6 at fraction 0.5 gives 0.3
                                            // for this rotateViews call.
                                            angle = prevAngle * (1 - animatedFraction);
                                            lm.rotateViews();
                                            // Angle is then forced back to 0 and rotateViews runs
                                            // again in the same frame, so each settle frame leaves
                                            // the views at zero rotation.
                                            angle = 0;
                                            lm.rotateViews();
                                        }
                                    }
                                })
                                .setDuration(200)
                                .start();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .setDuration(200);
    }

    @Nullable
    private RecyclerView.LayoutManager getLayout() {
        return layoutRef.get();
    }

    /**
     * Cancels the current cycle, which also triggers the settle animator through its cancel
     * callback, then resets angle and the rotation at once; the settle animator's later frames can
     * still write angle.
     */
    public void stop() {
        if (animator != null) {
            animator.stop();
        }
        angle = 0;
        CardHolderLayoutManager lm = (CardHolderLayoutManager) getLayout();
        if (lm != null) {
            lm.rotateViews();
        }
    }
}
