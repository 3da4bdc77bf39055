// Stand-in for the third-party Titanium module ti.playservices, which the app loads at start: its bootstrap
// class only, so that the app can register it.
package ti.playservices;

import org.appcelerator.kroll.KrollExternalModule;

public class PlayServicesBootstrap implements KrollExternalModule
{
	/**
	 * Empty here, while the module's real bootstrap registers its bindings with the JavaScript
	 * runtime.
	 */
	@Override
	public void bootstrap()
	{
	}
}
