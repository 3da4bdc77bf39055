/*
 * Implements KrollExternalModule. bootstrap() only calls a native method, so the library providing
 * it must already be loaded.
 */
package ch.include7.customize;

import org.appcelerator.kroll.KrollExternalModule;

/**
 * Bootstrap entry point; the Java side only hands off to native code.
 */
public class CustomizeBootstrap implements KrollExternalModule {

    @Override
    public void bootstrap() {
        nativeBootstrap();
    }

    private native void nativeBootstrap();
}
