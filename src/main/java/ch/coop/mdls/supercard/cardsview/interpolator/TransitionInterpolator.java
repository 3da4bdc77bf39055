/*
 * Identity mapping: it returns its input unchanged, so 0.3 maps to 0.3.
 */
package ch.coop.mdls.supercard.cardsview.interpolator;

public class TransitionInterpolator implements Interpolator {
    @Override
    public float interpolateValue(float value) {
        return value;
    }
}
