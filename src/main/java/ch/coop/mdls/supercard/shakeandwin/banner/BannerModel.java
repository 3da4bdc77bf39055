/*
 * Holds the data a banner view needs: which layout to use, the image filenames for badge and
 * background, and the text shown in the counter layout. It is a plain mutable holder with getters
 * and setters and no validation, so any field may stay null until it is set.
 */
package ch.coop.mdls.supercard.shakeandwin.banner;

import ch.coop.mdls.supercard.shakeandwin.LayoutType;

/**
 * Model for all the banner content
 */
public class BannerModel
{

	private LayoutType mLayoutType;
	private String mBadgeImageFilename;
	private String mBackgroundImageFilename;
	/**
	 * Read by the banner view only when the layout type is Counter.
	 */
	private String mCounterText;

	public LayoutType getLayoutType()
	{
		return mLayoutType;
	}

	public void setLayoutType( LayoutType layoutType )
	{
		mLayoutType = layoutType;
	}

	public String getCounterText()
	{
		return mCounterText;
	}

	public void setCounterText( String counterText )
	{
		mCounterText = counterText;
	}

	public String getBadgeImageFilename()
	{
		return mBadgeImageFilename;
	}

	public void setBadgeImageFilename( String badgeImageFilename )
	{
		mBadgeImageFilename = badgeImageFilename;
	}

	public String getBackgroundImageFilename()
	{
		return mBackgroundImageFilename;
	}

	@Override
	public String toString()
	{
		return "BannerModel{" +
			"mLayoutType=" + mLayoutType +
			", mBadgeImageFilename='" + mBadgeImageFilename + '\'' +
			", mBackgroundImageFilename='" + mBackgroundImageFilename + '\'' +
			", mCounterText='" + mCounterText + '\'' +
			'}';
	}

	public void setBackgroundImageFilename( String backgroundImageFilename )
	{
		mBackgroundImageFilename = backgroundImageFilename;
	}
}
