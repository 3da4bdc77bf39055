// Stand-in for the third-party Titanium module com.apaladini.brightness, which the app loads at start: its bootstrap
// class only, so that the app can register it.
package com.apaladini.brightness;

import org.appcelerator.kroll.KrollExternalModule;

public class BrightnessBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
