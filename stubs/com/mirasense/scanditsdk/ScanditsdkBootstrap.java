// Stand-in for the third-party Titanium module com.mirasense.scanditsdk, which the app loads at start: its bootstrap
// class only, so that the app can register it.
package com.mirasense.scanditsdk;

import org.appcelerator.kroll.KrollExternalModule;

public class ScanditsdkBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
