/*
 * Counter screen that shows a title, an HTML subtitle, an image and one button, and reports button
 * taps upward as events. The constructors inflate the layout and wire the button to buttonClicked.
 * setData stores the CounterModel and fills the views, and a tap then reads the model's event id
 * and passes it through event to whichever ShakeAndWinDelegate was set. The view acts as a
 * delegate only to forward events, so it stays quiet until setDelegate has been called.
 */
package ch.coop.mdls.supercard.shakeandwin.counter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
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
 * View for the counter screen
 */
public class CounterView extends FrameLayout implements CounterInterface, ShakeAndWinDelegate
{

	//=======================================================================================================- Class Attr
	private static final String TAG = CounterView.class.getSimpleName();
	//=======================================================================================================- Instance Attr
	private Context mContext;
	/**
	 * Receiver of forwarded events; null until setDelegate is called, and events raised while it
	 * is null are dropped.
	 */
	private ShakeAndWinDelegate mDelegate;
	private View mRootLayout;
	private TextView mTitle;
	private TextView mSubtitle;
	private ImageView mImage;
	private Button mButton;
	/**
	 * Kept from setData so a later click can find the event id; null before the first setData.
	 */
	private CounterModel mModel;

	//=======================================================================================================- Constructor
	public CounterView( @NonNull Context context )
	{
		super( context );
		initializeComponents( context );
	}

	public CounterView( @NonNull Context context, @Nullable AttributeSet attrs )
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

		mRootLayout = inflator.inflate( R.layout.shwn_counter, this, false );
		addView( mRootLayout );
		mRootLayout.setVisibility( VISIBLE );
		mTitle = (TextView) findViewById( R.id.title );
		mSubtitle = (TextView) findViewById( R.id.subtitle );
		mImage = (ImageView) findViewById( R.id.counter_image );
		mButton = (Button) findViewById( R.id.counter_button );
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
	 * Set data for the view
	 *
	 * @param counterModel Model to take the data from
	 */
	@Override
	public void setData( CounterModel counterModel )
	{
		mModel = counterModel;
		mTitle.setText( counterModel.getTitle() );
		// The subtitle is parsed as HTML, so markup such as bold tags is rendered rather than
		// shown as text.
		Spanned html = Html.fromHtml( counterModel.getSubtitle() );
		mSubtitle.setText( html );
		// ResourceUtils turns the image filename into a drawable id, using the context saved
		// during initialisation.
		mImage.setImageDrawable( mContext.getResources().getDrawable( ResourceUtils.getResourceDrawableId( mContext,
			counterModel.getImageFilename() ) ) );
		// Requires the model to carry a button model; its title becomes the button label.
		mButton.setText( mModel.getButtonModel().getTitle() );
	}

	/**
	 * Called in case of button clicks
	 */
	@Override
	public void buttonClicked()
	{
		// Each link in the chain is checked, so a tap before setData, or with no button model or
		// event id, only logs a warning.
		if ( mModel != null && mModel.getButtonModel() != null && mModel.getButtonModel().getEventId() != null )
		{
			// The event carries an empty map, created as an anonymous HashMap subclass, as its
			// data.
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
