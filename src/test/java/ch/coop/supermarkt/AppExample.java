/*
 * Drives the app's native modules and view proxies from Java the way the app's script would, one
 * test per group of modules, inside the Robolectric activity that AppTestCase provides as
 * `activity`. Each test builds a module or proxy and registers printer listeners, which echo every
 * fired event to standard output. It then feeds in input such as sensor samples, touches, key
 * presses, clicks and intents, and advances the main looper so posted work and animations run.
 * draw idles the looper and renders the current activity window to target/example/<block>.png, so
 * any call that changes the screen must come before it. Several tests empty the activity layout
 * between screens so each picture shows only one view.
 */
package ch.coop.supermarkt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.webkit.WebView;

import ch.coop.mdls.supercardwrapper.CardsViewProxy;
import ch.coop.mdls.supercardwrapper.CouponScrollerViewProxy;
import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercardwrapper.NewProductScrollerViewProxy;
import ch.coop.mdls.supercardwrapper.PinEntryViewProxy;
import ch.coop.mdls.supercardwrapper.PointsExchangePopupViewProxy;
import ch.coop.mdls.supercardwrapper.PointsExchangeViewProxy;
import ch.coop.mdls.supercardwrapper.PromotionScrollerViewProxy;
import ch.coop.mdls.supercardwrapper.ShakeAndWinBannerViewProxy;
import ch.coop.mdls.supercardwrapper.ShakeAndWinHeaderViewProxy;
import ch.coop.mdls.supercardwrapper.ShakeAndWinParticipationViewProxy;
import ch.coop.mdls.supercardwrapper.SuperpointScrollerViewProxy;
import ch.coop.tealium.TealiumModule;
import ch.include7.customize.CustomizeModule;
import ch.include7.customize.ShakeModule;
import ch.include7.customize.WebViewProxy;
import ch.include7.jb4a.Jb4aModule;
import ch.include7.jb4a.Jb4aModuleTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiActivity;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import ti.modules.titanium.ui.RangeSliderProxy;
import ti.modules.titanium.ui.WindowProxy;
import ti.modules.titanium.ui.android.NavigationWindowProxy;

/**
 * What the app's JavaScript would do, one block per module: run with mvn -B test -Dtest=AppExample.
 * Prints what comes back and draws each screen to target/example/<block>.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppExample extends AppTestCase {

    @Test
    public void start() throws IOException {
        // The application and runtime objects are cast to their concrete types, so this test
        // assumes the app class is CoopAppApplication and the Kroll runtime is V8; any other type
        // fails with a ClassCastException before anything is printed.
        CoopAppApplication app = (CoopAppApplication) RuntimeEnvironment.getApplication();
        ITiAppInfo info = app.getAppInfo();
        System.out.println("app: " + info.getName() + " " + info.getVersion() + " (" + info.getId() + ", "
                + info.getDeployType() + ", " + info.getPublisher() + ")");
        // Lists every external module the V8 runtime knows by name, then the module infos the
        // application holds, so a module missing from registration shows up as a missing line
        // here.
        for (Map.Entry<String, ?> module : ((V8Runtime) KrollRuntime.getInstance()).getExternalModules().entrySet()) {
            System.out.println("module registered: " + module.getKey() + " -> " + module.getValue());
        }
        for (KrollModuleInfo moduleInfo : app.getCustomModuleInfos()) {
            System.out.println("module info: " + moduleInfo);
        }
        System.out.println("launcher: " + activity.getClass().getName());
        // Captures the launcher screen exactly as AppTestCase left it, before any module adds
        // views.
        draw("start");
    }

    @Test
    public void customize() throws IOException {
        CustomizeModule customize = new CustomizeModule();
        // sizeOfText is called twice, once with plain text and a width of 120 and once with HTML
        // and no width, so the two printed results show how the input form and the width affect
        // the measurement.
        HashMap<String, Object> text = new HashMap<>();
        text.put("text", "Frische Angebote der Woche, jeden Tag neu");
        text.put("fontSize", 16);
        text.put("width", 120);
        System.out.println("sizeOfText(text, width 120): " + customize.sizeOfText(text));
        HashMap<String, Object> html = new HashMap<>();
        html.put("html", "<b>Superpunkte</b> sammeln");
        html.put("fontSize", 16);
        System.out.println("sizeOfText(html): " + customize.sizeOfText(html));
        HashMap<String, Object> fonts = new HashMap<>();
        fonts.put("fontFileMonospace", "Resources/fonts/DejaVuSansMono.ttf");
        // The font path is given relative to the project, so the printed result depends on that
        // file being reachable from the test's working directory.
        System.out.println("customizeAppearance: " + customize.customizeAppearance(fonts));

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager starts with no sensors, so an accelerometer is created and
        // registered before ShakeModule is built; the order lets the module find a sensor when it
        // subscribes.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeModule shake = new ShakeModule();
        KrollFunction onShake = printer("event shake");
        shake.addEventListener("shake", onShake);
        // Sends six samples that alternate between +25 and -25 on all three axes, 0.3 s apart by
        // timestamp: 0, 0.3, 0.6, 0.9, 1.2 and 1.5 s. Every sample flips direction, which gives
        // shake detection strong, repeated changes inside a short window.
        for (int i = 0; i < 6; i++) {
            float a = i % 2 == 0 ? 25f : -25f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {a, a, a}).setTimestamp(i * 300_000_000L).build());
        }
        // The listener is removed with the same KrollFunction instance it was added with, so
        // nothing else prints a shake event afterwards.
        shake.removeEventListener("shake", onShake);

        WebViewProxy web = new WebViewProxy();
        // The web view's outer view is attached to the activity layout before load, so the native
        // WebView exists and sits in the window when the URL is set.
        activity.getLayout().addView(web.getOrCreateView().getOuterView());
        KrollDict load = new KrollDict();
        load.put("url", "http://localhost:8080/shop");
        // The script-side onShouldLoad callback prints what it receives and returns true for every
        // URL it is asked about.
        load.put("onShouldLoad", (KrollFunction) (thisObject, a) -> {
            System.out.println("onShouldLoad: " + a);
            return true;
        });
        web.load(load);
        WebView webView = (WebView) web.getWebView().getNativeView();
        System.out.println("web view loaded: " + shadowOf(webView).getLastLoadedUrl());
        // shouldOverrideUrlLoading returns true when the client blocks a navigation, so the result
        // is negated to print whether a link to a page under the loaded shop URL would go ahead.
        System.out.println("navigation allowed: "
                + !shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost:8080/shop/offers"));
        draw("customize");
    }

    @Test
    public void trackingAndPush() {
        // Routes android.util.Log output to standard output so the tracking module's log lines
        // appear; it is set back to null afterwards so the push block and later tests do not echo
        // logs.
        ShadowLog.stream = System.out;
        TealiumModule tealium = new TealiumModule();
        HashMap<String, Object> view = new HashMap<>();
        view.put("title", "Home");
        // Map.of gives an immutable map, so it is copied into a HashMap to hand the module an
        // ordinary mutable map, as the script bridge would.
        view.put("dataSources", new HashMap<>(Map.of("page_type", "start")));
        tealium.trackView(view);
        HashMap<String, Object> event = new HashMap<>();
        event.put("title", "coupon_activated");
        event.put("dataSources", new HashMap<>(Map.of("coupon_id", "C-12")));
        tealium.trackEvent(event);
        ShadowLog.stream = null;

        Jb4aModule push = new Jb4aModule();
        HashMap<String, Object> registration = new HashMap<>();
        registration.put("callback", printer("push callback"));
        push.registerForPushNotifications(registration);
        push.setSubscriberKey("K-4711");
        push.setAttribute("store", "Basel");
        // The device identifier, the set attribute and an unset one are printed one after another
        // to compare a known key with an unknown one.
        System.out.println("device id: " + push.getSafeDeviceIdentifier());
        System.out.println("attribute store: " + push.attributeValue("store"));
        // The quotes make the value's bounds visible, so an empty or blank result still shows in
        // the output.
        System.out.println("attribute favourite: '" + push.attributeValue("favourite") + "'");
        // a tap on the notification of a push with _od, in the foreground and in the background
        ShadowLooper.idleMainLooper();
        Intent tap = Jb4aModuleTest.tap("coupons/12");
        // setup() takes a fresh CoopAppActivity through create, start and resume. The first
        // newIntent therefore arrives while it is in the foreground, and after pause() the second
        // one arrives while it is in the background.
        ActivityController<CoopAppActivity> app = Robolectric.buildActivity(CoopAppActivity.class).setup();
        System.out.println("tap in the foreground");
        app.newIntent(tap);
        app.pause();
        System.out.println("tap in the background");
        app.newIntent(tap);
    }

    @Test
    public void rangeSliderAndNavigationWindow() throws IOException {
        RangeSliderProxy slider = new RangeSliderProxy();
        KrollDict properties = new KrollDict();
        // The slider covers 0 to 200 with thumbs at 40 and 150. The values dict is a mutable
        // HashMap, like the one a script would pass.
        properties.put("values", new HashMap<>(Map.of("min", 0, "max", 200, "lowerValue", 40, "upperValue", 150)));
        properties.put("labelPrefix", "CHF ");
        properties.put("font", new HashMap<>(Map.of("fontSize", 14)));
        properties.put("colorActive", "#0064b4");
        properties.put("colorInactive", "#cccccc");
        slider.handleCreationDict(properties);
        slider.addEventListener("change", printer("event change"));
        slider.addEventListener("stop", printer("event stop"));
        View bar = slider.getOrCreateView().getOuterView();
        activity.getLayout().addView(bar);
        // Idling runs layout, so bar.getWidth() and getHeight() below are the laid-out size and
        // not zero.
        ShadowLooper.idleMainLooper();
        // The track is inset by 12 dp on each side, so a thumb at fraction f sits at inset + f ×
        // (width − 2 × inset). 150 of 200 is 0.75, which places the touch on the upper thumb. With
        // density 1 and a bar 360 px wide, inset is 12 and upper is 12 + 0.75 × 336 = 264.
        float inset = 12 * bar.getResources().getDisplayMetrics().density;
        float upper = inset + 0.75f * (bar.getWidth() - 2 * inset);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
            // DOWN lands on the upper thumb, then MOVE and UP are both 40 px further right. That
            // drags the thumb and releases it, which should fire change and then stop. Every event
            // is at mid-height.
            float x = action == MotionEvent.ACTION_DOWN ? upper : upper + 40;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
        draw("range-slider");

        NavigationWindowProxy navigation = new NavigationWindowProxy();
        WindowProxy menu = new WindowProxy();
        menu.handleCreationDict(new KrollDict(Map.of("backgroundColor", "#0064b4")));
        RangeSliderProxy content = new RangeSliderProxy();
        // The same properties dict configures a second slider that serves as the navigation
        // window's center view, with a coloured window as its left view 200 wide.
        content.handleCreationDict(properties);
        KrollDict window = new KrollDict();
        window.put("leftView", menu);
        window.put("centerView", content);
        window.put("leftWidth", 200);
        navigation.handleCreationDict(window);
        navigation.addEventListener("open", printer("event open"));
        // Opening a navigation window starts an activity. Robolectric only records that start, so
        // the intent is taken from the current activity and a TiActivity is built from it by hand.
        navigation.open(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + intent.getComponent().getClassName() + " " + intent.getExtras());
        // `activity` is replaced by the new TiActivity so that later draws and the decor view
        // below refer to the navigation window and not the launcher.
        activity = Robolectric.buildActivity(TiActivity.class, intent).setup().get();
        // openLeft is called only after the new activity is set up, because the drawer needs that
        // window's views.
        navigation.openLeft();
        View screen = activity.getWindow().getDecorView();
        // Steps 60 frames of 16 ms each, about 960 ms, and draws the decor into a throwaway bitmap
        // on every step, so animation that advances while drawing runs to its end before
        // isLeftOpen is read.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        System.out.println("isLeftOpen: " + navigation.getIsLeftOpen());
        draw("navigation-window");
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void scrollers() throws IOException, InterruptedException {
        // Writes a solid 120 × 90 PNG to disk, and its absolute path serves as the product image
        // URL for every scroller item, so images load from a local file.
        File photo = new File("target/example/product.png");
        photo.getParentFile().mkdirs();
        Bitmap product = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        product.eraseColor(Color.rgb(250, 200, 120));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            product.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = photo.getAbsolutePath();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        activity.getLayout().addView(column);

        Object[] coupons = new Object[3];
        Object[] products = new Object[3];
        Object[] promotions = new Object[3];
        Object[] superpoints = new Object[3];
        for (int i = 0; i < 3; i++) {
            coupons[i] = new HashMap<>(Map.of("id", "C-" + i, "title", "Coupon " + (i + 1) + ": 20% auf Kaffee",
                    "productImageUrl", url, "clubImageName", "/images/club.png", "trophyImageName", "/images/trophy.png",
                    "statusText", i == 0 ? "aktiviert" : "aktivieren", "statusTextColor", i == 0 ? "#00A000" : "#E2001A",
                    "lineColor", "#E2001A"));
            // The second product gets an empty image URL and only the first has a second price
            // line, which covers the cases where an item has no image and where a line is missing.
            products[i] = new HashMap<>(Map.of("id", "P-" + i, "title", "Neuheit " + (i + 1), "productImageUrl", i == 1 ? "" : url,
                    "addImageName", "/images/add.png", "priceLine1", (2 + i) + ".95", "priceLine2", i == 0 ? "1 l" : ""));
            // The third promotion has no rebate and is the only one with detail text; the first
            // two read -20% and -30%, from 20 + 10 × i.
            promotions[i] = new HashMap<>(Map.of("id", "A-" + i, "rebate", i == 2 ? "" : "-" + (20 + 10 * i) + "%",
                    "productImageUrl", url, "addImageName", "/images/add.png", "priceLine1", "4.90", "priceLine2", "statt 7.00",
                    "detailText", i == 2 ? "Alle Weine ab 6 Flaschen" : "", "lineColor", "#0064B4"));
            superpoints[i] = new HashMap<>(Map.of("id", "S-" + i, "title", "Praemie " + (i + 1), "productImageUrl", url,
                    "addImageName", "/images/add.png", "priceLine", (500 * (i + 1)) + " Superpunkte", "lineColor", "#FFB400"));
        }
        // lists, keys and scrollers are parallel arrays: scroller s receives {keys[s]: lists[s]}
        // as its data. Reordering one of them without the others pairs a scroller with the wrong
        // key.
        Object[][] lists = { coupons, products, promotions, superpoints };
        String[] keys = { "coupons", "products", "promotions", "superpoints" };
        TiViewProxy[] scrollers = { new CouponScrollerViewProxy(), new NewProductScrollerViewProxy(),
                new PromotionScrollerViewProxy(), new SuperpointScrollerViewProxy() };
        String[] events = { "couponSelected", "newProductSelected", "addNewProduct", "promotionSelected", "addPromotion",
                "superpointSelected", "addSuperpoint" };
        for (int s = 0; s < scrollers.length; s++) {
            scrollers[s].handleCreationDict(new KrollDict(Map.of("data", new HashMap<>(Map.of(keys[s], lists[s])))));
            // Every scroller listens for all seven event names, including ones that belong to
            // other scrollers, so the output shows which events each scroller actually fires.
            for (String event : events) {
                scrollers[s].addEventListener(event, printer("event " + event));
            }
            View scroller = scrollers[s].getOrCreateView().getOuterView();
            // A height of 0 with weight 1 splits the column into four equal parts. In the 800 dp
            // tall configuration that gives each scroller about 200 dp, less the activity's own
            // chrome.
            scroller.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            column.addView(scroller);
        }
        ShadowLooper.idleMainLooper();
        // The scroller's outer view holds the item grid as its first child, and items sit in the
        // grid in data order, so child 1 is the second coupon.
        ViewGroup couponGrid = (ViewGroup) ((ViewGroup) scrollers[0].peekView().getOuterView()).getChildAt(0);
        View secondCoupon = couponGrid.getChildAt(1);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            // DOWN and UP are sent at the same point, 20 px inside the second coupon's left edge
            // and 20 px down in grid coordinates, so the grid treats them as a tap and not a
            // scroll.
            couponGrid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, secondCoupon.getLeft() + 20, 20, 0));
        }
        ViewGroup productGrid = (ViewGroup) ((ViewGroup) scrollers[1].peekView().getOuterView()).getChildAt(0);
        // Clicks the add button of the third product, the one that does have an image, which
        // should fire addNewProduct.
        productGrid.getChildAt(2).findViewById(R.id.add_button_image_view).performClick();
        // Allows about one second of real time (100 × 10 ms) for work running off the main thread,
        // such as image decoding, and idles the looper after each sleep so the results it posts
        // reach the views before the draw.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        draw("scrollers");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pinAndPointsExchange() throws IOException {
        PinEntryViewProxy pin = new PinEntryViewProxy();
        pin.addEventListener("pinChanged", printer("event pinChanged"));
        View field = show(pin);
        // Each digit gets a key-down and a key-up, as a keyboard would send them, so the field
        // sees the four digits 1, 9, 8, 4 typed one after another.
        for (int key : new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_4 }) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        pin.focus();
        draw("pin-entry");
        // The entry is cleared after the draw, so the picture still shows the digits. The layout
        // is then emptied so the popup is drawn on its own.
        pin.clearEntry();
        activity.getLayout().removeAllViews();

        PointsExchangePopupViewProxy popup = new PointsExchangePopupViewProxy();
        for (String event : new String[] { "exchangeButtonTapped", "closeButtonTapped", "shopActionButtonTapped" }) {
            popup.addEventListener(event, printer("event " + event));
        }
        View popupView = show(popup, "data", dict("t1", "Gratuliere!", "t2", "Sie haben 6'000 Superpunkte", "supiNr", 5));
        // Lets 600 ms of animation pass so the popup has finished appearing when it is drawn.
        frames(Duration.ofMillis(600));
        draw("points-exchange-popup");
        // The two center buttons are clicked before the close button, so each fires its own event
        // before the popup is closed.
        for (int button : new int[] { R.id.center_button_1, R.id.center_button_2, R.id.close_button }) {
            popupView.findViewById(button).performClick();
        }
        activity.getLayout().removeAllViews();

        PointsExchangeViewProxy exchange = new PointsExchangeViewProxy();
        exchange.addEventListener("selectedCouponCountChanged", printer("event selectedCouponCountChanged"));
        exchange.addEventListener("closeButtonTapped", printer("event closeButtonTapped"));
        // Unlike printer, this listener casts couponIds to String[] so the selected ids print as a
        // list; if the proxy sent any other type, the cast would throw.
        exchange.addEventListener("executePointsExchange", (KrollFunction) (thisObject, data) -> {
            System.out.println("event executePointsExchange: " + Arrays.toString((String[]) data.get("couponIds")));
            return null;
        });
        // The user has 6000 points and a balance of 1000, with an exchange limit of 6000. The
        // offered coupons cost 1000, 2000, 4000 and 8000, so the 8000 coupon is over the limit.
        ViewGroup scenes = (ViewGroup) show(exchange, "data", dict("points", 6000, "balance", 1000, "maxBalance", 20000,
                "maxExchangeBalance", 6000, "coupons", new Object[] { dict("id", "K1", "p", 1000, "b", 1000),
                        dict("id", "K2", "p", 2000, "b", 2000), dict("id", "K3", "p", 4000, "b", 4000),
                        dict("id", "K4", "p", 8000, "b", 8000) }));
        // The first child of the first scene is the coupon list. Rows 1 and 2 are clicked, with an
        // 800 ms pause after each so the selection animation finishes before the next tap.
        ListView list = (ListView) ((ViewGroup) scenes.getChildAt(0)).getChildAt(0);
        for (int row = 1; row <= 2; row++) {
            list.getChildAt(row).findViewById(R.id.row_layout).performClick();
            frames(Duration.ofMillis(800));
        }
        draw("points-exchange");
        // The second scene's bottom button starts the exchange. pointsExchangeCompleted then
        // reports the result the way the app would after its backend answers: points go from 6000
        // to 3000 and the balance from 1000 to 4000, a move of 3000.
        scenes.getChildAt(1).findViewById(R.id.bottom_button).performClick();
        exchange.pointsExchangeCompleted(dict("points", 3000, "balance", 4000));
        // 3000 ms of frames lets the transition to the final scene finish. The last child of the
        // scene container is taken as the final scene, and its bottom button closes the exchange.
        frames(Duration.ofMillis(3000));
        draw("points-exchange-done");
        scenes.getChildAt(scenes.getChildCount() - 1).findViewById(R.id.bottom_button).performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void shakeAndWin() throws IOException {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        activity.getLayout().addView(column);
        ShakeAndWinBannerViewProxy banner = new ShakeAndWinBannerViewProxy();
        // The banner uses the counter layout and the header the login layout. The header's click,
        // button and info targets each carry an eventId, and those are the names it listens for
        // below.
        banner.handleCreationDict(new KrollDict(dict("data", dict("layoutType", "counter",
                "backgroundImage", "umwandeln_background_packages.png", "badgeImage", "umwandeln_supi_4.png", "counterText", "3 Versuche"))));
        ShakeAndWinHeaderViewProxy header = new ShakeAndWinHeaderViewProxy();
        header.handleCreationDict(new KrollDict(dict("data", dict("layoutType", "login",
                "backgroundImage", "shake_win_image_surprise.png", "badgeImage", "umwandeln_supi_6.png",
                "onClick", dict("eventId", "openShakeAndWin"), "button", dict("eventId", "login", "title", "Anmelden"),
                "info", dict("onClick", dict("eventId", "showRules"))))));
        for (String event : new String[] { "openShakeAndWin", "showRules", "login" }) {
            header.addEventListener(event, printer("event " + event));
        }
        for (TiViewProxy proxy : new TiViewProxy[] { banner, header }) {
            column.addView(proxy.getOrCreateView().getOuterView(),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Both animations start only after the views are attached, then 700 ms of frames pass
        // before the badge, info icon and button are clicked in turn.
        banner.startAnimation();
        header.startAnimation();
        frames(Duration.ofMillis(700));
        View headerView = header.peekView().getOuterView();
        for (int id : new int[] { R.id.header_badge_image, R.id.header_info_image, R.id.header_button }) {
            headerView.findViewById(id).performClick();
        }
        draw("shake-and-win-banner-header");
        activity.getLayout().removeAllViews();

        // the glows turn endlessly: frames come only as the example lets time pass
        ShadowChoreographer.setPaused(true);
        // The choreographer stays paused for the rest of this test, so each frames(...) call is
        // what moves the participation view's animations forward.
        ShakeAndWinParticipationViewProxy participation = new ShakeAndWinParticipationViewProxy();
        for (String event : new String[] { "openedAuto", "openedByTap", "prizeTapped", "closeGift" }) {
            participation.addEventListener(event, printer("event " + event));
        }
        View view = show(participation);
        // 300 ms of frames after showLoading gives the loading state time to appear before the
        // picture.
        participation.showLoading(dict("title", "Wird geschüttelt …"));
        frames(Duration.ofMillis(300));
        draw("shake-and-win-loading");
        // The closed card auto-opens after 8000 ms with openedAuto. Only 1000 ms pass before the
        // tap, so the tap wins and openedByTap fires instead. The subtitle is set to appear after
        // 500 ms, so it is visible when the card is drawn.
        participation.showGift(dict("close", dict("title", "Ihr Geschenk", "subtitle", dict("text", "Tippen zum Öffnen", "showDelayMs", 500),
                        "card", dict("autoOpening", dict("delayMs", 8000, "onTimeout", dict("eventId", "openedAuto")),
                                "onClick", dict("eventId", "openedByTap"))),
                "open", dict("title", "Gewonnen!", "card", dict("title", "Kaffeemaschine", "typeText", "Sofortpreis",
                        "linkText", "Teilnahmebedingungen", "note", "Wird zugeschickt", "onClick", dict("eventId", "prizeTapped"))),
                "button", dict("title", "Schliessen", "eventId", "closeGift")));
        frames(Duration.ofMillis(1000));
        draw("shake-and-win-gift-closed");
        // After the tap, 1200 ms of frames lets the card turn to its open side before the draw.
        // The prize is tapped after that, and the close button goes last, which should fire
        // prizeTapped and then closeGift.
        view.findViewById(R.id.gift_card_close_layout).performClick();
        frames(Duration.ofMillis(1200));
        draw("shake-and-win-gift-open");
        view.findViewById(R.id.gift_card_open_layout).performClick();
        view.findViewById(R.id.close_button).performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void cardsView() throws IOException {
        CardsViewProxy proxy = new CardsViewProxy();
        proxy.addEventListener("eventOccurred", printer("event eventOccurred"));
        // Three cards with layout types 0, 4 and 5. The first carries six list cells of different
        // cellType values, the second a PIN and a two-title toggle button, and the third only a
        // gradient.
        Object[] cards = {
                dict("id", "C1", "layoutType", 0, "title", "Supercard", "subtitle", "2501 2345 6789", "barcodeString", "2501234567890",
                        "balance", "1'234", "balanceUnit", "Superpunkte", "securityBackgroundImageName", "umwandeln_supi_3.png",
                        "backgroundGradient", dict("topColor", "#E2001A", "bottomColor", "#A00012"),
                        "actionButtons", new Object[] { dict("title", "Details", "actionId", "showDetails") },
                        "listItems", new Object[] { dict("cellType", 0, "title", "Ihre Superpunkte"),
                                dict("cellType", 8, "title", "Stand", "text", "1'234"),
                                dict("cellType", 2, "date", "15.12.2026", "title", "Einkauf Basel", "number", "+120"),
                                dict("cellType", 12, "title", "Bis zur nächsten Prämie", "progress", 0.6f, "progressColor", "#00A04B"),
                                dict("cellType", 9, "title", "Fragen?", "text", "Wir helfen gern.", "actionButton", dict("title", "info@example.org", "actionId", "mail")),
                                dict("cellType", 3, "actionButton", dict("title", "Punkte umwandeln", "actionId", "exchange")) }),
                dict("id", "C2", "layoutType", 4, "title", "Geschenkkarte", "subtitle", "6001 0000 1111", "pin", "4321",
                        "barcodeString", "6001000011112", "balance", "50.00", "balanceUnit", "CHF",
                        "backgroundGradient", dict("topColor", "#0064B4", "bottomColor", "#003C6E"),
                        "actionButtons", new Object[] { dict("title", "PIN zeigen", "title2", "Barcode zeigen", "actionId", "togglePin") }),
                dict("id", "C3", "layoutType", 5, "title", "Karte hinzufügen",
                        "backgroundGradient", dict("topColor", "#FFFFFF", "bottomColor", "#E0E0E0")) };
        View view = show(proxy, "data", dict("cards", cards, "showEditDone", true,
                "backgroundGradient", dict("topColor", "#F2F2F2", "bottomColor", "#FFFFFF")));
        frames(Duration.ofMillis(500));
        draw("cards-view");

        // The cards view's second child holds the swipeable card strip as its own second child;
        // the layout decides this path.
        View strip = ((ViewGroup) ((ViewGroup) view).getChildAt(1)).getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // A left swipe over 220 ms: DOWN at x 300, ten moves 20 ms apart stepping 26 px left down
        // to x 40, then UP at x 40. That is 260 px in 200 ms, fast and far enough to page to the
        // second card.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int i = 1; i <= 10; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 300 - 26 * i, 100, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, 40, 100, 0));
        frames(Duration.ofMillis(800));
        draw("cards-view-second");

        // showView(1) switches to the overview and showView(0) switches back, each followed by 800
        // ms of frames for the transition.
        proxy.showView(1);
        frames(Duration.ofMillis(800));
        draw("cards-overview");
        proxy.showView(0);
        frames(Duration.ofMillis(800));
        now = SystemClock.uptimeMillis();
        // A downward drag from y 60, moving 44 px every 20 ms, to y 500 and release there. This
        // pulls the list down far enough to trigger pull-to-refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 180, 60, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 180, 60 + 44 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, 180, 500, 0));
        // the spinner tells when it has arrived at its place; Robolectric does not end its animation
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(view, "mCircleView"), "onAnimationEnd");
        // Ends the refresh only after the spinner has been marked as arrived, which mirrors a
        // script that answers the refresh event once its data is loaded.
        proxy.pullToRefreshHasEnded();
    }

    /** A JavaScript listener that prints what it gets. */
    static KrollFunction printer(String label) {
        // The listener returns null to the caller and prints the arguments with their own
        // toString, so map-shaped payloads print as key=value pairs.
        return (thisObject, args) -> {
            System.out.println(label + ": " + args);
            return null;
        };
    }

    /**
     * Renders the whole decor view of the current `activity` into a PNG named after the block
     * under target/example, creating the folder if needed.
     */
    private void draw(String block) throws IOException {
        // Idling first runs pending layout and posted work, so the picture matches the state after
        // the calls that came just before.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of 0, so the decor must already be laid
        // out; the idle above takes care of that for a window that is attached.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/example/" + block + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn: " + file);
    }
}
