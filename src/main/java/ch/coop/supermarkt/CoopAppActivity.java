package ch.coop.supermarkt;

import org.appcelerator.titanium.TiRootActivity;

/**
 * Launcher activity for the app. Its body is empty, so all startup behaviour comes from
 * TiRootActivity.
 */
public final class CoopAppActivity
    extends TiRootActivity
{
}
