package ch.coop.mdls.supercard;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A bar along the bottom of the screen that shows the selected sum, the currency, the remaining
 * points and a button. It reads its values straight from the InternalDataRepository and
 * InternalStringRepository singletons.
 */
public class BottomHoverScene extends RelativeLayout
{
    private Button mButton; //Bottom Button instance
    private TextView mTotalSelectedValue; //TextView that keeps the total sum of selected coupons
    private TextView mCurrencyTextView; //TextView that displays the currency
    private TextView mRightDescriptionTextView; //TextView that has the information regarding the right side of the view
    private ImageView mExchangeImageView; //ImageView that displays the exchange icon
    private ProgressBar mLoadingProgress; //Progress bar that is displayed instead of the exchange icon while loading
    private boolean isEnteringAnimationRunning; //Flag that stores whether the entering animation is running or not
    private boolean isExitingAnimationRunning; //Flag that stores whether the exiting animation is running or not
    private View.OnClickListener mListener; //Listener that stores the click listener for the button field
    private View mContentView; //View that holds the content for the scene

    /**
     * Contstructor for creatin a BottomHoverScene
     * @param context Context instance
     */
    public BottomHoverScene(Context context)
    {
        super(context);
        initComponents(context);
    }

    /**
     * Constructor for creating a BottomHoverScene
     * @param context Context instance
     * @param attrs AttributeSet instance
     */
    public BottomHoverScene(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initComponents(context);
    }

    /**
     * Constructor for creating the BottomHoverScene
     * @param context Context instance
     * @param attrs AttributeSet instance
     * @param defStyle Default style to be applied on the current view
     */
    public BottomHoverScene(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initComponents(context);
    }

    /**
     * Method that passes the listener to the current view
     * @param listener Listener that the button will hold
     */
    public void setListener(View.OnClickListener listener)
    {
        // Passing null keeps whatever listener the button already has, because the button is only
        // updated for a non-null listener.
        mListener = listener;
        if ( mListener != null)
        {
            mButton.setOnClickListener(mListener);
        }
    }

    /**
     * Method that starts the loading on the scene
     */
    public void startLoading()
    {
        // While loading, the progress bar takes the place of the exchange icon and the button
        // stays disabled. The action cannot be triggered again until stopLoading runs.
        mLoadingProgress.setVisibility(View.VISIBLE);
        mExchangeImageView.setVisibility(View.GONE);
        mButton.setEnabled(false);
    }

    /**
     * Method that stopes the loading on the scene
     */
    public void stopLoading()
    {
        mButton.setEnabled(true);
        mLoadingProgress.setVisibility(View.GONE);
        mExchangeImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Method that enters animate the current scene
     * @param onAnimationCompletedListener Listener that will be informed when the animation completed
     */
    public void show(OnAnimationCompleted onAnimationCompletedListener)
    {
        // Entering animates the whole scene, while hide and endScene animate only the inflated
        // content view.
        enterAnimateView(this, onAnimationCompletedListener);
    }

    /**
     * Method that exit animates the current scene
     * @param onAnimationCompletedListener Listener that will be informed when the animation completed
     */
    public void hide(OnAnimationCompleted onAnimationCompletedListener)
    {
        exitAnimateView(mContentView, onAnimationCompletedListener);
    }

    /**
     * Forces the scene to refresh the balance value
     */
    public void refreshBalanceValue()
    {
        //Set the points and the balance for the current scene
        if ( mTotalSelectedValue != null && mRightDescriptionTextView != null )
        {
            // The selected sum is kept in hundredths, so 1250 shows as "12.50". Locale.US keeps
            // the decimal point whatever the device locale is.
            int balanceTotal = InternalDataRepository.getInstance().getSelectedSum();
            mTotalSelectedValue.setText(String.format(Locale.US, "%.2f", balanceTotal / 100.0f));
            // The format string receives the remaining points as an already formatted string, not
            // as a number.
            String formatString = InternalStringRepository.getInstance().getFormatString(mContentView.getContext(), R.string.px_exchangescreen_conversion_description1);
            String pointsString = InternalStringRepository.getInstance().getFormattedNumber(InternalDataRepository.getInstance().getRemainingPoints());
            String rightDescriptionValue = String.format(formatString, pointsString);
            mRightDescriptionTextView.setText(rightDescriptionValue);
        }
    }

    /**
     * Runs the same exit animation as hide.
     */
    public void endScene(OnAnimationCompleted animationCompletedListener)
    {
        exitAnimateView(mContentView, animationCompletedListener);
    }


    /**
     * Method that initializes the views from the current scene
     * @param context Context instance
     */
    private void initComponents(Context context)
    {
        //Inflate the content view
        mContentView = LayoutInflater.from(context).inflate(R.layout.bottom_hover_layout, null);
        // The content is inflated without a parent, so the layout root's own layout_ attributes
        // are not applied. It is added here with this layout's default params.
        addView(mContentView);

        //Initialize flags with false values
        isEnteringAnimationRunning = false;
        isExitingAnimationRunning = false;

        //Initialize button instance and input text
        mButton = (Button) mContentView.findViewById(R.id.bottom_button);
        // setAllCaps exists only from API 14, so older versions skip the call.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            mButton.setAllCaps(false);
        }
        mTotalSelectedValue = (TextView) mContentView.findViewById(R.id.checked_value_text_view);
        mCurrencyTextView = (TextView) mContentView.findViewById(R.id.checked_currency_text_view);
        mRightDescriptionTextView = (TextView) mContentView.findViewById(R.id.textView);
        mExchangeImageView = (ImageView) mContentView.findViewById(R.id.exchange_image_view);
        mLoadingProgress = (ProgressBar) mContentView.findViewById(R.id.indeterminate_progress_view);

        //Set the balance for the current scene
        int balanceTotal = InternalDataRepository.getInstance().getSelectedSum();
        // Values are read once, at construction. Later changes to the selection only show up after
        // refreshBalanceValue is called.
        mTotalSelectedValue.setText(String.format(Locale.US, "%.2f", balanceTotal / 100.0f));
        mCurrencyTextView.setText(InternalStringRepository.getInstance().getValueForKey(mContentView.getContext(), R.string.px_exchangescreen_currency));

        //Initialize the button text
        mButton.setText(InternalStringRepository.getInstance().getValueForKey(mContentView.getContext(), R.string.px_exchangescreen_convertbutton));

        //Set the points and the balance for the current scene
        String formatString = InternalStringRepository.getInstance().getFormatString(mContentView.getContext(), R.string.px_exchangescreen_conversion_description1);
        String pointsString = InternalStringRepository.getInstance().getFormattedNumber(InternalDataRepository.getInstance().getRemainingPoints());
        String rightDescriptionValue = String.format(formatString, pointsString);
        mRightDescriptionTextView.setText(rightDescriptionValue);
    }

    /**
     * Method that will apply entering animation on a view
     * @param view View instance to be animated
     * @param animationCompletedListener Listener that will be informed when the animation completed
     */
    private void enterAnimateView(final View view, final OnAnimationCompleted animationCompletedListener)
    {
        //Create an animation
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.enter_bottom);
        // A new listener is bound on every call. If the start below is skipped because an entering
        // animation is already running, this callback is never informed.
        animation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // The flag is set only when the animation actually starts, not when startAnimation
                // is called.
                isEnteringAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if ( animationCompletedListener != null )
                {
                    animationCompletedListener.onAnimationCompleted();
                }
                // The flag is cleared only after the callback returns, so calling show from inside
                // that callback is ignored.
                isEnteringAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        //Animate the content view if it's not animated
        if ( !isEnteringAnimationRunning )
        {
            view.startAnimation(animation);
        }
    }

    /**
     * Method that will exit animate a view
     * @param view Instance of the view to be animated
     * @param animationCompletedListener Listener that will be informed when the animation completed
     */
    private void exitAnimateView(View view, final OnAnimationCompleted animationCompletedListener)
    {
        //Create an animation
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.exit_bottom);
        // A new listener is bound on every call. If an exit animation is already running, the
        // start below is skipped and this callback is never informed.
        animation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                isExitingAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if ( animationCompletedListener != null )
                {
                    animationCompletedListener.onAnimationCompleted();
                }
                // The flag is cleared only after the callback returns, so calling hide or endScene
                // from inside that callback is ignored.
                isExitingAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        //Animate the current content view if it's not being animated
        if ( !isExitingAnimationRunning )
        {
            view.startAnimation(animation);
        }
    }
}
