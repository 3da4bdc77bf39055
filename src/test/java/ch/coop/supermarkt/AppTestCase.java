/*
 * Base class for Robolectric tests of the app's module views. Before each test it builds and
 * starts the app's activity, and after each test it clears Firebase's instances. Helpers build
 * property maps, show a proxy's view in the root layout, run a call on its own thread while
 * pumping the main looper, record listener calls, and step animation frames. show and frames use
 * the activity that startApp sets, so they work only inside a test.
 */
package ch.coop.supermarkt;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.firebase.FirebaseApp;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The app started and its root window on screen, as each test of a module's views needs it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Set anew before each test; subclasses add their views to its layout, which serves as the
     * root window.
     */
    protected TiBaseActivity activity;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // layout is on screen when the test body runs.
        activity = Robolectric.buildActivity(CoopAppActivity.class).setup().get();
    }

    @After
    public void clearFirebase() {
        // the app starts anew for each test, in one process
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Reads the arguments as key, value, key, value. Example: dict("min", 10, "max", 110) gives
     * {min=10, max=110}. A repeated key keeps its last value, an odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    public static HashMap<String, Object> dict(Object... keysAndValues) {
        HashMap<String, Object> dict = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            dict.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return dict;
    }

    /** Creates the view of a proxy made with these properties and puts it into the root window. */
    protected View show(TiViewProxy proxy, Object... properties) {
        // The properties are applied before the view exists, so the view is built with them rather
        // than updated afterwards.
        proxy.handleCreationDict(new KrollDict(dict(properties)));
        View view = proxy.getOrCreateView().getOuterView();
        activity.getLayout().addView(view);
        // Runs the layout and other work posted on the main thread, so the returned view is
        // already measured and placed.
        ShadowLooper.idleMainLooper();
        return view;
    }

    /** Calls as the app's JavaScript does: from its own thread, while the main thread runs. */
    protected static void fromJavaScript(Runnable call) throws InterruptedException {
        Thread js = new Thread(call);
        js.start();
        // Without idling here, a call that waits for the main thread would never finish; join(10)
        // lets the loop check every 10 ms whether the thread has ended.
        while (js.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            js.join(10);
        }
    }

    /** A JavaScript listener that notes the event's name and payload. */
    protected static KrollFunction recorder(List<String> events, String name) {
        // Each call adds an entry such as "change {value=5}", in the order the listener was
        // called.
        return (thisObject, data) -> events.add(name + " " + data);
    }

    /**
     * Lets time pass for animations: frames go by and the screen is drawn at each, as a display
     * would (the window has no surface here, so the frame's drawing time is set by hand).
     */
    protected void frames(Duration time) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Uses 16 ms steps, about 60 frames a second. Duration.ofMillis(100) runs at t = 0, 16,
        // 32, 48, 64, 80 and 96, which is seven frames.
        for (long t = 0; t < time.toMillis(); t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                // Animations read the drawing time from the attach info. Setting it to the clock
                // that idleFor advanced lets each draw see the time that has passed.
                Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            } catch (RuntimeException e) {
                // not attached: nothing is drawn
            }
            screen.draw(new Canvas(bitmap));
        }
    }
}
