/*
 * Implements Titanium's KrollAssetHelper.AssetCrypt; readAsset returns null for every path.
 */
package ch.coop.supermarkt;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * The app bundles no encrypted scripts, so there is nothing to read here.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
    @Override
    public String readAsset(String path)
    {
        return null;
    }
}
