// Stand-in for the Titanium SDK (the host program): the activity of a window opened from JavaScript;
// it hands itself to the window registered under its "windowId" extra.
package org.appcelerator.titanium;

import android.os.Bundle;

public class TiActivity extends TiBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiActivityWindows.windowCreated(this, getIntent().getIntExtra("windowId", -1), savedInstanceState);
	}
}
