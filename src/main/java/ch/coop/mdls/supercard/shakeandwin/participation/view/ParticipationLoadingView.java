/*
 * Builds a full-size loading screen from the shwn_loading layout, shows the title from a
 * LoadingModel and, once started, plays two spring-eased animations on two images plus a weak
 * glow. The constructor inflates and caches every child view, so setData and start can be called
 * straight away; ParticipationView calls setData, adds the view, then calls start.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.shakeandwin.animation.SpringInterpolator;
import ch.coop.mdls.supercard.shakeandwin.participation.model.LoadingModel;

public class ParticipationLoadingView extends FrameLayout {

    private final static String TAG = ParticipationLoadingView.class.getSimpleName();

    private View mView;
    private TextView mTitleView;
    private ImageView mSupiImage1;
    private ImageView mSupiImage2;
    private ParticipationGlowView mGlowView;
    private LoadingModel mLoadingModel;

    public ParticipationLoadingView(Context context) {
        super(context);
        initializeComponents(context);
    }

    private void initializeComponents(Context context) {
        LayoutInflater inflator = LayoutInflater.from(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        // Inflating with this as parent but without attaching gives the XML root FrameLayout
        // params; the single addView below then attaches it, since attaching here as well would
        // leave the view with a parent already and make addView throw.
        mView = inflator.inflate(R.layout.shwn_loading, this, false);

        mTitleView = (TextView)mView.findViewById(R.id.title);
        mSupiImage1 = (ImageView)mView.findViewById(R.id.supi_loading_image_1);
        mSupiImage2 = (ImageView)mView.findViewById(R.id.supi_loading_image_2);
        mGlowView = new ParticipationGlowView(context, mView);

        addView(mView);
    }

    /**
     * data must be non-null; only its title is shown, and the model is kept in mLoadingModel.
     */
    public void setData(LoadingModel data) {
        mLoadingModel = data;

        mTitleView.setText(data.getTitle());
    }

    public void start() {

        startSupiWaitingAnimation(mSupiImage1, mSupiImage2);
        startGlowAnimation();
    }

    private void startSupiWaitingAnimation(ImageView supiImage1, ImageView supiImage2) {

        Context context = getContext();
        Animation shakeAnimation1 = AnimationUtils.loadAnimation(context, R.anim.shwn_supi_loading1);
        Animation shakeAnimation2 = AnimationUtils.loadAnimation(context, R.anim.shwn_supi_loading2);

        // getDuration() returns a long, so the division is whole-number before the float
        // conversion: a 500 ms animation gives factor 2.0, amplitude 0.04 and frequency 1.8.
        float factor = shakeAnimation1.getDuration() / 200;
        float amplitude = 0.02f * factor;
        float frequency = 0.9f * factor;

        SpringInterpolator springiness = new SpringInterpolator(amplitude, frequency);

        // Both images share one interpolator, so they ease with the same amplitude and frequency
        // even though they run different animations.
        shakeAnimation1.setInterpolator(springiness);
        shakeAnimation2.setInterpolator(springiness);

        supiImage1.startAnimation(shakeAnimation1);
        supiImage2.startAnimation(shakeAnimation2);
    }

    private void startGlowAnimation() {

        mGlowView.startWeakAnimation();
    }
}
