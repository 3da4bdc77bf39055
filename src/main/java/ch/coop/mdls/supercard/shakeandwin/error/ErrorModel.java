/*
 * Holds the error screen's content: title, plain-text subtitle, image filename and the ButtonModel
 * giving the button's label and event id. It is a mutable holder without validation, and ErrorView
 * expects the button model to be set before its setData.
 */
package ch.coop.mdls.supercard.shakeandwin.error;

import ch.coop.mdls.supercard.shakeandwin.model.ButtonModel;

/**
 * Error model for the error view
 */
public class ErrorModel
{
	//=======================================================================================================- Instance Attr
	private String mTitle;
	private String mSubtitle;
	private String mImageFilename;
	/**
	 * Its event id decides what the error button reports; with no event id a tap only logs a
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
		return "ErrorModel{" +
			"mTitle='" + mTitle + '\'' +
			", mSubtitle='" + mSubtitle + '\'' +
			", mImageFilename='" + mImageFilename + '\'' +
			", mButtonModel=" + mButtonModel +
			'}';
	}
}
