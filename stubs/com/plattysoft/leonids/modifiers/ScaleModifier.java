// Stand-in for the Leonids particle library (not served by any registry): scales each particle from
// one size to another between two of its ages.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem;

public class ScaleModifier implements ParticleModifier
{
	private final float initialValue, finalValue;
	private final long startMillis, endMillis;

	public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis)
	{
		this.initialValue = initialValue;
		this.finalValue = finalValue;
		this.startMillis = startMillis;
		this.endMillis = endMillis;
	}

	@Override
	public void apply(ParticleSystem.Particle particle, long milliseconds)
	{
		if (milliseconds <= startMillis) {
			particle.scale = initialValue;
		} else if (milliseconds >= endMillis) {
			particle.scale = finalValue;
		} else {
			particle.scale = initialValue + (finalValue - initialValue) * (milliseconds - startMillis) / (endMillis - startMillis);
		}
	}
}
