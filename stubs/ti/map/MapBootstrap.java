// Stand-in for the third-party Titanium module ti.map, which the app loads at start: its bootstrap
// class only, so that the app can register it.
package ti.map;

import org.appcelerator.kroll.KrollExternalModule;

public class MapBootstrap implements KrollExternalModule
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
