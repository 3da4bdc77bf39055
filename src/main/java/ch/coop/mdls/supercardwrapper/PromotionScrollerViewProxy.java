/*
 * Script-facing proxy for the promotion scroller: createView supplies a
 * PromotionScrollerViewWrapper, and getView casts whatever view the proxy already holds or creates
 * to that type.
 */
package ch.coop.mdls.supercardwrapper;

import android.app.Activity;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class PromotionScrollerViewProxy extends TiViewProxy {
    private static final String TAG = "PromotionScrollerViewProxy";

    @Override
    public TiUIView createView(Activity activity) {
        return new PromotionScrollerViewWrapper(this);
    }

    @Override
    public String getApiName() {
        return "ch.coop.mdls.supercard.PromotionScrollerViewProxy";
    }

    private PromotionScrollerViewWrapper getView() {
        return (PromotionScrollerViewWrapper) getOrCreateView();
    }
}
