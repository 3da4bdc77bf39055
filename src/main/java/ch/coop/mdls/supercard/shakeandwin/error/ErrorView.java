/*
 * Error screen that shows a title, subtitle, image and one button, and reports button taps as
 * events. The constructors inflate the layout and route button clicks to buttonClicked. setData
 * keeps the ErrorModel and fills the views, and a tap looks up the model's event id and sends it
 * through event to the ShakeAndWinDelegate set with setDelegate. Unlike the counter screen, the
 * subtitle is set as plain text, so any markup in it is shown literally.
 */
package ch.coop.mdls.supercard.shakeandwin.error;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.ResourceUtils;
import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;

import java.util.HashMap;

/**
 * View for the error screen
 */
public class ErrorView extends FrameLayout implements ErrorInterface, ShakeAndWinDelegate
{

	//=======================================================================================================- Class Attr
	private static final String TAG = ErrorView.class.getSimpleName();
	//=======================================================================================================- Instance Attr
	private Context mContext;
	/**
	 * Receiver of forwarded events; while it is null, event discards everything.
	 */
	private ShakeAndWinDelegate mDelegate;
	private View mRootLayout;
	private TextView mTitle;
	private TextView mSubtitle;
	private ImageView mImage;
	private Button mButton;
	/**
	 * Stored by setData and read on each tap to find the event id; null until setData runs.
	 */
	private ErrorModel mModel;

	//=======================================================================================================- Constructor
	public ErrorView( @NonNull Context context )
	{
		super( context );
		initializeComponents( context );
	}

	public ErrorView( @NonNull Context context, @Nullable AttributeSet attrs )
	{
		super( context, attrs );
		initializeComponents( context );
	}

	/**
	 * Method to init components
	 *
	 * @param context Context
	 */
	private void initializeComponents( Context context )
	{
		LayoutInflater inflator = LayoutInflater.from( context );

		LayoutParams layoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		setLayoutParams( layoutParams );
		setVisibility( VISIBLE );

		mRootLayout = inflator.inflate( R.layout.shwn_error, this, false );
		addView( mRootLayout );
		mRootLayout.setVisibility( VISIBLE );
		mTitle = (TextView) findViewById( R.id.title );
		mSubtitle = (TextView) findViewById( R.id.subtitle );
		mImage = (ImageView) findViewById( R.id.error_image );
		// The listener only calls buttonClicked, so the null checks and event dispatch live in one
		// place.
		mButton = (Button) findViewById( R.id.error_button );
		mButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				buttonClicked();
			}
		} );

		mContext = context;
	}

	//=======================================================================================================- Publics

	/**
	 * Set the data for the view
	 *
	 * @param errorModel The data to display
	 */
	@Override
	public void setData( ErrorModel errorModel )
	{
		mModel = errorModel;
		mTitle.setText( errorModel.getTitle() );
		mSubtitle.setText( errorModel.getSubtitle() );
		// ResourceUtils resolves the image filename to a drawable id, using the context saved at
		// the end of initialisation.
		mImage.setImageDrawable( mContext.getResources().getDrawable( ResourceUtils.getResourceDrawableId( mContext,
			errorModel.getImageFilename() ) ) );
		// Requires the model to carry a button model, whose title becomes the button label.
		mButton.setText( mModel.getButtonModel().getTitle() );
	}

	/**
	 * Called in case of button clicks
	 */
	@Override
	public void buttonClicked()
	{
		// A tap before setData, or with no button model or event id, only logs a warning and sends
		// nothing.
		if ( mModel != null && mModel.getButtonModel() != null && mModel.getButtonModel().getEventId() != null )
		{
			// The event's data is an empty map, created as an anonymous HashMap subclass.
			event( mModel.getButtonModel().getEventId(), new HashMap<String, Object>()
			{
			} );
		}
		else
		{
			Log.w( TAG, "buttonClicked: event id not correct setup" );
		}
	}

	/**
	 * Set the delegate for the view
	 */
	public void setDelegate( ShakeAndWinDelegate delegate )
	{
		mDelegate = delegate;
	}

	@Override
	public void event( String eventId, HashMap<String, Object> eventData )
	{
		if ( mDelegate != null )
			mDelegate.event( eventId, eventData );
	}
}
