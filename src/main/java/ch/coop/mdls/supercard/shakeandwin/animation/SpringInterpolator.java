/*
 * Maps input t to 1 - e^(-t / amplitude) * cos(2π * frequency * t). Amplitude sets the decay and
 * frequency the number of oscillations.
 */
package ch.coop.mdls.supercard.shakeandwin.animation;

import android.view.animation.Interpolator;

/**
 * A spring: from 0 the value overshoots 1 and swings around it, the swing decaying until it rests
 * at 1. The amplitude is the decay time (a larger one swings longer and wider), the frequency the
 * number of swings over the animation. Without an amplitude the value simply follows the input.
 */
public class SpringInterpolator implements Interpolator {

    private final float mAmplitude;
    private final float mFrequency;

    public SpringInterpolator(float amplitude, float frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        // A zero or negative amplitude returns the input unchanged, which also avoids dividing by
        // zero.
        if (mAmplitude <= 0) {
            return input;
        }
        // With amplitude 0.2 and frequency 1, t = 0.5 gives 1 - e^-2.5 * cos(π) ≈ 1.08, an
        // overshoot. At t = 0 the result is 0.
        return (float) (1 - Math.exp(-input / mAmplitude) * Math.cos(2 * Math.PI * mFrequency * input));
    }
}
