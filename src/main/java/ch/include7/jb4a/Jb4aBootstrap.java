/*
 * Hands Titanium's external-module bootstrap step straight to a native method, with no work done
 * in Java.
 */
package ch.include7.jb4a;

import org.appcelerator.kroll.KrollExternalModule;

public class Jb4aBootstrap implements KrollExternalModule {

    public Jb4aBootstrap() {
    }

    @Override
    public void bootstrap() {
        // Delegate bootstrapping to native code.
        nativeBootstrap();
    }
    private native void nativeBootstrap();
}
