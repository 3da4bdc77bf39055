/*
 * Script-facing proxy that creates a CouponScrollerViewWrapper as its native view and reports its
 * API name. It defines no commands or message handling of its own.
 */
package ch.coop.mdls.supercardwrapper;

import android.app.Activity;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class CouponScrollerViewProxy extends TiViewProxy {

    private static final String TAG = "CouponScrollerViewProxy";

    @Override
    public TiUIView createView(Activity activity) {
        return new CouponScrollerViewWrapper(this);
    }

    @Override
    public String getApiName()
    {
        return "ch.coop.mdls.supercard.CouponScrollerViewProxy";
    }

    private CouponScrollerViewWrapper getView() {
        return (CouponScrollerViewWrapper) getOrCreateView();
    }
}
