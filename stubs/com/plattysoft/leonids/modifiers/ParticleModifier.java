// Stand-in for the Leonids particle library (not served by any registry): changes a particle as it
// ages.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem;

public interface ParticleModifier
{
	/** Applies the change for a particle of this age (ms). */
	void apply(ParticleSystem.Particle particle, long milliseconds);
}
