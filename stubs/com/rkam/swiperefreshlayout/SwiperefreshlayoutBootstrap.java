// Stand-in for the third-party Titanium module com.rkam.swiperefreshlayout, which the app loads at start: its bootstrap
// class only, so that the app can register it.
package com.rkam.swiperefreshlayout;

import org.appcelerator.kroll.KrollExternalModule;

public class SwiperefreshlayoutBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
