/*
 * Controls two glow images inside a given view. The constructor requires both ids and throws
 * IllegalArgumentException when either is missing. The weak and strong entry points first set the
 * same scale and alpha on both images, then start one rotation animation on each. Weak uses 0.8
 * scale at 0.3 alpha; strong uses full scale and full opacity.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import ch.coop.mdls.supercard.R;

public class ParticipationGlowView {
    private ImageView mGlowView1, mGlowView2;
    private Context mContext;

    public ParticipationGlowView(Context context, View view) {
        mContext = context;

        mGlowView1 = (ImageView) view.findViewById(R.id.glow_image);
        mGlowView2 = (ImageView) view.findViewById(R.id.glow_2_image);

        if (mGlowView1 == null) {
            throw new IllegalArgumentException("View must contain subview with id R.id.glow_image");
        }

        if (mGlowView2 == null) {
            throw new IllegalArgumentException("View must contain subview with id R.id.glow_2_image");
        }
    }

    public void startWeakAnimation() {
        setWeak(mGlowView1, mGlowView2);
        startGlowAnimation(mGlowView1, mGlowView2);
    }

    public void startStrongAnimation() {
        setStrong(mGlowView1, mGlowView2);
        startGlowAnimation(mGlowView1, mGlowView2);
    }

    private void setWeak(ImageView glowView1, ImageView glowView2) {
        float scale = 0.8f;
        float alpha = 0.3f;

        // Set attributes for glow1
        glowView1.setScaleX(scale);
        glowView1.setScaleY(scale);
        glowView1.setAlpha(alpha);

        // Set attributes for glow2
        glowView2.setScaleX(scale);
        glowView2.setScaleY(scale);
        glowView2.setAlpha(alpha);
    }

    private void setStrong(ImageView glowView1, ImageView glowView2) {
        // These values go on the views' own properties, separate from the rotation animation, so
        // the scale and fade hold while the rotation runs.
        float scale = 1.0f;
        float alpha = 1.0f;

        // Set attributes for glow1
        glowView1.setScaleX(scale);
        glowView1.setScaleY(scale);
        glowView1.setAlpha(alpha);

        // Set attributes for glow2
        glowView2.setScaleX(scale);
        glowView2.setScaleY(scale);
        glowView2.setAlpha(alpha);
    }

    private void startGlowAnimation(ImageView glowView1, ImageView glowView2) {
        // The animations are loaded fresh on every call, and startAnimation replaces any animation
        // already running on a view. Switching from weak to strong therefore restarts both
        // rotations from the beginning.
        Context context = mContext;

        // Each image gets its own resource: shwn_glow_rotate for the first and
        // shwn_glow_rotate_reverse for the second.
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.shwn_glow_rotate);
        Animation rotateAnimationReverse = AnimationUtils.loadAnimation(context, R.anim.shwn_glow_rotate_reverse);

        glowView1.startAnimation(rotateAnimation);
        // glow_2_image is made visible here, whatever its visibility was before.
        glowView2.setVisibility(View.VISIBLE);
        glowView2.startAnimation(rotateAnimationReverse);
    }
}
