/*
 * Builds a DrawerLayout that holds a full-size center frame and a start-edge left frame, makes it
 * the native view and adds it straight to the activity's layout. The four properties leftWidth,
 * leftView, centerView and drawerLockMode all pass through one switch, both when the view is
 * created (processProperties) and when one changes later (propertyChanged). Any other key falls
 * through to the base class. The open, close and toggle methods and the open and visible queries
 * all act on the left frame as the drawer.
 */
package ti.modules.titanium.ui.widget.navigationWindow;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.util.TiUIHelper;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.WindowProxy;

/**
 * The content of a navigation window's activity: a drawer layout whose content is the centerView
 * and whose left drawer is the leftView, leftWidth (dp) wide, with the drawerLockMode given.
 */
public class TiUINavigationWindow extends TiUIView {

    /**
     * Converted by dpToPx, so at density 2.0 the drawer starts 480 px wide until leftWidth is
     * applied.
     */
    private static final float DEFAULT_LEFT_WIDTH_DP = 240f;

    private final DrawerLayout drawerLayout;
    private final FrameLayout centerFrame;
    private final FrameLayout leftFrame;

    public TiUINavigationWindow(TiViewProxy proxy, TiBaseActivity activity, Bundle savedInstanceState) {
        super(proxy);
        drawerLayout = new DrawerLayout(activity);
        centerFrame = new FrameLayout(activity);
        // The center frame goes in first and without gravity, so DrawerLayout treats it as the
        // main content; it needs the content to be its first child.
        drawerLayout.addView(centerFrame, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        leftFrame = new FrameLayout(activity);
        // Gravity.START is what makes DrawerLayout treat this frame as the slide-in drawer that
        // openDrawer and closeDrawer act on.
        drawerLayout.addView(leftFrame, new DrawerLayout.LayoutParams(
                dpToPx(DEFAULT_LEFT_WIDTH_DP), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        layoutParams.autoFillsWidth = true;
        layoutParams.autoFillsHeight = true;
        setNativeView(drawerLayout);
        // Adding to the activity layout here means constructing the view already attaches it.
        activity.getLayout().addView(drawerLayout);
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel, e.g. 240 dp at density 1.5 gives 360 px.
        return Math.round(dp * drawerLayout.getResources().getDisplayMetrics().density);
    }

    @Override
    public void processProperties(KrollDict d) {
        super.processProperties(d);
        // Only keys present in the dict are applied, in this fixed order, so the drawer width is
        // set before any content is placed in the frames.
        for (String key : new String[] { "leftWidth", "leftView", "centerView", "drawerLockMode" }) {
            if (d.containsKey(key)) {
                applyProperty(key, d.get(key));
            }
        }
    }

    @Override
    public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
        // applyProperty returns false for keys it does not handle, and only those reach the base
        // class.
        if (!applyProperty(key, newValue)) {
            super.propertyChanged(key, oldValue, newValue, proxy);
        }
    }

    private boolean applyProperty(String key, Object value) {
        switch (key) {
            case "leftView":
                setContent(leftFrame, value);
                return true;
            case "centerView":
                setContent(centerFrame, value);
                return true;
            case "leftWidth":
                // A Number is taken as dp directly; anything else is turned into a string and
                // sized by TiUIHelper.getSize, and both then go through dpToPx, e.g. 200 at
                // density 2 gives 400 px.
                float width = value instanceof Number ? ((Number) value).floatValue()
                        : TiUIHelper.getSize(TiConvert.toString(value, null));
                leftFrame.getLayoutParams().width = dpToPx(width);
                // The existing layout params are changed in place, so a new layout must be
                // requested before the new width shows.
                leftFrame.requestLayout();
                return true;
            case "drawerLockMode":
                // A value that cannot be read as an int falls back to LOCK_MODE_UNDEFINED, and the
                // lock applies only to the left drawer.
                drawerLayout.setDrawerLockMode(TiConvert.toInt(value, DrawerLayout.LOCK_MODE_UNDEFINED), leftFrame);
                return true;
            default:
                return false;
        }
    }

    private static void setContent(FrameLayout frame, Object value) {
        // Clearing first means a value that is not a TiViewProxy, null included, leaves the frame
        // empty.
        frame.removeAllViews();
        if (value instanceof TiViewProxy) {
            View view = ((TiViewProxy) value).getOrCreateView().getOuterView();
            // A View can have only one parent, so it is detached from any previous frame before
            // addView, which would otherwise throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.addView(view);
        }
    }

    public void openLeft() {
        drawerLayout.openDrawer(leftFrame);
    }

    public void closeLeft() {
        drawerLayout.closeDrawer(leftFrame);
    }

    public void toggleLeft() {
        // isDrawerOpen counts only a fully opened drawer, so a half-dragged drawer is opened
        // rather than closed.
        if (drawerLayout.isDrawerOpen(leftFrame)) {
            closeLeft();
        } else {
            openLeft();
        }
    }

    public boolean isLeftOpen() {
        return drawerLayout.isDrawerOpen(leftFrame);
    }

    public boolean isLeftVisible() {
        // Unlike isLeftOpen, this is true as soon as any part of the drawer is on screen,
        // including mid-slide.
        return drawerLayout.isDrawerVisible(leftFrame);
    }

    /** Closes a window shown in this navigation window. */
    public void closeWindow(WindowProxy window) {
        window.close(null);
    }
}
