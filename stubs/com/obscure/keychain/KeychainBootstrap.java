// Stand-in for the third-party Titanium module com.obscure.keychain, which the app loads at start: its bootstrap
// class only, so that the app can register it.
package com.obscure.keychain;

import org.appcelerator.kroll.KrollExternalModule;

public class KeychainBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
