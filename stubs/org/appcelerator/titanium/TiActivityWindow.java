// Stand-in for the Titanium SDK (the host program): a window that lives in its own activity.
package org.appcelerator.titanium;

import android.os.Bundle;

public interface TiActivityWindow
{
	void windowCreated(TiBaseActivity activity, Bundle savedInstanceState);
}
