/*
 * Plays a one-shot confetti burst over a host ViewGroup using the Leonids particle library.
 * start() first builds six recolored, shrunk bitmap drawables through createColoredDrawable. It
 * then starts six particle systems, one per color. All six share the same acceleration, rotation,
 * fade and scale settings and differ only in their speed ranges and particle counts. Each system
 * is created, configured and set emitting in one chain, and no reference to it is kept, so every
 * start() call adds another full burst on top of any that is still running.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import ch.coop.mdls.supercard.R;

import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ParticleModifier;
import com.plattysoft.leonids.modifiers.ScaleModifier;

public class ParticipationConfettiView {
    private Context mContext;
    private ViewGroup mParentView;   // Parent on which particles are added

    public ParticipationConfettiView(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
    }

    public void start() {
        // Initial amount of particles
        int initialParticleCount = 400;

        // Time to live for one particle
        long particleTimeToLiveMs = 30 * 1000;

        // Initial speed of particles and variation of that parameter
        float initialSpeed = 1.25f;

        // Acceleration and acceleration direction in degree
        float particleAcceleration = 0.0003f;
        // Leonids resolves the direction angle with cosine and sine against screen axes, so 90
        // degrees points along positive y, which is downwards on Android. The small 0.0003 pull
        // bends the mostly upward launch into a slow fall.
        int particleAccelerationDirectionDegree = 90;

        // Particles rotation
        int initialParticleRotationMinDeg = 0;
        int initialParticleRotationMaxDeg = 360;
        // Every particle starts at a random angle anywhere in 0 to 360 and then spins at a
        // constant 120 degrees per second. Over the 30 s lifetime that adds up to 3600 degrees,
        // which is ten full turns.
        int particleRotationVelocityDegPerSecond = 120;

        // Particle fade duration
        long particleFadeOutDurationMs = 20 * 1000;

         // Emitting rate
        int particleEmittingRate = 200;
        // Each system emits 200 particles per second for 1000 ms, about 200 particles per color,
        // which is half of the 400 each system allocates. The emitter position and the drawing
        // parent both come from mParentView. With a 30 s life and a 20 s fade, each particle stays
        // opaque for 10 s and then fades out over its last 20 s.
        int particleEmittingTime = 1000;

        // All particles get the same scale and scale animation
        float particleSize = 0.1f;
        // Each particle grows from 60% to full size during its first 100 ms, which gives a quick
        // pop. The same modifier instance is added to all six systems. The 0.1 size is not applied
        // by the library; it is baked once into the bitmaps by createColoredDrawable.
        ParticleModifier scaleModifier = new ScaleModifier(0.6f, 1f, 0, 100);

        // Create by changing the color of a bitmap
        int colorYellow = Color.parseColor("#f8fbd9");
        // The six colors pair with two shapes: confetti1 is recolored four times and confetti2
        // twice. Each call returns its own recolored bitmap copy, so reusing one resource for
        // several colors does not mix them.
        int colorBlue = Color.parseColor("#b8b6f8");
        int colorRed = Color.parseColor("#f0c7fd");
        int colorGreen = Color.parseColor("#bef3c4");
        int colorWhite = Color.parseColor("#ffffff");
        int colorPink = Color.parseColor("#e489a8");

        // Data source for particle image
        Resources resources = mContext.getResources();

        // Yellow confetti (ellipse)
        Drawable dYellowConfetti = resources.getDrawable(R.drawable.confetti1);
        // createColoredDrawable casts to BitmapDrawable, so these resources must be bitmap images.
        // A vector or shape drawable would throw ClassCastException here.
        dYellowConfetti = createColoredDrawable(dYellowConfetti, colorYellow, particleSize, resources);

        // Blue confetti (triangle)
        Drawable dBlueConfetti = resources.getDrawable(R.drawable.confetti2);
        dBlueConfetti = createColoredDrawable(dBlueConfetti,  colorBlue, particleSize, resources);

        // Red confetti (ellipse)
        Drawable dRedConfetti = resources.getDrawable(R.drawable.confetti1);
        dRedConfetti = createColoredDrawable(dRedConfetti,  colorRed, particleSize, resources);

        // Green confetti (triangle)
        Drawable dGreenConfetti = resources.getDrawable(R.drawable.confetti2);
        dGreenConfetti = createColoredDrawable(dGreenConfetti,  colorGreen, particleSize, resources);

        // White confetti (ellipse)
        Drawable dWhiteConfetti = resources.getDrawable(R.drawable.confetti1);
        dWhiteConfetti = createColoredDrawable(dWhiteConfetti,  colorWhite, particleSize, resources);

        // Pink confetti (ellipse)
        Drawable dPinkConfetti = resources.getDrawable(R.drawable.confetti1);
        // In the systems started next, x speed ranges from -k to +k and y from about -1.6k to +k,
        // each times initialSpeed. For yellow, k = 0.3 gives x in -0.375..0.375 and y in
        // -0.625..0.375, so most particles launch upward and spread sideways. Later systems use
        // smaller k values down to 0.21 and form slower layers. White and pink also cut their pool
        // and rate: white gets 400 * 0.5 = 200 particles at 100 per second, and pink gets 320 at
        // 160 per second.
        dPinkConfetti = createColoredDrawable(dPinkConfetti,  colorPink, particleSize, resources);

        // ---------------------------------------------------
        // Create particle systems

        // Yellow confetti
        new ParticleSystem(mParentView, initialParticleCount, dYellowConfetti, particleTimeToLiveMs)
                .setSpeedByComponentsRange(-0.3f * initialSpeed, 0.3f * initialSpeed, -0.5f * initialSpeed, 0.3f * initialSpeed).
                setAcceleration(particleAcceleration, particleAccelerationDirectionDegree).
                setInitialRotationRange(initialParticleRotationMinDeg, initialParticleRotationMaxDeg).
                setRotationSpeed(particleRotationVelocityDegPerSecond).
                setFadeOut(particleFadeOutDurationMs).
                addModifier(scaleModifier).
                emit(mParentView, particleEmittingRate, particleEmittingTime);

        // Blue confetti
        new ParticleSystem(mParentView, initialParticleCount, dBlueConfetti, particleTimeToLiveMs)
                .setSpeedByComponentsRange(-0.27f * initialSpeed, 0.27f * initialSpeed, -0.45f * initialSpeed, 0.27f * initialSpeed).
                setAcceleration(particleAcceleration, particleAccelerationDirectionDegree).
                setInitialRotationRange(initialParticleRotationMinDeg, initialParticleRotationMaxDeg).
                setRotationSpeed(particleRotationVelocityDegPerSecond).
                setFadeOut(particleFadeOutDurationMs).
                addModifier(scaleModifier).
                emit(mParentView, particleEmittingRate, particleEmittingTime);

        // Red confetti
        new ParticleSystem(mParentView, initialParticleCount, dRedConfetti, particleTimeToLiveMs)
                .setSpeedByComponentsRange(-0.24f * initialSpeed, 0.24f * initialSpeed, -0.4f * initialSpeed, 0.24f * initialSpeed).
                setAcceleration(particleAcceleration, particleAccelerationDirectionDegree).
                setInitialRotationRange(initialParticleRotationMinDeg, initialParticleRotationMaxDeg).
                setRotationSpeed(particleRotationVelocityDegPerSecond).
                setFadeOut(particleFadeOutDurationMs).
                addModifier(scaleModifier).
                emit(mParentView, particleEmittingRate, particleEmittingTime);

        // Green confetti
        new ParticleSystem(mParentView, initialParticleCount, dGreenConfetti, particleTimeToLiveMs)
                .setSpeedByComponentsRange(-0.21f * initialSpeed, 0.21f * initialSpeed, -0.35f * initialSpeed, 0.21f * initialSpeed).
                setAcceleration(particleAcceleration, particleAccelerationDirectionDegree).
                setInitialRotationRange(initialParticleRotationMinDeg, initialParticleRotationMaxDeg).
                setRotationSpeed(particleRotationVelocityDegPerSecond).
                setFadeOut(particleFadeOutDurationMs).
                addModifier(scaleModifier).
                emit(mParentView, particleEmittingRate, particleEmittingTime);

        // White confetti
        new ParticleSystem(mParentView, (int)(initialParticleCount * 0.5), dWhiteConfetti, particleTimeToLiveMs)
                .setSpeedByComponentsRange(-0.26f * initialSpeed, 0.26f * initialSpeed, -0.42f * initialSpeed, 0.24f * initialSpeed).
                setAcceleration(particleAcceleration, particleAccelerationDirectionDegree).
                setInitialRotationRange(initialParticleRotationMinDeg, initialParticleRotationMaxDeg).
                setRotationSpeed(particleRotationVelocityDegPerSecond).
                setFadeOut(particleFadeOutDurationMs).
                addModifier(scaleModifier).
                emit(mParentView, (int)(particleEmittingRate * 0.5), particleEmittingTime);

        // Pink confetti
        new ParticleSystem(mParentView, (int)(initialParticleCount * 0.8), dPinkConfetti, particleTimeToLiveMs)
                .setSpeedByComponentsRange(-0.22f * initialSpeed, 0.22f * initialSpeed, -0.37f * initialSpeed, 0.22f * initialSpeed).
                setAcceleration(particleAcceleration, particleAccelerationDirectionDegree).
                setInitialRotationRange(initialParticleRotationMinDeg, initialParticleRotationMaxDeg).
                setRotationSpeed(particleRotationVelocityDegPerSecond).
                setFadeOut(particleFadeOutDurationMs).
                addModifier(scaleModifier).
                emit(mParentView, (int)(particleEmittingRate * 0.8), particleEmittingTime);
    }

    /**
     * Returns a new BitmapDrawable whose opaque pixels take itemColor, shrunk by scale on both
     * sides. It works on a mutable ARGB_8888 copy, so the bitmap behind the resource drawable,
     * which drawables loaded from the same resource may share, stays unchanged.
     */
    private Drawable createColoredDrawable(Drawable drawable, int itemColor, float scale, Resources resources) {
        // Create paint with color
        Paint colorPaint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its color with itemColor, so the
        // shape's silhouette survives while its color becomes one flat tint.
        ColorFilter colorFilter = new PorterDuffColorFilter(itemColor, PorterDuff.Mode.SRC_IN);
        colorPaint.setColorFilter(colorFilter);

        // Resource bitmap from drawable
        Bitmap resourceBitmapSource = ((BitmapDrawable)drawable).getBitmap();
        // The true flag makes the copy mutable, which is required before a Canvas can draw into
        // it.
        Bitmap resourceBitmap = resourceBitmapSource.copy(Bitmap.Config.ARGB_8888, true);

        // Recolor by drawing the resource bitmap with a color filter given by the paint
        Canvas canvas = new Canvas(resourceBitmap);
        // The source is drawn at 0,0 over a copy that already holds the same pixels. Fully opaque
        // pixels end up exactly itemColor, and transparent pixels stay transparent.
        canvas.drawBitmap(resourceBitmapSource, 0, 0, colorPaint);

        // Scale bitmap
        int scaledWidth =  (int)((float)resourceBitmapSource.getWidth() * scale);
        // Sizes are truncated: a 200 x 150 source at 0.1 becomes 20 x 15. A side shorter than 10
        // px would truncate to 0, and createScaledBitmap rejects a zero size with
        // IllegalArgumentException.
        int scaledHeight = (int)((float)resourceBitmapSource.getHeight() * scale);
        // The true flag turns on bilinear filtering, which smooths the edges when shrinking.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(resourceBitmap, scaledWidth, scaledHeight, true);

        // Create drawable from modified resource bitmap
        return new BitmapDrawable(resources, scaledBitmap);
    }
}
