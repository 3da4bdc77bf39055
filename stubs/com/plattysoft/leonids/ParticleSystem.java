// Stand-in for the Leonids particle library (not served by any registry): particles of a drawable,
// emitted from the centre of a view into a parent view, where they move, turn, scale and fade for
// their time to live; the system then removes what it added.
package com.plattysoft.leonids;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem
{
	/** One particle's state at the time it is drawn. */
	public static class Particle
	{
		final long bornAt;
		final float startX, startY, speedX, speedY, startRotation;
		public float scale = 1f;

		Particle(long bornAt, float startX, float startY, float speedX, float speedY, float startRotation)
		{
			this.bornAt = bornAt;
			this.startX = startX;
			this.startY = startY;
			this.speedX = speedX;
			this.speedY = speedY;
			this.startRotation = startRotation;
		}
	}

	private final ViewGroup parentView;
	private final int maxParticles;
	private final Drawable drawable;
	private final long timeToLive;
	private final List<ParticleModifier> modifiers = new ArrayList<>();
	private final Random random = new Random();
	private float speedMinX, speedMaxX, speedMinY, speedMaxY;
	private float accelerationX, accelerationY;
	private int minAngle, maxAngle;
	private float rotationSpeed;
	private long fadeOutMillis;

	public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive)
	{
		this.parentView = parentView;
		this.maxParticles = maxParticles;
		this.drawable = drawable;
		this.timeToLive = timeToLive;
	}

	/** Speeds in px per ms. */
	public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY)
	{
		this.speedMinX = speedMinX;
		this.speedMaxX = speedMaxX;
		this.speedMinY = speedMinY;
		this.speedMaxY = speedMaxY;
		return this;
	}

	/** px per ms², along the angle in degrees (0 is right, 90 down). */
	public ParticleSystem setAcceleration(float acceleration, int angle)
	{
		accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
		accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
		return this;
	}

	public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle)
	{
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;
		return this;
	}

	/** Degrees per second. */
	public ParticleSystem setRotationSpeed(float rotationSpeed)
	{
		this.rotationSpeed = rotationSpeed;
		return this;
	}

	/** Each particle fades out over the last milliseconds of its life. */
	public ParticleSystem setFadeOut(long fadeOutMillis)
	{
		this.fadeOutMillis = fadeOutMillis;
		return this;
	}

	public ParticleSystem addModifier(ParticleModifier modifier)
	{
		modifiers.add(modifier);
		return this;
	}

	/** Emits from the centre of the emitter, starting now, for emittingTime ms. */
	public void emit(View emitter, int particlesPerSecond, int emittingTime)
	{
		int[] parentAt = new int[2];
		int[] emitterAt = new int[2];
		parentView.getLocationInWindow(parentAt);
		emitter.getLocationInWindow(emitterAt);
		float x = emitterAt[0] - parentAt[0] + emitter.getWidth() / 2f;
		float y = emitterAt[1] - parentAt[1] + emitter.getHeight() / 2f;
		parentView.addView(new Field(x, y, particlesPerSecond, emittingTime),
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private float between(float min, float max)
	{
		return min + random.nextFloat() * (max - min);
	}

	/** The view the particles are drawn in, above the parent's other children. */
	private class Field extends View
	{
		private final float x, y;
		private final int particlesPerSecond, emittingTime;
		private final long startedAt = AnimationUtils.currentAnimationTimeMillis();
		private final List<Particle> alive = new ArrayList<>();
		private int emitted;

		Field(float x, float y, int particlesPerSecond, int emittingTime)
		{
			super(parentView.getContext());
			this.x = x;
			this.y = y;
			this.particlesPerSecond = particlesPerSecond;
			this.emittingTime = emittingTime;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			long now = AnimationUtils.currentAnimationTimeMillis();
			long time = now - startedAt;
			if (time > emittingTime + timeToLive) {
				post(() -> parentView.removeView(this));
				return;
			}
			for (Iterator<Particle> it = alive.iterator(); it.hasNext();) {
				if (now - it.next().bornAt > timeToLive) {
					it.remove();
				}
			}
			int due = (int) (Math.min(time, emittingTime) * particlesPerSecond / 1000);
			for (; emitted < due; emitted++) {
				if (alive.size() < maxParticles) {
					alive.add(new Particle(now, x, y, between(speedMinX, speedMaxX), between(speedMinY, speedMaxY),
						between(minAngle, maxAngle)));
				}
			}
			for (Particle particle : alive) {
				draw(canvas, particle, now - particle.bornAt);
			}
			postInvalidateOnAnimation();
		}

		private void draw(Canvas canvas, Particle particle, long age)
		{
			for (ParticleModifier modifier : modifiers) {
				modifier.apply(particle, age);
			}
			float px = particle.startX + particle.speedX * age + accelerationX * age * age / 2;
			float py = particle.startY + particle.speedY * age + accelerationY * age * age / 2;
			long left = timeToLive - age;
			float alpha = fadeOutMillis > 0 && left < fadeOutMillis ? (float) left / fadeOutMillis : 1f;
			int halfWidth = drawable.getIntrinsicWidth() / 2;
			int halfHeight = drawable.getIntrinsicHeight() / 2;
			canvas.save();
			canvas.translate(px, py);
			canvas.rotate(particle.startRotation + rotationSpeed * age / 1000f);
			canvas.scale(particle.scale, particle.scale);
			drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
			drawable.setAlpha(Math.round(alpha * 255));
			drawable.draw(canvas);
			canvas.restore();
		}
	}
}
