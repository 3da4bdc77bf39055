/*
 * Tests WebViewProxy's loading, callbacks and back handling. The @Config swaps Robolectric's web
 * view shadow for PostingWebView, which also records postUrl. Each test starts with the proxy's
 * view in the root layout. The tests cover posting form parameters versus loading a URL, moving a
 * load from another thread to the main thread, the onShouldLoad and onError callbacks reached
 * through the WebViewClient, and back presses.
 */
package ch.include7.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.coop.supermarkt.AppTestCase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The shadow applies to every WebView created in this class's tests.
 */
@Config(shadows = WebViewProxyTest.PostingWebView.class)
public class WebViewProxyTest extends AppTestCase {

    /** Robolectric's web view keeps no post; this one does. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both fields stay null until postUrl is called, and each later post overwrites them.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    private WebViewProxy proxy;

    @Before
    public void openWebView() {
        proxy = new WebViewProxy();
        // The view is created and attached here, so webView() can find its native view in every
        // test.
        activity.getLayout().addView(proxy.getOrCreateView().getOuterView());
    }

    private WebView webView() {
        return (WebView) proxy.peekView().getNativeView();
    }

    private static KrollDict load(String url) {
        KrollDict args = new KrollDict();
        args.put("url", url);
        return args;
    }

    @Test
    public void loadPostsTheParamsFormEncodedOrLoadsTheUrl() {
        KrollDict args = load("https://shop.example/login");
        HashMap<String, Object> params = new HashMap<>();
        params.put("user", "anna m");
        // Passing postParams makes the load a POST of those parameters.
        args.put("postParams", params);
        proxy.load(args);
        PostingWebView shadow = Shadow.extract(webView());
        assertEquals("https://shop.example/login", shadow.postedUrl);
        // The parameters are form-encoded, so the space in the value becomes "+".
        assertEquals("user=anna+m", new String(shadow.postedData, StandardCharsets.UTF_8));
        // A post does not also call loadUrl.
        assertNull(shadow.getLastLoadedUrl());

        proxy.load(load("https://shop.example/"));
        assertEquals("https://shop.example/", shadow.getLastLoadedUrl());
    }

    @Test
    public void aLoadFromAnotherThreadRunsOnTheMainThread() throws InterruptedException {
        Thread js = new Thread(() -> proxy.load(load("https://shop.example/bg")));
        js.start();
        // The load has finished on its thread, but the web view has not been touched yet: the
        // proxy posted the work to the main thread.
        js.join();
        ShadowWebView shadow = Shadow.extract(webView());
        assertNull(shadow.getLastLoadedUrl());
        // Only running the main looper performs the posted load.
        ShadowLooper.idleMainLooper();
        assertEquals("https://shop.example/bg", shadow.getLastLoadedUrl());
    }

    @Test
    public void theCallbacksDecideNavigationsAndHearOfErrors() {
        List<HashMap> asked = new ArrayList<>();
        List<HashMap> errors = new ArrayList<>();
        KrollDict args = load("https://shop.example/");
        args.put("onShouldLoad", (KrollFunction) (thisObject, a) -> {
            asked.add(a);
            // Allows every URL that does not contain "blocked".
            return !String.valueOf(a.get("url")).contains("blocked");
        });
        args.put("onError", (KrollFunction) (thisObject, a) -> errors.add(a));
        proxy.load(args);
        // a later load without callbacks keeps them
        proxy.load(load("https://shop.example/next"));

        WebViewClient client = ((ShadowWebView) Shadow.extract(webView())).getWebViewClient();
        // shouldOverrideUrlLoading returns the opposite of onShouldLoad: false lets the web view
        // load the page, and true stops it.
        assertFalse(client.shouldOverrideUrlLoading(webView(), "https://shop.example/page"));
        assertTrue(client.shouldOverrideUrlLoading(webView(), "https://shop.example/blocked"));
        // The callback receives a map with the URL it is asked about.
        assertEquals("https://shop.example/page", asked.get(0).get("url"));

        // The old four-argument callback passes its code, description and URL to onError as code,
        // message and url.
        client.onReceivedError(webView(), WebViewClient.ERROR_HOST_LOOKUP, "host not found", "https://down.example/");
        assertEquals(1, errors.size());
        assertEquals("https://down.example/", errors.get(0).get("url"));
        assertEquals(WebViewClient.ERROR_HOST_LOOKUP, errors.get(0).get("code"));
        assertEquals("host not found", errors.get(0).get("message"));
    }

    @Test
    public void backGoesBackInThePageHistoryFirst() {
        ShadowWebView shadow = Shadow.extract(webView());
        proxy.load(load("https://shop.example/"));
        proxy.load(load("https://shop.example/offers"));
        shadow.setCanGoBack(true);
        // The page has history, so a back press goes back once and the activity stays open.
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadow.setCanGoBack(false);
        // Without history the proxy no longer takes the back press, so the activity handles it and
        // finishes.
        assertFalse(proxy.interceptOnBackPressed());
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
