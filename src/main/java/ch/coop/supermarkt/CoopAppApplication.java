/*
 * Starts the application in a fixed order. It installs the app metadata and an AssetCryptImpl with
 * KrollAssetHelper, then registers each native extension module's bootstrap class with a new V8
 * runtime and initializes the Kroll runtime with it. After that it runs each module's static
 * onAppCreate hook and records its descriptive module info. Every registration happens on
 * v8Runtime before KrollRuntime.init receives it, and the hooks run only after init and
 * postOnCreate. Each step that loads a class by name fails hard: the error is logged under TAG and
 * rethrown unchecked, so a missing or broken module stops onCreate rather than continuing with
 * that module left out.
 */
package ch.coop.supermarkt;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

public final class CoopAppApplication extends TiApplication {
    /**
     * Log tag for every failure logged in onCreate.
     */
    private static final String TAG = "CoopAppApplication";

    /**
     * Any exception rethrown below leaves onCreate unfinished, with the later modules neither
     * registered nor initialized.
     */
    @Override
    public void onCreate() {
        // Runs TiApplication's own setup before any of the steps below touch its state.
        super.onCreate();
        // appInfo is an inherited field; it is set before postAppInfo so that call sees the fixed
        // values from CoopAppAppInfo.
        appInfo = new CoopAppAppInfo(this);
        postAppInfo();
        // Installed before the runtime is created and initialized, so the helper already holds
        // AssetCryptImpl when the runtime starts.
        KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
        // A single runtime instance collects every external module registration below and is then
        // passed to KrollRuntime.init.
        V8Runtime v8Runtime = new V8Runtime();
        try {
            // Each registration pairs a module id with its bootstrap class, loaded by name through
            // Class.forName. The raw (Class) cast passes the Class<?> to addExternalModule without
            // a compile-time generic check, so a class of the wrong type would only fail at run
            // time.
            v8Runtime.addExternalModule("ch.include7.customize", (Class) Class.forName("ch.include7.customize.CustomizeBootstrap"));
        } catch (Throwable t) {
            // Logging first puts the failing bootstrap class name in the log even when the
            // exception message does not name it.
            Log.e(TAG, "Failed to add external module: " + "ch.include7.customize.CustomizeBootstrap");
            // Catching Throwable also takes in checked exceptions such as ClassNotFoundException
            // and errors such as NoClassDefFoundError. Runtime exceptions are rethrown unchanged
            // and everything else is wrapped, e.g. a ClassNotFoundException becomes a
            // RuntimeException whose cause is that exception.
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        try {
            // The same load, log and rethrow pattern repeats for every module id below; one
            // failure ends onCreate, so the modules after it are not registered.
            v8Runtime.addExternalModule("ch.coop.mdls.supercardwrapper", (Class) Class.forName("ch.coop.mdls.supercardwrapper.SupercardBootstrap"));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "ch.coop.mdls.supercardwrapper.SupercardBootstrap");
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        try {
            v8Runtime.addExternalModule("ch.coop.tealium", (Class) Class.forName("ch.coop.tealium.TealiumBootstrap"));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "ch.coop.tealium.TealiumBootstrap");
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        try {
            v8Runtime.addExternalModule("com.obscure.keychain", (Class) Class.forName("com.obscure.keychain.KeychainBootstrap"));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "com.obscure.keychain.KeychainBootstrap");
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        try {
            v8Runtime.addExternalModule("com.mirasense.scanditsdk", (Class) Class.forName("com.mirasense.scanditsdk.ScanditsdkBootstrap"));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "com.mirasense.scanditsdk.ScanditsdkBootstrap");
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        try {
            v8Runtime.addExternalModule("ti.map", (Class) Class.forName("ti.map.MapBootstrap"));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "ti.map.MapBootstrap");
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        try {
            v8Runtime.addExternalModule("com.apaladini.brightness", (Class) Class.forName("com.apaladini.brightness.BrightnessBootstrap"));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "com.apaladini.brightness.BrightnessBootstrap");
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        try {
            v8Runtime.addExternalModule("com.rkam.swiperefreshlayout", (Class) Class.forName("com.rkam.swiperefreshlayout.SwiperefreshlayoutBootstrap"));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "com.rkam.swiperefreshlayout.SwiperefreshlayoutBootstrap");
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        try {
            v8Runtime.addExternalModule("ch.include7.jb4a", (Class) Class.forName("ch.include7.jb4a.Jb4aBootstrap"));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "ch.include7.jb4a.Jb4aBootstrap");
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        try {
            v8Runtime.addExternalModule("facebook", (Class) Class.forName("facebook.FacebookBootstrap"));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "facebook.FacebookBootstrap");
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        try {
            // This is the last registration; after it v8Runtime holds all eleven module ids.
            v8Runtime.addExternalModule("ti.playservices", (Class) Class.forName("ti.playservices.PlayServicesBootstrap"));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "ti.playservices.PlayServicesBootstrap");
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        // Hands the fully populated runtime to Kroll; from here on this method adds no further
        // external modules to v8Runtime.
        KrollRuntime.init(this, v8Runtime);
        // Each onAppCreate below is invoked only after both runtime init and this call have
        // returned.
        postOnCreate();
        try {
            // Hooks are found by reflection: the module class is loaded by name and its public
            // static onAppCreate(TiApplication) is invoked with a null receiver and this
            // application.
            Class<?> clazz = Class.forName("ch.include7.customize.CustomizeModule");
            clazz.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "ch.include7.customize.CustomizeModule" + "." + "onAppCreate" + "()");
            // A hook's own exception arrives wrapped in InvocationTargetException, and unwrapping
            // it rethrows the real cause. Example: a hook throwing IllegalStateException ends here
            // as that same IllegalStateException. A missing method instead gives
            // NoSuchMethodException, which is not unwrapped and is rethrown inside a new
            // RuntimeException.
            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        // Module info is only recorded after the module's hook returns normally, so a failing hook
        // leaves its info unregistered.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("customize", "ch.include7.customize", "c0dd4e0a-30d8-44a8-b907-eb27ca2bafe6", "2.0.1", "My module", "Your Name", "Specify your license", "Copyright (c) 2019 by Your Company"));
        try {
            Class<?> clazz = Class.forName("ch.coop.mdls.supercardwrapper.SupercardModule");
            clazz.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "ch.coop.mdls.supercardwrapper.SupercardModule" + "." + "onAppCreate" + "()");
            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("supercardwrapper", "ch.coop.mdls.supercardwrapper", "424257bc-a15f-4fa7-a13e-2f371c2f44ce", "2.1.7", "Marktwerk Supercard module", "Marktwerk", "Specify your license", "Copyright (c) 2018 by Marktwerk"));
        try {
            Class<?> clazz = Class.forName("ch.coop.tealium.TealiumModule");
            clazz.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "ch.coop.tealium.TealiumModule" + "." + "onAppCreate" + "()");
            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("tealium", "ch.coop.tealium", "ad02954d-4d4f-4809-a029-54ff997eadb4", "5.4.2", "Tealium module", "Marktwerk", "Specify your license", "Copyright (c) 2018 by Marktwerk"));
        // keychain has no onAppCreate call; only its module info is recorded, right after the
        // tealium entry.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("keychain", "com.obscure.keychain", "eb0a9be8-02b5-43a2-a115-a220b293d202", "2.0.0", "Keychain access module for iPhone", "Jordan Beispiel", "Apache 2.0", "Copyright (c) 2011 Jordan Beispiel"));
        try {
            Class<?> clazz = Class.forName("com.mirasense.scanditsdk.ScanditsdkModule");
            clazz.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "com.mirasense.scanditsdk.ScanditsdkModule" + "." + "onAppCreate" + "()");
            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("scanditsdk", "com.mirasense.scanditsdk", "e9349273-685c-47ca-968c-0819f58911d6", "5.10.1", "scanditsdk", "Scandit AG", "Custom", "Copyright (c) 2018 by Scandit AG"));
        // map, like keychain and playservices, is recorded without invoking any hook.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("map", "ti.map", "f0d8fd44-86d2-4730-b67d-bd454577aeee", "4.1.99", "External version of Map module to support new Google Map v2 sdk", "Kim Muster", "Apache Public License v2", "Copyright (c) 2013-2017 by Axway, Inc."));
        try {
            Class<?> clazz = Class.forName("com.apaladini.brightness.BrightnessModule");
            clazz.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "com.apaladini.brightness.BrightnessModule" + "." + "onAppCreate" + "()");
            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        // Entries are plain strings, here with "-" for several fields; nothing in this method
        // reads them back.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("brightness", "com.apaladini.brightness", "0a311e93-3d22-4982-b537-a6803c5e4831", "3.0.0", "-", "Robin Vorlage", "-", "-"));
        try {
            Class<?> clazz = Class.forName("com.rkam.swiperefreshlayout.SwiperefreshlayoutModule");
            clazz.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "com.rkam.swiperefreshlayout.SwiperefreshlayoutModule" + "." + "onAppCreate" + "()");
            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("swiperefreshlayout", "com.rkam.swiperefreshlayout", "fc0f2168-ac27-4239-bcb0-c51d7683eb05", "1.0.0", "My module", "Sam Exempel", "Specify your license", "Copyright (c) 2014 by Your Company"));
        try {
            Class<?> clazz = Class.forName("ch.include7.jb4a.Jb4aModule");
            clazz.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "ch.include7.jb4a.Jb4aModule" + "." + "onAppCreate" + "()");
            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("jb4a", "ch.include7.jb4a", "253f7c85-be13-4bef-962e-f85c05cf87c3", "6.0.2", "jb4a", "Modulbau", "Specify your license", "Copyright (c) 2018 by Your Company"));
        try {
            // For each module with a hook, both a bootstrap class and a separate module class are
            // loaded by name. Here the module class is TiFacebookModule, not named after
            // FacebookBootstrap, so renaming either class breaks startup.
            Class<?> clazz = Class.forName("facebook.TiFacebookModule");
            clazz.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "facebook.TiFacebookModule" + "." + "onAppCreate" + "()");
            if (t instanceof InvocationTargetException && t.getCause() != null) {
                t = t.getCause();
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("Facebook", "facebook", "e4f7ac61-1ee7-44c5-bc27-fa6876e2dce9", "8.0.99", "facebook", "Lee Probe and Max Test (Appcelerator)", "Apache License Version 2.0", "Copyright (c) 2014 by Lee Probe, Copyright (c) 2009-present by Appcelerator"));
        // Last step of onCreate: playservices gets info only, as it has no hook call here.
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("playservices", "ti.playservices", "32184149-411f-436b-92a8-c6ddb98a5fb6", "16.0.1", "Titanium Google Play Services module.", "", "Apache Public License v2", "Copyright (c) 2017 by Axway Appcelerator"));
    }

    /**
     * Empty override: the base implementation is not called, so whatever custom module checking
     * TiApplication does at this point is skipped for every root activity.
     */
    @Override
    public void verifyCustomModules(TiRootActivity rootActivity) {
    }
}
