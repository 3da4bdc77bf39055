/*
 * Connects a Titanium app to the Marketing Cloud push SDK. onAppCreate reads credentials from the
 * app properties, initializes Firebase with explicit options and then the SDK, and stores the
 * SDK's registration manager in a static field once the SDK reports ready. Before that manager
 * exists, script calls to setSubscriberKey and setAttribute are parked in static pending fields,
 * which the ready callback applies in one commit; after it exists, they write straight through.
 * Messages reach script only through the callback captured by registerForPushNotifications. The
 * pause and resume hooks record background state for fireMessageIfNotInForeground. All state is
 * static, so it is shared by every module instance and by the static entry points.
 */
package ch.include7.jb4a;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.salesforce.marketingcloud.InitializationStatus;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;
import com.salesforce.marketingcloud.registration.RegistrationManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;
import org.appcelerator.titanium.util.TiRHelper;

@Kroll.module
public class Jb4aModule extends KrollModule {
    private static final String LCAT = "Jb4aModule";
    private static final String PROPERTY_ON_MESSAGE = "callback";

    /**
     * Set from the mcDebug property in onAppCreate; gates verbose logging here and the SDK log
     * level once the SDK is ready.
     */
    private static Boolean mcDebug = false;
    /**
     * True between onPause and onResume; it starts false, so until the first pause
     * fireMessageIfNotInForeground treats the app as in the foreground.
     */
    private static Boolean isPaused = false;

    // Will be null until the SDK is ready
    private static RegistrationManager registrationManager = null;
    /**
     * Assigned only in the ready callback and only when debug is on.
     */
    private static PushMessageManager pushMessageManager = null;
    /**
     * Key requested before the SDK was ready; the ready callback applies and clears it, and a
     * direct set also clears it.
     */
    private static String pendingSubscriberKey = null;
    /**
     * Attributes requested before the SDK was ready, keyed by name; the ready callback flushes and
     * empties them.
     */
    private static HashMap<String, String> pendingAttributes = new HashMap<>();

    /**
     * Most recently constructed module, exposed through getInstance.
     */
    private static Jb4aModule instance = null;
    /**
     * Script function given to registerForPushNotifications; while it is null, fireMessage reports
     * the message as unhandled.
     */
    private static KrollFunction onMessageCallback = null;

    public static void logd(String msg) {
        if (mcDebug) {
            Log.d(LCAT, msg);
        }
    }

    public static Jb4aModule getInstance() {
        return instance;
    }

    public Jb4aModule() {
        super();
        // Each construction replaces the shared instance and drops any callback registered through
        // an earlier instance.
        instance = this;
        onMessageCallback = null;
    }

    /**
     * Meant to run at application creation, before script uses the module. If any of the seven
     * properties is missing, the notification_icon drawable cannot be resolved, or Firebase setup
     * throws, it returns after an error log and registrationManager stays null, so later script
     * calls only queue values.
     */
    public static void onAppCreate(TiApplication app) {
        logd("inside onAppCreate");

        final TiProperties properties = app.getAppProperties();
        // Read first so the flag governs the rest of initialization; the logd call above still
        // sees the earlier value.
        mcDebug = properties.getBool("mcDebug", false);

        String mcApplicationId = properties.getString("mcApplicationId", null);
        String mcAccessToken = properties.getString("mcAccessToken", null);
        String mcMid = properties.getString("mcMid", null);
        String mcUrl = properties.getString("mcUrl", null);
        String fcmSenderId = properties.getString("fcmSenderId", null);
        String firebaseApplicationId = properties.getString("firebaseApplicationId", null);
        String firebaseApiKey = properties.getString("firebaseApiKey", null);
        // All seven values are required; a single missing one skips both Firebase and SDK setup.
        if (mcApplicationId != null && mcAccessToken != null && mcMid != null && mcUrl != null && fcmSenderId != null && firebaseApplicationId != null && firebaseApiKey != null) {
            int notificationIconId;
            try {
                // The notification options below need this resource id, so a missing drawable
                // stops initialization here.
                notificationIconId = TiRHelper.getApplicationResource("drawable.notification_icon");
            } catch (TiRHelper.ResourceNotFoundException e) {
                Log.e(LCAT, "Notification icon resource (drawable." + "notification_icon) could not be found! Push module can't be initialized.");
                return;
            }

            Log.d(LCAT, "Firebase init...");
            // The following does not use the google-services.json configured on the Firebase portal
            try {
                FirebaseOptions.Builder options = new FirebaseOptions.Builder();
                options.setApplicationId(firebaseApplicationId);
                options.setApiKey(firebaseApiKey);
                options.setGcmSenderId(fcmSenderId);
                // Firebase is set up before the SDK below, which is given the same sender id; an
                // IllegalStateException stops setup before the SDK is touched.
                FirebaseApp.initializeApp(app, options.build());
            } catch (IllegalStateException e) {
                Log.e(LCAT, "There was a problem initializing FirebaseApp or it was initialized a second time.");
                return;
            }

            Log.d(LCAT, "MarketingCloudSdk init...");
            // The outcome arrives through the InitializationListener passed as the second
            // argument, not as a return value; analytics are enabled while geofencing and
            // proximity are off.
            MarketingCloudSdk.init(app, MarketingCloudConfig.builder()
                    .setApplicationId(mcApplicationId)
                    .setAccessToken(mcAccessToken)
                    .setSenderId(fcmSenderId)
                    .setMid(mcMid)
                    .setMarketingCloudServerUrl(mcUrl)
                    .setAnalyticsEnabled(true)
                    .setPiAnalyticsEnabled(true)
                    .setGeofencingEnabled(false)
                    .setProximityEnabled(false)
                    .setNotificationCustomizationOptions(NotificationCustomizationOptions.create(notificationIconId, new NotificationManager.NotificationLaunchIntentProvider() {
                        @Override
                        public PendingIntent getNotificationPendingIntent(Context context, NotificationMessage notificationMessage) {
                            if (mcDebug) Log.d(LCAT, "getNotificationPendingIntent");
                            PackageManager pm = context.getPackageManager();
                            Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
                            Map<String, String> payloadMap = notificationMessage.payload();
                            // Only the _od parameter is passed on to the launch intent
                            for (Map.Entry<String, String> entry : payloadMap.entrySet()) {
                                String key = entry.getKey();
                                // The data. prefix is stripped only for the debug log; the match
                                // below tests the unmodified key, so a key of data._od is not
                                // copied.
                                String displayKey = key.startsWith("data.") ? key.substring(5) : key;
                                if (mcDebug) Log.i(LCAT, "Key: " + displayKey);
                                if (key.equals("_od")) {
                                    intent.putExtra("_od", entry.getValue());
                                }
                            }
                            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification
                            // share one PendingIntent, whose extras are replaced by those of the
                            // latest notification.
                            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                    }, null))
                    .build(app), new MarketingCloudSdk.InitializationListener() {
                @Override
                public void complete(InitializationStatus status) {
                    // Only a usable status goes on to requestSdk; otherwise registrationManager
                    // stays null and the setters keep queuing.
                    if (status.isUsable()) {
                        Log.d(LCAT, "MarketingCloudSdk init success.");
                        if (mcDebug) logStatus(status);

                        MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
                            @Override
                            public void ready(MarketingCloudSdk marketingCloudSdk) {
                                Log.d(LCAT, "MarketingCloudSdk ready.");
                                MarketingCloudSdk.setLogLevel(mcDebug ? Log.VERBOSE : Log.ERROR);

                                // From this point setSubscriberKey and setAttribute commit
                                // directly instead of queuing.
                                registrationManager = marketingCloudSdk.getRegistrationManager();

                                if (mcDebug) {
                                    Log.i(LCAT, "contactKey / subscriber key (before processing pending subscriber key): " + registrationManager.getContactKey());
                                    Log.i(LCAT, "deviceId: " + registrationManager.getDeviceId());
                                    Log.i(LCAT, "systemToken: " + registrationManager.getSystemToken());
                                    Log.i(LCAT, "DEFAULT_CHANNEL_ID: com.salesforce.marketingcloud.DEFAULT_CHANNEL");
                                }
                                // Check for deferred subscriber key and attributes, and if exists register it
                                if (pendingSubscriberKey != null || pendingAttributes.size() > 0) {
                                    // The pending key and attributes share one editor, so a single
                                    // commit applies them together; for example, a queued key na
                                    // and attribute tier=gold become the device id as contact key
                                    // plus tier=gold.
                                    RegistrationManager.Editor editor = registrationManager.edit();
                                    if (pendingSubscriberKey != null) {
                                        editor.setContactKey(replacePlaceholderSubscriberKeyIfNecessary(registrationManager, pendingSubscriberKey));
                                        // Cleared once it is on the editor, so it is not applied a
                                        // second time.
                                        pendingSubscriberKey = null;
                                    }
                                    Iterator it = pendingAttributes.entrySet().iterator();
                                    while (it.hasNext()) {
                                        Map.Entry pair = (Map.Entry) it.next();
                                        editor.setAttribute((String) pair.getKey(), (String) pair.getValue());
                                    }
                                    // Emptied after the loop rather than inside it, because the
                                    // map is being iterated.
                                    pendingAttributes.clear();
                                    editor.commit();
                                }

                                if (mcDebug) {
                                    pushMessageManager = marketingCloudSdk.getPushMessageManager();
                                    Log.i(LCAT, "pushDebugInfo: " + pushMessageManager.getPushDebugInfo());
                                    Log.i(LCAT, "pushToken: " + pushMessageManager.getPushToken());
                                    Log.i(LCAT, "isPushEnabled: " + pushMessageManager.isPushEnabled());
                                    pushMessageManager.registerTokenRefreshListener(new PushMessageManager.PushTokenRefreshListener() {
                                        @Override
                                        public void onTokenRefreshed(String token) {
                                            Log.i(LCAT, "onTokenRefreshed: " + token);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        Log.e(LCAT, "MarketingCloudSdk init failed.");
                        if (mcDebug) logStatus(status);
                    }
                }
            });
        } else {
            Log.e(LCAT, "'mcApplicationId', 'mcAccessToken', 'mcMid', 'mcUrl', 'fcmSenderId', 'firebaseApplicationId' or 'firebaseApiKey' not defined in 'tiapp.xml'. Push module can't be initialized.");
        }
    }

    /**
     * Logs every field of the initialization status; it is called only when debug is on, after
     * both success and failure.
     */
    private static void logStatus(InitializationStatus status) {
        Log.e(LCAT, "encryptionChanged: " + status.encryptionChanged());
        Log.e(LCAT, "initializedComponents: " + status.initializedComponents());
        Log.e(LCAT, "locationsError: " + status.locationsError());
        Log.e(LCAT, "messagingPermissionError: " + status.messagingPermissionError());
        Log.e(LCAT, "playServicesMessage: " + status.playServicesMessage());
        Log.e(LCAT, "playServicesStatus: " + status.playServicesStatus());
        Log.e(LCAT, "proximityError: " + status.proximityError());
        Log.e(LCAT, "sslProviderEnablementError: " + status.sslProviderEnablementError());
        Log.e(LCAT, "status: " + status.status());
        Log.e(LCAT, "storageError: " + status.storageError());
        Log.e(LCAT, "unrecoverableException: " + status.unrecoverableException());
    }

    /**
     * The literal na is replaced by the device id, so setSubscriberKey("na") registers the device
     * id as contact key; any other value passes through unchanged.
     */
    private static String replacePlaceholderSubscriberKeyIfNecessary(RegistrationManager registrationManager, String subscriberKey) {
        return subscriberKey.equals("na") ? registrationManager.getDeviceId() : subscriberKey;
    }

    // Methods

    @Kroll.method
    public void registerForPushNotifications(Object arg) {
        // Expects a script dictionary; a callback entry that is not a function is ignored, and any
        // earlier callback stays in place.
        Object onMessageProperty = ((HashMap) arg).get(PROPERTY_ON_MESSAGE);
        if (onMessageProperty instanceof KrollFunction) {
            logd("Setting onMessageCallback.");
            onMessageCallback = (KrollFunction) onMessageProperty;
        }
    }

    @Kroll.method
    public void setSubscriberKey(String key) {
        if (mcDebug) Log.e(LCAT, "setSubscriberKey: " + key);
        if (registrationManager != null) {
            // Committed at once; clearing the queued key stops an older request from being applied
            // later.
            registrationManager.edit().setContactKey(replacePlaceholderSubscriberKeyIfNecessary(registrationManager, key)).commit();
            pendingSubscriberKey = null;
            if (mcDebug) Log.e(LCAT, "setSubscriberKey result: done");
        } else {
            // Only the latest key is kept, so a second call before the SDK is ready replaces the
            // first.
            pendingSubscriberKey = key;
            if (mcDebug) Log.e(LCAT, "setSubscriberKey result: pending");
        }
    }

    @Kroll.method
    public void setAttribute(String key, String value) {
        if (mcDebug) Log.e(LCAT, "setAttribute: " + key + "=" + value);
        if (registrationManager != null) {
            registrationManager.edit().setAttribute(key, value).commit();
            // Removing the queued entry keeps a stale value for this key from being committed
            // later.
            pendingAttributes.remove(key);
            if (mcDebug) Log.e(LCAT, "setAttribute result: done");
        } else {
            pendingAttributes.put(key, value); // in case two consecutive requests are sent before the SDK is ready, the last one is registered
            if (mcDebug) Log.e(LCAT, "setAttribute result: pending");
        }
    }

    @Kroll.method
    public String attributeValue(String key) {
        String value;
        // Reads committed attributes once the SDK is ready and queued ones before; a missing key
        // yields an empty string in both cases, never null.
        if (registrationManager != null) {
            Map<String, String> allAttributes = registrationManager.getAttributes();
            value = allAttributes.get(key);
            value = value == null ? "" : value;
        } else {
            value = (pendingAttributes == null || pendingAttributes.get(key) == null) ? "" : pendingAttributes.get(key);
        }
        return value;
    }

    @Kroll.method
    public String getSafeDeviceIdentifier() {
        // Before the SDK is ready this returns the placeholder na, which setSubscriberKey turns
        // back into the device id.
        return registrationManager != null ? registrationManager.getDeviceId() : "na";
    }

    // Fires the message only if the app is not in the foreground
    public boolean fireMessageIfNotInForeground(HashMap<String, Object> messageData) {
        // While the app is not paused this returns true without firing; only while paused does the
        // result depend on a registered callback.
        logd("fireMessageIfNotInForeground");
        boolean handled;
        if (!isPaused) {
            logd("App is already in foreground. Push notification parameters do not need to be handled.");
            handled = true;
        } else {
            handled = fireMessage(messageData);
        }
        return handled;
    }

    // Raise event when message is received
    public boolean fireMessage(HashMap<String, Object> messageData) {
        // The result is true only when a callback exists and has been called with messageData,
        // with this module's Kroll object as receiver.
        logd("fireMessage");
        boolean handled;
        if (null != onMessageCallback) {
            onMessageCallback.call(getKrollObject(), messageData);
            logd("Callback event should have been fired.");
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    // PAUSE / RESUME / DESTROY

    @Override
    public void onPause(Activity activity) {
        logd("onPause");
        // The flag is static, so every instance and fireMessageIfNotInForeground see the same
        // background state.
        isPaused = true;
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        logd("onResume");
        isPaused = false;
        super.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        logd("onDestroy");
        // After destroy, fireMessage returns false until script registers a callback again.
        onMessageCallback = null;
        super.onDestroy(activity);
    }

    // NOTIFICATION PERMISSION

    @Kroll.method
    public void openAppNotificationSettings() {
        // With no root or current activity there is no context to open settings from, so the call
        // does nothing.
        Context context = TiApplication.getAppRootOrCurrentActivity();
        if (context != null) {
            NotificationsUtils.openAppNotificationSettings(context);
        }
    }
}
