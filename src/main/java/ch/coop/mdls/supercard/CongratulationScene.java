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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Full-screen celebration after an exchange. All texts and the emote are filled from the
 * repositories once, when the view is constructed, so it shows the selection as it stood at that
 * moment.
 */
public class CongratulationScene extends RelativeLayout implements View.OnClickListener
{
    private ImageView mEmoteImageView; //ImageView that holds the emote chosen by the selected points

    private TextView mValueTextView; //TextView that holds the total value of selected coupons
    private TextView mDescriptionText; //TextView that holds the total points and value message
    private TextView mNewCreditTextView; //TextView from the new balance label
    private TextView mNewCreditValueText; //TextView from the new balance value label
    private TextView mNewPointsTextView; //TextView from the new points label
    private TextView mNewPointsValueText; //TextView from the new points value label

    private Button mCloseButton; //Button to close the current scene

    private RelativeLayout mBottomSection; //Layout that holds the bottom section of the current scene

    private ImageView mRotateView; //ImageView that is rotated when the scene starts

    private PointsExchangeView.PointsExchangeViewDelegate mDelegate; //Delegate that keeps the callback for the user

    /**
     * Constructor that creates a CongratulationScene object
     * @param context Context instance
     */
    public CongratulationScene(Context context)
    {
        super(context);
        initComponents(context);
    }

    /**
     * Constructor that creates a CongratulationScene object
     * @param context Context instance
     * @param attrs AttributeSet instance
     */
    public CongratulationScene(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initComponents(context);
    }

    /**
     * Constructor that creates a CongratulationScene object
     * @param context Context instance
     * @param attrs AttributeSet instance
     * @param defStyle Default style of the current scene
     */
    public CongratulationScene(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initComponents(context);
    }

    /**
     * Makes the scene visible and starts three animations together: the rotating view, the emote
     * scale-in and the bottom section sliding in.
     */
    public void startScene(int points, PointsExchangeView.PointsExchangeViewDelegate delegate)
    {
        setVisibility(VISIBLE);
        //Rotate the rotation view
        rotateView(mRotateView, points);
        //Scale in the emote image view
        scaleInView(mEmoteImageView);
        //Transition from the bottom of the screen the lower section to the current screen
        transitionFromBottom(mBottomSection);
    }

    /**
     * Method that sets the view delegate for the current view
     * @param delegate Delegate that the view will hold
     */
    public void setDelegate(PointsExchangeView.PointsExchangeViewDelegate delegate)
    {
        // Must be set before the close button is tapped, since onClick calls the delegate without
        // a null check.
        mDelegate = delegate;
    }

    /**
     * Initialization code that is being made when creating the current view
     * @param context Context instance
     */
    private void initComponents(Context context)
    {
        //Inflate the scene
        View view = LayoutInflater.from(context).inflate(R.layout.congratulation_scene_layout, null);
        addView(view);

        //Initialize layout components
        mRotateView = (ImageView) view.findViewById(R.id.rotate_view);
        mEmoteImageView = (ImageView) view.findViewById(R.id.emote_image_view);

        mValueTextView = (TextView) view.findViewById(R.id.value_text_view);
        mDescriptionText = (TextView) view.findViewById(R.id.center_value_description_text_view);

        mNewCreditTextView = (TextView) view.findViewById(R.id.price_description_text_view);
        mNewCreditValueText = (TextView) view.findViewById(R.id.price__text_view);

        mNewPointsTextView = (TextView) view.findViewById(R.id.points_description_text_view);
        mNewPointsValueText = (TextView) view.findViewById(R.id.points_text_view);

        mCloseButton = (Button) view.findViewById(R.id.bottom_button);

        mBottomSection = (RelativeLayout) view.findViewById(R.id.bottom_section);

        //Set up the layout based on the current selection
        mEmoteImageView.setImageResource(generateImageResourcesBasedOnPoints());

        // The currency label is prefixed to the amount, separated by a space.
        String valueText = InternalStringRepository.getInstance().getValueForKey(getContext(), R.string.px_exchangescreen_currency);
        // The selected sum is in hundredths, so 2000 becomes "20.00". The same string is reused in
        // the description text.
        String balanceValue = String.format(Locale.US, "%.2f", InternalDataRepository.getInstance().getSelectedSum() / 100.f );

        mValueTextView.setText(valueText + " " + balanceValue);

        String descriptionFormat = InternalStringRepository.getInstance().getFormatString(getContext(), R.string.px_celbrationscreen_description);
        String selectedSuperPoints = InternalStringRepository.getInstance().getFormattedNumber(InternalDataRepository.getInstance().getSelectedPoints());

        // The description format takes the formatted points first, then the amount.
        mDescriptionText.setText(String.format(descriptionFormat, selectedSuperPoints, balanceValue));

        mNewCreditTextView.setText(InternalStringRepository.getInstance().getValueForKey(getContext(), R.string.px_celbrationscreen_balance));
        // The new credit is the current balance plus the selected sum, both in hundredths: 1500 +
        // 2000 shows "35.00".
        String newCredit = String.format(Locale.US, "%.2f", (InternalDataRepository.getInstance().getUserBalance() + InternalDataRepository.getInstance().getSelectedSum()) / 100.f);
        mNewCreditValueText.setText(InternalStringRepository.getInstance().getValueForKey(getContext(), R.string.px_exchangescreen_currency) + " " + newCredit);

        mNewPointsTextView.setText(InternalStringRepository.getInstance().getValueForKey(getContext(), R.string.px_celbrationscreen_points_total));
        // Remaining points are the user's total minus the selected points, formatted with
        // apostrophe grouping.
        String pointsString = InternalStringRepository.getInstance().getFormattedNumber(InternalDataRepository.getInstance().getRemainingPoints());
        mNewPointsValueText.setText(pointsString);

        //Initialize the button
        mCloseButton.setText(InternalStringRepository.getInstance().getValueForKey(getContext(), R.string.px_popupscreen_close));
        // This class handles the click itself and tells buttons apart by id in onClick.
        mCloseButton.setOnClickListener(this);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            mCloseButton.setAllCaps(false);
        }
    }

    /**
     * Method that generates the correct image for the current view
     * @return Image resource ID information
     */
    private int generateImageResourcesBasedOnPoints()
    {
        //Based on the points generate image resource
        int convertedPoints = InternalDataRepository.getInstance().getSelectedPoints();
        // Only exact totals from 2000 to 10000 in steps of 1000 get a matching image. Any other
        // total, including 1000 or values in between, falls back to umwandeln_supi_1.
        switch ( convertedPoints )
        {
            case 2000:
                return R.drawable.umwandeln_supi_2;
            case 3000:
                return R.drawable.umwandeln_supi_3;
            case 4000:
                return R.drawable.umwandeln_supi_4;
            case 5000:
                return R.drawable.umwandeln_supi_5;
            case 6000:
                return R.drawable.umwandeln_supi_6;
            case 7000:
                return R.drawable.umwandeln_supi_7;
            case 8000:
                return R.drawable.umwandeln_supi_8;
            case 9000:
                return R.drawable.umwandeln_supi_9;
            case 10000:
                return R.drawable.umwandeln_supi_9;
            default:
                return R.drawable.umwandeln_supi_1;
        }
    }

    /**
     * Method that scales in a view
     * @param view View to be scaled
     */
    private void scaleInView(final View view)
    {
        //Load the animation for the view
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in);
        animation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Leaves the view visible once the scale-in ends, so it keeps showing after the
                // animation stops.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        } );
        view.startAnimation(animation);
    }

    /**
     * Rotates the view with rotate_animation and leaves it visible once the animation ends.
     */
    private void rotateView(final View view, int points)
    {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation);
        animation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Method that transitions from the bottom the specified view
     * @param view View to be transitioned into the current scene
     */
    private void transitionFromBottom(final View view)
    {
        //Load the animation for the view
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.enter_bottom);
        animation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This sets mBottomSection rather than the view argument. From startScene the two
                // are the same object.
                mBottomSection.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        } );
        view.startAnimation(animation);
    }

    /**
     * The delegate is informed before the repository is wiped, so it can still read the selection.
     * After the wipe, the next getInstance returns a new empty repository whose data has to be set
     * again.
     */
    @Override
    public void onClick(View v)
    {
        //Check the button id that was pressed
        if ( v.getId() == R.id.bottom_button )
        {
            //Tapped the close button
            mDelegate.closeButtonTapped();
            //Wipe the state of the SDK
            InternalDataRepository.getInstance().wipeInternalState();
        }
    }
}
