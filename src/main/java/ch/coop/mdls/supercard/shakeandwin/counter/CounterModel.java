/*
 * Holds the counter screen's content: title, subtitle, an image filename and the ButtonModel that
 * supplies the button's label and event id. It is a mutable holder without validation. CounterView
 * reads the subtitle as HTML and expects the button model to be set before setData.
 */
package ch.coop.mdls.supercard.shakeandwin.counter;

import ch.coop.mdls.supercard.shakeandwin.model.ButtonModel;

/**
 * Model for the counter screen
 */
public class CounterModel
{

	//=======================================================================================================- Instance Attr
	private String mTitle;
	private String mSubtitle;
	private String mImageFilename;
	/**
	 * Its event id decides what a button click reports; with no event id the click only logs a
	 * warning.
	 */
	private ButtonModel mButtonModel;

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle( String title )
	{
		mTitle = title;
	}

	public String getSubtitle()
	{
		return mSubtitle;
	}

	public void setSubtitle( String subtitle )
	{
		mSubtitle = subtitle;
	}

	public String getImageFilename()
	{
		return mImageFilename;
	}

	public void setImageFilename( String imageFilename )
	{
		mImageFilename = imageFilename;
	}

	public ButtonModel getButtonModel()
	{
		return mButtonModel;
	}

	public void setButtonModel( ButtonModel buttonModel )
	{
		mButtonModel = buttonModel;
	}

	@Override
	public String toString()
	{
		return "CounterModel{" +
			"mTitle='" + mTitle + '\'' +
			", mSubtitle='" + mSubtitle + '\'' +
			", mImageFilename='" + mImageFilename + '\'' +
			", mButtonModel=" + mButtonModel +
			'}';
	}
}
