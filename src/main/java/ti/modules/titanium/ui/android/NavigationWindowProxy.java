/*
 * Opens a window in its own TiActivity and hosts a TiUINavigationWindow that has a left drawer.
 * handleOpen copies window properties into an intent through fillIntent, registers the proxy with
 * TiActivityWindows and starts the activity. The started activity then calls windowCreated, which
 * builds the native view, marks the window opened and fires "open". Drawer calls made off the UI
 * thread are sent as blocking messages to the main handler and carried out in handleMessage. The
 * activity is held only weakly, and handleClose releases the views and finishes that activity.
 */
package ti.modules.titanium.ui.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.common.AsyncResult;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiMessenger;
import org.appcelerator.titanium.TiActivity;
import org.appcelerator.titanium.TiActivityWindow;
import org.appcelerator.titanium.TiActivityWindows;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.proxy.TiWindowProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.util.TiUIHelper;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.WindowProxy;
import ti.modules.titanium.ui.widget.navigationWindow.TiUINavigationWindow;

public class NavigationWindowProxy extends TiWindowProxy implements TiActivityWindow {
    /**
     * Base for the message ids below, so the three drawer messages are 1512, 1513 and 1514.
     */
    private static final int MSG_FIRST_ID = 1212;

    private static final int MSG_OPEN_LEFT = MSG_FIRST_ID + 300;
    private static final int MSG_CLOSE_LEFT = MSG_FIRST_ID + 301;
    private static final int MSG_TOGGLE_LEFT = MSG_FIRST_ID + 302;

    /**
     * Values for the drawerLockMode property; getDrawerLockMode reports LOCK_MODE_UNDEFINED (3)
     * when the property was never set.
     */
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;
    public static final int LOCK_MODE_UNDEFINED = 3;

    private static final String TAG = "NavigationWindowProxy";

    /**
     * Set in windowCreated; held weakly so this proxy does not keep a destroyed activity
     * reachable, which means get() can return null at any time.
     */
    private WeakReference<AppCompatActivity> navigationWindowActivity;

    /**
     * Set true in handlePostOpen and then tracks the latest value passed to onWindowFocusChange.
     */
    private boolean isFocused = false;

    /**
     * Null until windowCreated runs and again after releaseViews, so every drawer call and getter
     * checks it first.
     */
    private TiUINavigationWindow navigationWindow;

    public NavigationWindowProxy() {
        super();
    }

    /**
     * Runs on the main thread for messages posted by the drawer methods. setResult(null) is called
     * even when the view is gone, which releases the caller waiting in sendBlockingMainMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;

        switch (msg.what) {
            case MSG_OPEN_LEFT: {
                AsyncResult result = (AsyncResult) msg.obj;
                if (navigationWindow != null) {
                    navigationWindow.openLeft();
                }
                result.setResult(null);
                break;
            }
            case MSG_CLOSE_LEFT: {
                AsyncResult result = (AsyncResult) msg.obj;
                if (navigationWindow != null) {
                    navigationWindow.closeLeft();
                }
                result.setResult(null);
                break;
            }
            case MSG_TOGGLE_LEFT: {
                AsyncResult result = (AsyncResult) msg.obj;
                if (navigationWindow != null){
                    navigationWindow.toggleLeft();
                }
                result.setResult(null);
                break;
            }
            default:
                handled = super.handleMessage(msg);
        }

        return handled;
    }

    // Methods
    public void toggleLeft() {
        // On the UI thread the drawer is toggled directly; from any other thread the call blocks
        // until handleMessage has processed MSG_TOGGLE_LEFT.
        if (TiApplication.isUIThread()) {
            if (navigationWindow != null) {
                navigationWindow.toggleLeft();
            }
        } else {
            TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_TOGGLE_LEFT));
        }
    }

    public void openLeft() {
        if (TiApplication.isUIThread()) {
            if (navigationWindow != null) {
                navigationWindow.openLeft();
            }
        } else {
            TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_OPEN_LEFT));
        }
    }

    public void closeLeft() {
        if (TiApplication.isUIThread()) {
            if (navigationWindow != null) {
                navigationWindow.closeLeft();
            }
        } else {
            TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_CLOSE_LEFT));
        }
    }

    // Getters
    public boolean getIsLeftOpen() {
        // Reports false while the native view does not exist, before windowCreated or after
        // releaseViews.
        return navigationWindow != null && navigationWindow.isLeftOpen();
    }

    public boolean getIsLeftVisible() {
        return navigationWindow != null && navigationWindow.isLeftVisible();
    }

    // Setters
    public void setLeftWidth(Object arg) {
        setPropertyAndFire("leftWidth", arg);
    }

    public void setLeftView(Object arg) {
        setPropertyAndFire("leftView", arg);
    }

    public void setCenterView(Object arg) {
        setPropertyAndFire("centerView", arg);
    }

    /**
     * Returns LOCK_MODE_UNDEFINED when the property was never set. The stored value is converted,
     * so a number sent as a Double or a String reads back as an int.
     */
    public int getDrawerLockMode() {
        return hasProperty("drawerLockMode")
                ? TiConvert.toInt(getProperty("drawerLockMode"), LOCK_MODE_UNDEFINED)
                : LOCK_MODE_UNDEFINED;
    }

    public void setDrawerLockMode(Object arg) {
        // The raw argument is stored as given and converted to an int only when getDrawerLockMode
        // reads it.
        setPropertyAndFire("drawerLockMode", arg);
    }

    // Lets the given view stop its parent from intercepting touch events.
    public void interceptTouchEvent(TiViewProxy view, Boolean disallowIntercept) {
        // getOrCreateView may build the view here; the outer view must already be attached,
        // because its parent receives the request.
        final TiUIView uiView = view.getOrCreateView();
        final View outerView = uiView.getOuterView();
        final ViewParent parent = outerView.getParent();
        parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    @Override
    public void handleCreationDict(KrollDict d)
    {
        super.handleCreationDict(d);

        // Only an Object[] is applied. If conversion throws ClassCastException, the error is
        // logged and the orientation modes stay as they were.
        Object orientationModesObject = d.get("orientationModes");
        if (orientationModesObject != null && orientationModesObject instanceof Object[]) {
            try {
                int[] orientationModes = TiConvert.toIntArray((Object[]) orientationModesObject);
                setOrientationModes(orientationModes);
            } catch (ClassCastException e) {
                Log.e(TAG, "Invalid orientationMode array. Must only contain orientation mode constants.");
            }
        }
    }

    @Override
    public void onPropertyChanged(String name, Object value) {
        // we need to set the exit on close value in our activity
        if ((opening || opened) && "exitOnClose".equals(name)) {

            Activity activity = null;
            if (navigationWindowActivity != null){
                activity = navigationWindowActivity.get();
            }

            if (activity != null) {
                Intent intent = activity.getIntent();
                intent.putExtra("finishRoot", TiConvert.toBoolean(value));
            }
        }
        super.onPropertyChanged(name, value);
    }

    @Override
    protected void handleOpen(KrollDict options) {
        Activity activity = TiApplication.getAppCurrentActivity();

        // With no usable current activity nothing is started, so windowCreated never runs and
        // "open" is not fired.
        if (activity == null || activity.isFinishing()) {
            // window is not opened
            return;
        }

        // fillIntent must run before startActivity, because the extras are read by the new
        // activity when it is created.
        Intent intent = new Intent(activity, TiActivity.class);

        // fill the intent parameters
        fillIntent(activity, intent);

        // open in a new Activity
        final int windowId = TiActivityWindows.addWindow(this);

        // the TiActivity will attach itself to the window above
        intent.putExtra("useActivityWindow", true);
        // The id returned by addWindow is how the started activity finds this proxy and calls
        // windowCreated.
        intent.putExtra("windowId", windowId);

        // open the Activity
        activity.startActivity(intent);
    }

    @Override
    public void windowCreated(final TiBaseActivity activity, Bundle savedInstanceState)
    {
        // The order matters: the activity references are set first, then the native view is built
        // and assigned to view so setModelListener can bind it, and only then is the window marked
        // open and pushed onto the activity's window stack.
        navigationWindowActivity = new WeakReference<AppCompatActivity>(activity);
        activity.setWindowProxy(this);
        activity.setLayoutProxy(this);
        setActivity(activity);

        navigationWindow = new TiUINavigationWindow(this, activity, savedInstanceState);
        view = navigationWindow;

        setModelListener(view);
        handlePostOpen();
        activity.addWindowToStack(this);

    }

    @Override
    protected void handlePostOpen() {
        super.handlePostOpen();
        // After these flags flip, onPropertyChanged writes exitOnClose changes into the activity's
        // intent.
        opened = true;
        opening = false;
        fireEvent("open", null);
        isFocused = true;
    }

    @Override
    protected void handleClose(KrollDict options) {
        Log.d(TAG, "handleClose: " + options, Log.DEBUG_MODE);
        // The model listener is cleared before the views are released, so later property changes
        // no longer reach the released view. finish is skipped when the activity is already
        // finishing.
        modelListener = null;
        releaseViews();
        final AppCompatActivity activity = navigationWindowActivity != null ? navigationWindowActivity.get() : null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void closeFromActivity(boolean activityIsFinishing)
    {
        // Adds nothing to the superclass behaviour.
        super.closeFromActivity(activityIsFinishing);

    }

    @Override
    public void onWindowFocusChange(boolean focused)
    {
        // Only records the latest focus state; no event is fired here.
        if (isFocused != focused) {
            isFocused = focused;
        }
    }

    private void fillIntent(Activity activity, Intent intent) {
        // Starts from the raw windowFlags property and ORs in the fullscreen and flagSecure bits.
        // For example, with windowFlags unset and both booleans true, the result is
        // FLAG_FULLSCREEN | FLAG_SECURE.
        int windowFlags = 0;
        if (hasProperty("windowFlags")) {
            windowFlags = TiConvert.toInt(getProperty("windowFlags"), 0);
        }
        if (hasProperty("fullscreen")) {
            boolean flagVal = TiConvert.toBoolean(getProperty("fullscreen"), false);
            if (flagVal) {
                windowFlags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
        }
        if (hasProperty("flagSecure")) {
            boolean flagVal = TiConvert.toBoolean(getProperty("flagSecure"), false);
            if (flagVal) {
                windowFlags |= WindowManager.LayoutParams.FLAG_SECURE;
            }
        }
        intent.putExtra("windowFlags", windowFlags);

        // The extra is added only when the property is set, and -1 is the fallback for a value
        // that cannot be converted.
        if (hasProperty("windowSoftInputMode")) {
            intent.putExtra("windowSoftInputMode",
                    TiConvert.toInt(getProperty("windowSoftInputMode"), -1));
        }

        if (hasProperty("exitOnClose")) {
            intent.putExtra("finishRoot", TiConvert.toBoolean(getProperty("exitOnClose"), false));
        } else {
            // Without exitOnClose, finishRoot follows whether the launching activity is the root
            // of its task.
            intent.putExtra("finishRoot", activity.isTaskRoot());
        }

    }

    @Override
    public TiBlob handleToImage()
    {
        // Captures the decor view of the proxy's activity, so getActivity() must be non-null here.
        KrollDict d = TiUIHelper.viewToImage(new KrollDict(), getActivity().getWindow().getDecorView());
        return TiUIHelper.getImageFromDict(d);
    }

    @Override
    public void releaseViews()
    {
        // Clearing both fields turns later drawer calls into no-ops and makes the getters return
        // false.
        super.releaseViews();
        view = null;
        navigationWindow = null;

    }

    @Override
    public void releaseViewsForActivityForcedToDestroy()
    {
        // Unlike releaseViews, only the superclass release runs, so view and navigationWindow keep
        // their references.
        super.releaseViews();
    }

    @Override
    protected AppCompatActivity getWindowActivity()
    {
        // Null before windowCreated or once the activity has been collected.
        return navigationWindowActivity != null ? navigationWindowActivity.get() : null;
    }

    @Override
    public void remove(TiViewProxy child)
    {
        // Requires the native view to exist and the child to be a WindowProxy; the child is closed
        // through the navigation window instead of being detached as a plain view.
        final TiUINavigationWindow navigationWindow = (TiUINavigationWindow) view;
        navigationWindow.closeWindow((WindowProxy) child);
    }

    @Override
    public String getApiName() {
        return "Ti.UI.Android.NavigationWindow";
    }
}
