/*
 * Kroll external-module entry point whose bootstrap call hands control to the native
 * nativeBootstrap method.
 */
package ch.coop.mdls.supercardwrapper;

import org.appcelerator.kroll.KrollExternalModule;

public class SupercardBootstrap implements KrollExternalModule {

	@Override
	public void bootstrap() {
		nativeBootstrap();
		
	}

	private native void nativeBootstrap();

}
