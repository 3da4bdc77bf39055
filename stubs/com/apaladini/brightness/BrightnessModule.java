// Stand-in for the third-party Titanium module com.apaladini.brightness, which the app loads at start: its start hook
// only, which has nothing to do here.
package com.apaladini.brightness;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

public class BrightnessModule extends KrollModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
