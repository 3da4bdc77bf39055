/*
 * Titanium module with helpers for font styling and text measurement. customizeAppearance replaces
 * the monospace default font through FontsOverride when a font file is given. sizeOfText lays out
 * text in a single reused off-screen TextView with the requested font, size and optional width and
 * height bounds. It then reports the measured size, line count, line height and last-line
 * geometry, mostly converted from pixels back to density-independent units. The display metrics
 * and TextView are created on the first call and kept in fields, so later calls reuse them and
 * need the module's activity to be available.
 */
package ch.include7.customize;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.util.TiUIHelper;

public class CustomizeModule extends KrollModule {

	private static final String LCAT = "CustomizeModule";
    /**
     * Filled on the first sizeOfText call; its density converts between dp and pixels in both
     * directions.
     */
    private DisplayMetrics metrics;
    /**
     * Reused measuring view; each call overwrites its text, typeface and size before measuring.
     */
    private TextView tv;

	public static void onAppCreate(TiApplication app) {
	}

	public String example() {
		return "hello world";
	}

	// Properties
	public String getExampleProp() {
		Log.d(LCAT, "get example property");
		return "hello world";
	}

	public void setExampleProp(String value) {
		Log.d(LCAT, "set example property: " + value);
	}

	/**
	 * Only the monospace key is acted on, and the method returns false in every case.
	 */
	public boolean customizeAppearance(HashMap args) {
	    if (args.containsKey("fontFileMonospace")) {
	        String fontFileMonospace = (String) args.get("fontFileMonospace");
	        FontsOverride.setDefaultFont(this.getActivity(), "MONOSPACE", fontFileMonospace);
        }
	    return false;
    }

	public HashMap sizeOfText(HashMap args) {
        if (metrics == null) {
            metrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        // -1 marks values that stay unmeasured, such as the last-line fields when no layout
        // exists.
        int lineCount = -1;
        float x = -1;
        float y = -1;
        float lastLineWidth = -1;
        float lastLineTop = -1;

        String text = (String) args.get("text");
        String html = (String) args.get("html");
        // fontSize is required; if the key is missing, unboxing the null throws
        // NullPointerException.
        float fontSize = ((Number) args.get("fontSize")).floatValue();

        int tfStyle = Typeface.NORMAL;
        if (args.containsKey("fontWeight")) {
            String fontWeight = (String) args.get("fontWeight");
            // Only the exact value "bold" changes the style; any other weight keeps NORMAL.
            if (fontWeight.equals("bold")) {
                tfStyle = Typeface.BOLD;
            }
        }
        Typeface tf = Typeface.SANS_SERIF;
        if (args.containsKey("fontFamily")) {
            String fontFamily = (String) args.get("fontFamily");
            tf = TiUIHelper.toTypeface(this.getActivity(), fontFamily);
        }

        if (tv == null) {
            tv = new TextView(this.getActivity());
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        tv.beginBatchEdit();
        // html takes precedence when both are given; with neither, the view is cleared so text
        // from a previous call is not measured again.
        if (html == null && text != null) {
            tv.setText(text, TextView.BufferType.NORMAL);
        } else if (html != null) {
            tv.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
        } else {
            tv.setText("", TextView.BufferType.NORMAL);
        }
        tv.setTypeface(tf, tfStyle);
        // Size is set in dip, matching the dp units used for the bounds and the results.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

        tv.endBatchEdit();

        // Bounds arrive in dp and are scaled by density and floored to pixels; for example, width
        // 100 at density 2.0 becomes 200 px, and AT_MOST lets the view come out narrower.
        if (args.containsKey("height") && args.containsKey("width")) {
            int height = (int) Math.floor(((Number) args.get("height")).intValue() * metrics.density);
            int width = (int) Math.floor(((Number) args.get("width")).intValue() * metrics.density);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            tv.measure(widthMeasureSpec, heightMeasureSpec);
            // Height is capped at the bound and then divided back to dp; for example, a measured
            // 300 px under a 240 px bound at density 2 gives y = 120.
            y = Math.min(height, tv.getMeasuredHeight()) / metrics.density;
            x = tv.getMeasuredWidth() / metrics.density;
        } else if (args.containsKey("height")) {
            int height = (int) Math.floor(((Number) args.get("height")).intValue() * metrics.density);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            tv.measure(widthMeasureSpec, heightMeasureSpec);
            // With only a height, y reports the bound itself rather than the measured height,
            // while the width is left unconstrained.
            y = height / metrics.density;
            x = tv.getMeasuredWidth() / metrics.density;
        } else if (args.containsKey("width")) {
            int width = (int) Math.floor(((Number) args.get("width")).intValue() * metrics.density);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tv.measure(widthMeasureSpec, heightMeasureSpec);
            y = tv.getMeasuredHeight() / metrics.density;
            // Likewise, with only a width, x is the bound, and the height grows to fit the wrapped
            // lines.
            x = width / metrics.density;
        } else {
            // With no bounds, the text is not wrapped to any width and both sides take their
            // natural size.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tv.measure(widthMeasureSpec, heightMeasureSpec);
            y = tv.getMeasuredHeight() / metrics.density;
            x = tv.getMeasuredWidth() / metrics.density;
        }

        // The last line's width and top come from the layout in pixels and are converted to dp;
        // they stay -1 when there are no lines or no layout.
        lineCount = tv.getLineCount();
        if (lineCount > 0) {
            Layout l = tv.getLayout();
            if (l != null) {
                lastLineWidth = l.getLineWidth(lineCount - 1) / metrics.density;
                lastLineTop = l.getLineTop(lineCount - 1) / metrics.density;
            }
        }

        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("x", new Float(x));
        result.put("y", new Float(y));
        result.put("lineCount", lineCount);
        // lineHeight is returned in pixels, whereas the other sizes are divided by density.
        result.put("lineHeight", tv.getLineHeight());
        result.put("lastLineWidth", new Float(lastLineWidth));
        result.put("lastLineTop", new Float(lastLineTop));
	    return result;
    }

}
