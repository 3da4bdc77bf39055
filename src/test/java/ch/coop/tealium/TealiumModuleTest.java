/*
 * Tests TealiumModule through the lines its instance logs under the "Tealium" tag, keeping only
 * those that start with "main: ". The first test uses the instance that app start created. The
 * second test resets the static setupDone flag, removes the profile setting and runs onAppCreate
 * again, then expects every call to be dropped and reported under "TealiumModule".
 */
package ch.coop.tealium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.coop.supermarkt.AppTestCase;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class TealiumModuleTest extends AppTestCase {

    /**
     * Builds the argument map that trackView and trackEvent take: a title plus a dataSources map
     * with one entry.
     */
    private static HashMap<String, Object> track(String title, String key, String value) {
        HashMap<String, String> dataSources = new HashMap<>();
        dataSources.put(key, value);
        HashMap<String, Object> args = new HashMap<>();
        args.put("title", title);
        args.put("dataSources", dataSources);
        return args;
    }

    private static List<String> tracked() {
        // Keeps only the tracking lines of the "main" instance, in the order they were logged.
        return ShadowLog.getLogsForTag("Tealium").stream().map(l -> l.msg).filter(m -> m.startsWith("main: "))
                .collect(Collectors.toList());
    }

    @Test
    public void viewsAndEventsGoToTheInstanceMadeAtStart() {
        TealiumModule tealium = new TealiumModule();
        tealium.trackView(track("Home", "page_type", "start"));
        tealium.trackEvent(track("coupon_activated", "coupon_id", "C-12"));
        // Each line reads "main: <view or event> <title> <dataSources>", with the map printed in
        // its toString form.
        assertEquals(List.of("main: view Home {page_type=start}", "main: event coupon_activated {coupon_id=C-12}"), tracked());
    }

    @Test
    public void withoutARequiredSettingCallsAreLoggedAndDropped() throws Exception {
        // as in a new process whose settings lack the profile
        Field setupDone = TealiumModule.class.getDeclaredField("setupDone");
        setupDone.setAccessible(true);
        setupDone.set(null, false);
        TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the removal is visible before onAppCreate reads the
        // settings.
        app.getSharedPreferences("titanium", 0).edit().remove("tealium.profile").commit();
        TealiumModule.onAppCreate(app);

        TealiumModule tealium = new TealiumModule();
        tealium.trackView(track("Home", "page_type", "start"));
        tealium.trackEvent(track("coupon_activated", "coupon_id", "C-12"));
        assertTrue(tracked().isEmpty());
        List<String> errors = ShadowLog.getLogsForTag("TealiumModule").stream().map(l -> l.msg).collect(Collectors.toList());
        // The missing setting is logged by name together with its null value.
        assertTrue(errors.contains("profile: null"));
        assertTrue(errors.contains("Tealium trackView called, but no instance available."));
        assertTrue(errors.contains("Tealium trackEvent called, but no instance available."));
    }
}
