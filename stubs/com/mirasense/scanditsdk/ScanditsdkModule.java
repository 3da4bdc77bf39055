// Stand-in for the third-party Titanium module com.mirasense.scanditsdk, which the app loads at start: its start hook
// only, which has nothing to do here.
package com.mirasense.scanditsdk;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

public class ScanditsdkModule extends KrollModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
