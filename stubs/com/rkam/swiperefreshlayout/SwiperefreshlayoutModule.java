// Stand-in for the third-party Titanium module com.rkam.swiperefreshlayout, which the app loads at start: its start hook
// only, which has nothing to do here.
package com.rkam.swiperefreshlayout;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

public class SwiperefreshlayoutModule extends KrollModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
