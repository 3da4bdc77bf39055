/*
 * A Titanium TiUIView that wraps an Android WebView with JavaScript enabled and fills its parent.
 * Same-package code sets url, postParams and the two callbacks, then calls load(), which sends
 * either a form POST or a plain load. The WebViewClient consults the callbacks for navigation and
 * load errors. interceptOnBackPressed lets a back press walk the page history before the caller
 * handles it.
 */
package ch.include7.customize;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiUIView;

/**
 * A web view that loads a url, or posts form parameters to it. The should-load callback decides
 * each navigation ({url} in, false to stop it); a failed load reaches the error callback
 * ({url, code, message}).
 */
public class CustomWebView extends TiUIView {

    /**
     * This class only reads these fields; they must be set before load() or before the matching
     * web event.
     */
    String url;
    KrollDict postParams;
    KrollFunction onShouldLoadCallback;
    KrollFunction onErrorCallback;

    public CustomWebView(final TiViewProxy proxy) {
        super(proxy);
        WebView webView = new WebView(proxy.getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (onShouldLoadCallback == null) {
                    // Without a callback, every navigation stays inside the web view.
                    return false;
                }
                KrollDict args = new KrollDict();
                args.put("url", url);
                // The callback's result is converted with true as the default, so a null result
                // allows the load. Returning true from this method cancels the navigation, which
                // is why the result is negated.
                return !TiConvert.toBoolean(onShouldLoadCallback.call(proxy.getKrollObject(), args), true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (onErrorCallback != null) {
                    KrollDict args = new KrollDict();
                    args.put("url", failingUrl);
                    args.put("code", errorCode);
                    args.put("message", description);
                    onErrorCallback.call(proxy.getKrollObject(), args);
                }
            }
        });
        layoutParams.autoFillsWidth = true;
        layoutParams.autoFillsHeight = true;
        setNativeView(webView);
    }

    void load() {
        WebView webView = (WebView) getNativeView();
        // Non-empty params switch to a POST with a form-encoded body; null or empty params give a
        // plain load of the url.
        if (postParams != null && !postParams.isEmpty()) {
            webView.postUrl(url, formEncode(postParams));
        } else {
            webView.loadUrl(url);
        }
    }

    private static byte[] formEncode(Map<String, Object> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // The separator goes only between pairs: {a=1, b=x y} gives a=1&b=x+y, since
                // URLEncoder writes a space as +. Pair order follows the map's iteration, and a
                // null value becomes an empty string.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(TiConvert.toString(param.getValue(), ""), "UTF-8"));
            }
            return form.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }

    /** Goes back in the page history when it can; true when it did. */
    boolean interceptOnBackPressed() {
        WebView webView = (WebView) getNativeView();
        // Returns false when there is no view or no history, which leaves the back press to the
        // caller.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
