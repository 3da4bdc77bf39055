/*
 * Declares a single float-to-float mapping that implementations supply.
 */
package ch.coop.mdls.supercard.cardsview.interpolator;

public interface Interpolator {
    float interpolateValue(float value);
}
