/*
 * Banner screen built from an inflated layout. The constructors inflate it and look up the badge,
 * background and counter views, setData fills them from a BannerModel, and startAnimation replays
 * the badge entrance. setData resolves both image filenames to drawable ids through ResourceUtils
 * and shows the counter text only for the Counter layout. The context saved at the end of
 * initialisation is the one setData uses to load drawables.
 */
package ch.coop.mdls.supercard.shakeandwin.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.ResourceUtils;
import ch.coop.mdls.supercard.shakeandwin.AnimationHelper;
import ch.coop.mdls.supercard.shakeandwin.LayoutType;

/**
 * View all the banner content
 */
public class BannerView extends FrameLayout implements BannerInterface
{

	//=======================================================================================================- Class Attr
	private static String TAG = BannerView.class.getSimpleName();
	//=======================================================================================================- Instance Attr
	private Context mContext;
	private View mRootLayout;
	private ImageView mBadge;
	private ImageView mBackground;
	private FrameLayout mBadgeLayout;
	private TextView mCounterText;

	//=======================================================================================================- Constructor
	public BannerView( Context context )
	{
		super( context );
		initializeComponents( context );
	}

	public BannerView( Context context, AttributeSet attributes )
	{
		super( context, attributes );
		initializeComponents( context );
	}

	//=======================================================================================================- Publics

	/**
	 * Init the banner content
	 *
	 * @param bannerData General specifics for the banner
	 */
	@Override
	public void setData( BannerModel bannerData )
	{
		// Both images are set before the layout type is checked, so an unsupported type still
		// leaves the new images in place when the exception is thrown.
		mBadge.setImageDrawable( mContext.getResources().getDrawable( ResourceUtils.getResourceDrawableId( getContext
			(), bannerData.getBadgeImageFilename() ) ) );
		mBackground.setImageDrawable( mContext.getResources().getDrawable( ResourceUtils.getResourceDrawableId( getContext
			(), bannerData.getBackgroundImageFilename() ) ) );
		if ( bannerData.getLayoutType() == LayoutType.Counter )
		{
			mCounterText.setText( bannerData.getCounterText() );
			mCounterText.setVisibility( VISIBLE );
		}
		else if ( bannerData.getLayoutType() == LayoutType.Default )
		{
			// INVISIBLE rather than GONE keeps the text's space in the layout, so the banner keeps
			// the same arrangement in both layout types.
			mCounterText.setVisibility( INVISIBLE );
		}
		else
		{
			// Reached for Login and for a null layout type; for null the message reads "The layout
			// type null is not supported".
			throw new UnsupportedOperationException( "The layout type " + bannerData.getLayoutType() + " is not supported" );
		}
	}

	/**
	 * Start the animation
	 */
	@Override
	public void startAnimation()
	{
		// The badge is hidden first and the animation is posted to a Handler of the calling
		// thread. This lets the current message finish before AnimationHelper.scaleInView runs on
		// the badge layout.
		mBadgeLayout.setVisibility( INVISIBLE );
		new Handler().post( new Runnable()
		{
			@Override
			public void run()
			{
				AnimationHelper.scaleInView( getContext(), mBadgeLayout );
			}
		} );
	}

	//=======================================================================================================- Privates

	/**
	 * Init components
	 *
	 * @param context Context
	 */
	private void initializeComponents( Context context )
	{
		LayoutInflater inflator = LayoutInflater.from( context );

		LayoutParams layoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		setLayoutParams( layoutParams );
		setVisibility( VISIBLE );

		// The layout is inflated without attaching, so the layout params come from this parent,
		// and then it is added explicitly. The findViewById calls below search this view's
		// subtree.
		mRootLayout = inflator.inflate( R.layout.shwn_banner, this, false );
		addView( mRootLayout );
		mRootLayout.setVisibility( VISIBLE );
		mBadge = (ImageView) findViewById( R.id.banner_badge_image );
		mBackground = (ImageView) findViewById( R.id.banner_background_image );
		mCounterText = (TextView) findViewById( R.id.banner_counter_text );
		mBadgeLayout = (FrameLayout) findViewById( R.id.badge_layout );

		mContext = context;
	}

}
