/*
 * Shows a popup with an animated image, two texts and three buttons, and reports button taps to a
 * delegate. Construction only sets full-size layout params. setData inflates the content, fills
 * the texts, picks the image by number, shows or hides the exchange button and starts a rotate and
 * a scale-in animation. Taps are matched by view id and forwarded to the delegate if one is set.
 * closeAllScenes removes everything that was inflated.
 */
package ch.coop.mdls.supercard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PointsExchangePopupView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "PointsExchangePopupView";
    private static final String SUPI_IMAGE_PREFIX = "umwandeln_supi_";

    private PointsExchangePopupViewDelegate mDelegate;

    // Resources & data
    private Context mContext;
    /**
     * Set by setData and read during initializeScene, which needs it non-null.
     */
    private PointsExchangePopupViewData mData;

    // Components
    private ImageView mEmoteView;
    private ImageView mRotateView;
    private TextView mSuperpunkteTextView;
    private TextView mCongratulateTextView;
    private Button mCenterButton1;
    private Button mCenterButton2;
    private Button mCloseButton;

    /**
     * Content of the popup. supiNr selects the image, text1 and text2 fill the two text views, and
     * hidePointsExchangeButton hides the first center button.
     */
    public static class PointsExchangePopupViewData {
        public int supiNr;
        public String text1;
        public String text2;
        public boolean hidePointsExchangeButton;
    }

    /**
     * Receives the three button taps. The delegate may stay unset, in which case onClick ignores
     * taps.
     */
    public interface PointsExchangePopupViewDelegate {
        void exchangeButtonTapped();

        void closeButtonTapped();

        void shopActionButtonTapped();
    }

    public PointsExchangePopupView(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.initializeComponents(context);
    }

    public PointsExchangePopupView(Context context) {
        super(context);
        this.initializeComponents(context);
    }

    private void initializeComponents(Context context) {
        mContext = context;

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    /**
     * Inflated against this view for layout params, then added explicitly. Each call adds another
     * copy of the layout; closeAllScenes removes them.
     */
    private void initializeScene(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_popup_view_layout, this, false);
        addView(view);

        // Fetch views
        mEmoteView = (ImageView) view.findViewById(R.id.emote_image_view);
        mRotateView = (ImageView) view.findViewById(R.id.rotate_view);
        mSuperpunkteTextView = (TextView) view.findViewById(R.id.super_punkte_text_view);
        mCongratulateTextView = (TextView) view.findViewById(R.id.congratulation_text_view);
        mCenterButton1 = (Button) view.findViewById(R.id.center_button_1);
        mCenterButton2 = (Button) view.findViewById(R.id.center_button_2);
        mCloseButton = (Button) view.findViewById(R.id.close_button);

        // Hook-up listeners
        mCloseButton.setOnClickListener(this);
        mCenterButton1.setOnClickListener(this);
        mCenterButton2.setOnClickListener(this);

        // Assign data
        mCongratulateTextView.setText(mData.text1);
        mSuperpunkteTextView.setText(mData.text2);
        mEmoteView.setImageResource(generateImageResourceBasedOnIdentifier(mData.supiNr));

        // If the exchange button should not be displayed
        if(mData.hidePointsExchangeButton) {
            mCenterButton1.setVisibility(View.INVISIBLE);
        }
        else {
            mCenterButton1.setVisibility(View.VISIBLE);
        }

        rotateView(mRotateView);
        scaleInView(mEmoteView);
    }

    /**
     * Looks up a drawable named from the prefix plus the number, so 3 gives umwandeln_supi_3.
     * getIdentifier returns 0 when no such drawable exists, and umwandeln_supi_10 is used instead.
     */
    private int generateImageResourceBasedOnIdentifier(int supiNr) {
        Context context = getContext();
        int resourceId = context.getResources().getIdentifier(SUPI_IMAGE_PREFIX + supiNr, "drawable", context.getPackageName());

        // Ensure we have a valid number.
        // If not, fall back to supi_10
        if(resourceId == 0) {
            resourceId = R.drawable.umwandeln_supi_10;
        }

        return resourceId;
    }

    private void rotateView(View view) {
        // Load animation
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(rotateAnimation);
    }

    private void scaleInView(View view) {
        // Load animation
        Animation scaleInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in);

        scaleInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(scaleInAnimation);
    }

    public void setDelegate(PointsExchangePopupViewDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * This builds the whole scene. Until it is called the view has no content and no click
     * listeners.
     */
    public void setData(final PointsExchangePopupViewData data) {
        mData = data;

        initializeScene(mContext);
    }

    @Override
    public void onClick(View view) {
        // Ids are compared instead of view references, so the three buttons need distinct ids in
        // the layout. Clicks only arrive after setData has wired the listeners.
        if(view.getId() == mCenterButton1.getId()) {
            if (mDelegate != null) {
                mDelegate.exchangeButtonTapped();
            }
        }
        else if(view.getId() == mCloseButton.getId()) {
            if(mDelegate != null) {
                mDelegate.closeButtonTapped();
            }
        }
        else if(view.getId() == mCenterButton2.getId()) {
            if(mDelegate != null) {
                mDelegate.shopActionButtonTapped();
            }
        }
    }

    /**
     * Removes the inflated layout; a later setData inflates it again.
     */
    public void closeAllScenes() {
        removeAllViews();
    }
}
