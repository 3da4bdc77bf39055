/*
 * Tests Jb4aModule with the Marketing Cloud SDK and Firebase under Robolectric. The class does not
 * extend AppTestCase: the runner starts the app, and each test builds an activity only if it needs
 * one. newProcess clears the static registrationManager so the module acts like a fresh process
 * until the SDK reports back, and idling the main looper lets that report arrive. The tests cover
 * push taps, subscriber keys and attributes set before and after the SDK is ready, a missing
 * setting, and the notification settings screen.
 */
package ch.include7.jb4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.provider.Settings;

import ch.coop.supermarkt.CoopAppActivity;

import com.google.firebase.FirebaseApp;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.TiApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Jb4aModuleTest {

    private Jb4aModule module;

    /**
     * Also called directly from a test that reruns the app's start.
     */
    @Before
    public void newProcess() throws Exception {
        // the app started for this test, but the module's statics outlive it in this JVM: clear the
        // registration as a new process has it, before the SDK's start reports back
        Field registrationManager = Jb4aModule.class.getDeclaredField("registrationManager");
        registrationManager.setAccessible(true);
        // While the field is null, getSafeDeviceIdentifier gives "na", as the tests expect.
        registrationManager.set(null, null);
        module = new Jb4aModule();
    }

    @After
    public void clearFirebase() {
        // Firebase keeps its instances for the whole process, so they are cleared to let the next
        // test's app start set them up again.
        FirebaseApp.clearInstancesForTest();
    }

    private static String contactKey() {
        String[] key = new String[1];
        // The array carries the key out of the lambda. If the callback has not run by the time
        // requestSdk returns, the method returns null.
        MarketingCloudSdk.requestSdk(sdk -> key[0] = sdk.getRegistrationManager().getContactKey());
        return key[0];
    }

    /** The intent that a tap on the notification of a push carrying this _od opens. */
    public static Intent tap(String od) {
        // The payload holds only an alert and the given _od.
        NotificationMessage push = new NotificationMessage() {
            @Override
            public Map<String, String> payload() {
                return Map.of("alert", "Neue Coupons", "_od", od);
            }
        };
        PendingIntent[] tap = new PendingIntent[1];
        MarketingCloudSdk.requestSdk(sdk -> tap[0] = sdk.getNotificationLaunchIntentProvider()
                .getNotificationPendingIntent(RuntimeEnvironment.getApplication(), push));
        // The saved intent is the one the PendingIntent would deliver, so newIntent can hand it to
        // the activity as a tap would.
        return shadowOf(tap[0]).getSavedIntent();
    }

    @Test
    public void aTappedPushReachesTheCallbackOnlyWhileTheAppIsInTheBackground() {
        ActivityController<CoopAppActivity> app = Robolectric.buildActivity(CoopAppActivity.class).setup();
        // Idling lets the SDK finish its start before any tap is sent.
        ShadowLooper.idleMainLooper();
        HashMap<String, Object> message = new HashMap<>();
        // Before a callback is registered, fireMessage returns false.
        assertFalse(module.fireMessage(message));

        List<HashMap> received = new ArrayList<>();
        HashMap<String, Object> registration = new HashMap<>();
        registration.put("callback", (KrollFunction) (thisObject, data) -> received.add(data));
        module.registerForPushNotifications(registration);
        // Registering again with something that is not a function leaves the first callback in
        // place; one delivery is expected later.
        registration.put("callback", "not a function");
        module.registerForPushNotifications(registration);

        app.newIntent(tap("coupons/12"));
        // The app is in the foreground, so the tap is not passed on.
        assertEquals(0, received.size());
        app.pause();
        app.newIntent(tap("coupons/12"));
        assertEquals(1, received.size());
        // Only the _od entry of the payload reaches the callback.
        assertEquals(Map.of("_od", "coupons/12"), received.get(0));
        app.resume();
        app.newIntent(tap("coupons/13"));
        // In the foreground again, taps are not passed on.
        assertEquals(1, received.size());

        app.pause().stop().destroy();
        // After the activity is destroyed, fireMessage returns false again.
        assertFalse(module.fireMessage(message));
    }

    @Test
    public void keyAndAttributesWaitForTheSdkAndAreWrittenOnceItIsReady() {
        // The SDK has not reported yet: the identifier is "na", while the key and attribute are
        // held in the module. An unknown attribute reads as an empty string.
        assertEquals("na", module.getSafeDeviceIdentifier());
        module.setSubscriberKey("na");
        module.setAttribute("store", "Basel");
        assertEquals("Basel", module.attributeValue("store"));
        assertEquals("", module.attributeValue("favourite"));

        ShadowLooper.idleMainLooper();
        String deviceId = module.getSafeDeviceIdentifier();
        assertNotEquals("na", deviceId);
        // Once the SDK is ready, the subscriber key "na" that was set earlier results in the
        // device identifier being used as the contact key.
        assertEquals(deviceId, contactKey());
        assertEquals("Basel", module.attributeValue("store"));

        // Now that the SDK is ready, the key and attribute go straight into the SDK.
        module.setSubscriberKey("K-4711");
        module.setAttribute("store", "Bern");
        assertEquals("K-4711", contactKey());
        assertEquals("Bern", module.attributeValue("store"));
        assertEquals("", module.attributeValue("favourite"));
    }

    @Test
    public void withoutARequiredSettingPushIsNotInitialised() throws Exception {
        // Lets the first start finish, then clears the registration and Firebase so onAppCreate
        // runs as in a new process without mcUrl.
        ShadowLooper.idleMainLooper();
        newProcess();
        FirebaseApp.clearInstancesForTest();
        TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("titanium", 0).edit().remove("mcUrl").commit();

        Jb4aModule.onAppCreate(app);
        ShadowLooper.idleMainLooper();
        // The module logs that push cannot start. The identifier stays "na", attributes are still
        // stored, and no Firebase app exists.
        assertTrue(ShadowLog.getLogsForTag("Jb4aModule").stream().anyMatch(l -> l.msg.contains("Push module can't be initialized")));
        assertEquals("na", module.getSafeDeviceIdentifier());
        module.setAttribute("store", "Zug");
        assertEquals("Zug", module.attributeValue("store"));
        assertTrue(FirebaseApp.getApps(app).isEmpty());
    }

    @Test
    public void openAppNotificationSettingsShowsThisAppsNotificationScreen() {
        CoopAppActivity activity = Robolectric.buildActivity(CoopAppActivity.class).setup().get();
        module.openAppNotificationSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The screen is opened for the app's own package.
        assertEquals("ch.coop.supermarkt", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
