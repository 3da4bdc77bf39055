/*
 * Ti.UI.RangeSlider's proxy: createView builds a TiUIRangeSlider bound to this proxy, so the
 * widget reads its properties and fires its events through it, and getApiName returns the name the
 * object is known by.
 */
package ti.modules.titanium.ui;

import android.app.Activity;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import ti.modules.titanium.ui.widget.TiUIRangeSlider;

/**
 * The range slider as JavaScript creates it: values, font, labelPrefix, lowerHandleHidden,
 * colorActive and colorInactive; fires "change" while a handle moves and "stop" on release.
 */
public class RangeSliderProxy extends TiViewProxy {

    @Override
    public TiUIView createView(Activity activity) {
        return new TiUIRangeSlider(this);
    }

    @Override
    public String getApiName() {
        return "Ti.UI.RangeSlider";
    }
}
