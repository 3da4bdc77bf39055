// Stand-in for the Titanium SDK (the host program): hooks into an activity's life.
package org.appcelerator.titanium;

public class TiLifecycle
{
	public interface interceptOnBackPressedEvent
	{
		/** True when the back press was consumed. */
		boolean interceptOnBackPressed();
	}
}
