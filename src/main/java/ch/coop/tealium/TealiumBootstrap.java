/*
 * Titanium external-module bootstrap hook that hands off directly to a native method implemented
 * outside Java.
 */
package ch.coop.tealium;

import org.appcelerator.kroll.KrollExternalModule;

public class TealiumBootstrap implements KrollExternalModule {

    @Override
    public void bootstrap() {
        nativeBootstrap();
    }

    private native void nativeBootstrap();
}
