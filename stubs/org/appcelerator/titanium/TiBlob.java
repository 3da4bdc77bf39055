// Stand-in for the Titanium SDK (the host program): binary data handed to JavaScript, here an image.
package org.appcelerator.titanium;

import android.graphics.Bitmap;

/**
 * Holds only a bitmap, unlike Titanium's TiBlob, a proxy that can also wrap files, text or bytes.
 */
public class TiBlob
{
	private final Bitmap image;

	private TiBlob(Bitmap image)
	{
		this.image = image;
	}

	public static TiBlob blobFromImage(Bitmap image)
	{
		return new TiBlob(image);
	}

	public Bitmap getImage()
	{
		return image;
	}
}
