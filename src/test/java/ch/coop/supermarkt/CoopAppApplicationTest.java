/*
 * Checks a complete app start in one test. The runtime's external modules and the application's
 * custom module infos must both list MODULE_IDS in the same order. Tealium and the Marketing Cloud
 * SDK must be set up, and the started activity must be current and shown.
 */
package ch.coop.supermarkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.coop.tealium.TealiumModule;
import ch.include7.jb4a.Jb4aModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBaseActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class CoopAppApplicationTest extends AppTestCase {

    /**
     * Both checks compare ordered lists, so both sources must give the ids in exactly this order.
     */
    static final List<String> MODULE_IDS = Arrays.asList("ch.include7.customize", "ch.coop.mdls.supercardwrapper",
            "ch.coop.tealium", "com.obscure.keychain", "com.mirasense.scanditsdk", "ti.map", "com.apaladini.brightness",
            "com.rkam.swiperefreshlayout", "ch.include7.jb4a", "facebook", "ti.playservices");

    @Test
    public void startRunsTheHooksRecordsTheModulesAndShowsTheRootWindow() {
        CoopAppApplication app = (CoopAppApplication) RuntimeEnvironment.getApplication();

        assertEquals(MODULE_IDS, new ArrayList<>(((V8Runtime) KrollRuntime.getInstance()).getExternalModules().keySet()));
        List<String> infoIds = new ArrayList<>();
        for (KrollModuleInfo info : app.getCustomModuleInfos()) {
            infoIds.add(info.getId());
        }
        assertEquals(MODULE_IDS, infoIds);

        // Tealium was set up from the shipped settings: a tracked view reaches its instance
        HashMap<String, Object> view = new HashMap<>();
        view.put("title", "home");
        view.put("dataSources", new HashMap<String, String>());
        new TealiumModule().trackView(view);
        // Exactly one line under the "Tealium" tag starts with "main: view home", so the view was
        // tracked once by the instance that start-up created.
        assertEquals(1, ShadowLog.getLogsForTag("Tealium").stream().filter(l -> l.msg.startsWith("main: view home")).count());

        // the Marketing Cloud SDK became ready and handed back the registration
        String deviceId = new Jb4aModule().getSafeDeviceIdentifier();
        assertNotNull(deviceId);
        // "na" is what getSafeDeviceIdentifier gives before the SDK has registered, so any other
        // value shows that registration is done.
        assertNotEquals("na", deviceId);

        assertTrue(activity instanceof TiBaseActivity);
        assertSame(activity, TiApplication.getAppCurrentActivity());
        // isShown is true only while the layout and all its ancestors are visible and attached to
        // a window.
        assertTrue(((TiBaseActivity) activity).getLayout().isShown());
        assertEquals("Marktwerk App", app.getAppInfo().getName());
    }
}
