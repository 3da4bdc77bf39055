// Stand-in for the Titanium SDK (the host program): reads the app's bundled scripts, through the
// app's AssetCrypt where one is set.
package org.appcelerator.kroll.util;

public class KrollAssetHelper
{
	public interface AssetCrypt
	{
		/** The script at that path, or null when there is none. */
		String readAsset(String path);
	}

	/**
	 * Only stored: this stub reads no scripts through it, whereas Titanium's KrollAssetHelper asks
	 * the AssetCrypt that is set for each bundled script it reads.
	 */
	private static AssetCrypt assetCrypt;

	public static void setAssetCrypt(AssetCrypt crypt)
	{
		assetCrypt = crypt;
	}
}
