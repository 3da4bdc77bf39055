/*
 * Callback a scene invokes when its animation ends, so callers can chain steps.
 */
package ch.coop.mdls.supercard;

public interface OnAnimationCompleted {
    void onAnimationCompleted();
}
