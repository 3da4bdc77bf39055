/*
 * Checks that NavigationWindowProxy, opened as JavaScript would open it, starts a TiActivity whose
 * layout holds a DrawerLayout. In that layout the center view is the drawer's child 0 and the left
 * view is child 1, and the tests check that property setters and drawer calls show up there.
 * newWindow gives each test a fresh window whose "open" events land in events. open() must run
 * before anything that reads the activity, because it builds the started activity. settle() then
 * lets the drawer's animation finish before open or visible state is read.
 */
package ti.modules.titanium.ui.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import ch.coop.supermarkt.AppTestCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiActivity;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics let settle() draw the decor view into a real bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationWindowProxyTest extends AppTestCase {

    /** A view proxy showing a text, as JavaScript's labels do. */
    static class LabelProxy extends TiViewProxy {
        final String text;

        LabelProxy(String text) {
            this.text = text;
        }

        /**
         * Wraps a TextView in a TiUIView, so that text() can read the label back as the first
         * child of a drawer frame.
         */
        @Override
        public TiUIView createView(Activity activity) {
            TiUIView view = new TiUIView(this);
            TextView label = new TextView(activity);
            label.setText(text);
            view.setNativeView(label);
            return view;
        }
    }

    private NavigationWindowProxy window;
    /**
     * JUnit makes a new test instance for every test method, so this list and the two labels start
     * fresh in each test.
     */
    private final List<String> events = new ArrayList<>();
    private final LabelProxy menu = new LabelProxy("Menu");
    private final LabelProxy home = new LabelProxy("Home");

    @Before
    public void newWindow() {
        window = new NavigationWindowProxy();
        // The listener is registered before open, so the open event is recorded; the first test
        // expects exactly one.
        window.addEventListener("open", recorder(events, "open"));
    }

    /** Opens the window as JavaScript does; the started activity is created as Android would. */
    private TiActivity open(KrollDict properties) {
        // Properties are applied before open, so the started intent already carries the
        // windowFlags and finishRoot extras that come from them.
        window.handleCreationDict(properties);
        window.open(null);
        // Robolectric only records the start request, so the intent is taken from the base
        // activity's shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TiActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume on an activity built from that same intent, as
        // Android would.
        TiActivity opened = Robolectric.buildActivity(TiActivity.class, intent).setup().get();
        // Runs the work posted to the main thread, so the open event and the drawer layout exist
        // before the asserts.
        ShadowLooper.idleMainLooper();
        return opened;
    }

    private static DrawerLayout drawer(TiActivity activity) {
        // The drawer is the first child of the activity's layout; tests read child 0 as the center
        // frame and child 1 as the left frame.
        return (DrawerLayout) activity.getLayout().getChildAt(0);
    }

    private static String text(ViewGroup frame) {
        // Only for a frame that already holds a label: an empty frame gives a null child here.
        return ((TextView) frame.getChildAt(0)).getText().toString();
    }

    /** Lets the drawer's animation run: frames pass and the screen is drawn, as a display would. */
    private void settle() {
        View screen = window.getActivity().getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs the decor view already laid
        // out, which open() ensures.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty frames of 16 ms is about one second of animation time; each frame is drawn so that
        // views which advance only while drawn move on.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(new Canvas(bitmap));
        }
    }

    @Test
    public void openingStartsAnActivityWithTheWindowExtrasAndOrientationAndShowsTheDrawer() {
        KrollDict properties = new KrollDict();
        properties.put("leftView", menu);
        properties.put("centerView", home);
        // Checked below as a left frame exactly 200 px wide.
        properties.put("leftWidth", 200);
        properties.put("fullscreen", true);
        properties.put("exitOnClose", false);
        // Checked below as a portrait orientation request.
        properties.put("orientationModes", new Object[] {1});
        TiActivity opened = open(properties);

        Intent intent = opened.getIntent();
        // The defaults passed to the getters are the opposite of the expected values, so a missing
        // extra fails the assert rather than passing.
        assertTrue(intent.getBooleanExtra("useActivityWindow", false));
        assertTrue(intent.getIntExtra("windowId", -1) > 0);
        // fullscreen true becomes exactly FLAG_FULLSCREEN, both in the extra and on the opened
        // window.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, intent.getIntExtra("windowFlags", 0));
        assertFalse(intent.getBooleanExtra("finishRoot", true));
        assertTrue((opened.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(List.of("open {}"), events);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, opened.getRequestedOrientation());

        DrawerLayout drawer = drawer(opened);
        assertEquals("Home", text((ViewGroup) drawer.getChildAt(0)));
        ViewGroup left = (ViewGroup) drawer.getChildAt(1);
        assertEquals("Menu", text(left));
        assertEquals(200, left.getWidth());
        // With no call yet, the drawer is neither open nor partly shown, and its lock mode reads
        // as undefined.
        assertFalse(window.getIsLeftOpen());
        assertFalse(window.getIsLeftVisible());
        assertEquals(NavigationWindowProxy.LOCK_MODE_UNDEFINED, window.getDrawerLockMode());
    }

    @Test
    public void theDrawerOpensClosesAndToggles() throws InterruptedException {
        open(new KrollDict());
        // from the JavaScript thread the call waits for the main thread
        fromJavaScript(window::openLeft);
        // Each call is followed by settle(), because the next toggle and the asserts read the
        // state reached after the animation.
        settle();
        assertTrue(window.getIsLeftOpen());
        assertTrue(window.getIsLeftVisible());
        // From open, toggleLeft closes; the next toggle opens again.
        window.toggleLeft();
        settle();
        assertFalse(window.getIsLeftOpen());
        window.toggleLeft();
        settle();
        assertTrue(window.getIsLeftOpen());
        window.closeLeft();
        settle();
        assertFalse(window.getIsLeftVisible());
    }

    @Test
    public void viewsWidthAndLockModeSetWhileOpenShowInTheDrawer() {
        TiActivity opened = open(new KrollDict());
        DrawerLayout drawer = drawer(opened);
        ViewGroup left = (ViewGroup) drawer.getChildAt(1);
        // No leftView was given, so the left frame starts empty.
        assertEquals(0, left.getChildCount());

        window.setLeftView(menu);
        window.setCenterView(home);
        // The string "150dp" is expected to give a 150 px width, so the test display maps one dp
        // to one pixel.
        window.setLeftWidth("150dp");
        // Locking open also opens the drawer without openLeft, as checked below.
        window.setDrawerLockMode(NavigationWindowProxy.LOCK_MODE_LOCKED_OPEN);
        settle();
        assertEquals("Menu", text(left));
        assertEquals("Home", text((ViewGroup) drawer.getChildAt(0)));
        assertEquals(150, left.getWidth());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawer.getDrawerLockMode(left));
        assertEquals(NavigationWindowProxy.LOCK_MODE_LOCKED_OPEN, window.getDrawerLockMode());
        assertTrue(window.getIsLeftOpen());
        // JavaScript numbers may arrive as a Double
        window.setDrawerLockMode(1.0);
        // The Double 1.0 reads back as LOCK_MODE_LOCKED_CLOSED.
        assertEquals(NavigationWindowProxy.LOCK_MODE_LOCKED_CLOSED, window.getDrawerLockMode());
    }

    @Test
    public void exitOnCloseChangedWhileOpenMakesCloseFinishTheApp() {
        TiActivity opened = open(new KrollDict());
        // A change made after open rewrites finishRoot on the live activity's intent.
        window.onPropertyChanged("exitOnClose", true);
        assertTrue(opened.getIntent().getBooleanExtra("finishRoot", false));

        // With finishRoot now true, close finishes both the window's activity and the base
        // activity, releases the view and leaves the drawer reading closed.
        window.close(null);
        assertTrue(opened.isFinishing());
        assertTrue(activity.isFinishing());
        assertNull(window.peekView());
        assertFalse(window.getIsLeftOpen());
    }
}
