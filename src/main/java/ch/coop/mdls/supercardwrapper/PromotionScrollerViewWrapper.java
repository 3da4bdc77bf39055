/*
 * Hosts a native promotion scroller inside a Titanium view and keeps it in step with the proxy's
 * "data" property. Each map in the "promotions" array becomes a native Promotion, with string
 * fields defaulting to empty text, and the whole list is handed to the scroller at once. Selection
 * and add actions from the scroller come back through the delegate methods. They are fired as
 * events carrying the promotion id, only when the proxy has a listener for them.
 */
package ch.coop.mdls.supercardwrapper;

import ch.coop.mdls.supercard.promotionscroller.PromotionScrollerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.util.TiUIHelper;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class PromotionScrollerViewWrapper extends TiUIView implements PromotionScrollerView.Delegate {
    private static final String TAG = "PromotionScrollerViewWrapper";

    private PromotionScrollerView scrollerView;

    public PromotionScrollerViewWrapper(TiViewProxy proxy) {
        super(proxy);

        scrollerView = new PromotionScrollerView(proxy.getActivity());
        scrollerView.setDelegate(this);

        TiCompositeLayout.LayoutParams params = getLayoutParams();
        params.autoFillsHeight = true;
        params.autoFillsWidth = true;

        setNativeView(scrollerView);
    }

    @Override
    public void release() {
        // Detaching the delegate first keeps the scroller from calling into a wrapper that is
        // being released.
        if (scrollerView != null) {
            scrollerView.setDelegate(null);
            scrollerView = null;
        }

        super.release();
    }

    @Override
    public void processProperties(KrollDict props) {
        super.processProperties(props);

        if (props.containsKey("data")) {
            handleSetData(props.get("data"));
        }
    }

    @Override
    public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
        if (key.equals("data")) {
            handleSetData(newValue);
        } else {
            super.propertyChanged(key, oldValue, newValue, proxy);
        }
    }

    private void handleSetData(Object dataObject) {
        if (dataObject instanceof HashMap) {
            HashMap dict = (HashMap) dataObject;

            PromotionScrollerView.Data data;
            data = new PromotionScrollerView.Data();
            data.promotions = new ArrayList<PromotionScrollerView.Promotion>();

            // Without a promotions key the scroller still receives data, just with an empty list,
            // which replaces whatever it showed before.
            Object[] promotionsData = dict.get("promotions") != null ? (Object[]) dict.get("promotions") : new Object[0];
            for (Object promotionDataObject : promotionsData) {
                HashMap promotionData = (HashMap) promotionDataObject;

                PromotionScrollerView.Promotion promotion;
                promotion = new PromotionScrollerView.Promotion();
                promotion.identifier = TiConvert.toString(promotionData.get("id"), "");
                promotion.rebate = TiConvert.toString(promotionData.get("rebate"), "");
                promotion.productImageUrl = TiConvert.toString(promotionData.get("productImageUrl"), "");
                // The add image name is prefixed with /Resources before the resource lookup, so an
                // addImageName of /images/add.png is looked up as /Resources/images/add.png, and
                // an absent name looks up just /Resources.
                promotion.addImageResourceId = TiUIHelper.getResourceId("/Resources" +
                        TiConvert.toString(promotionData.get("addImageName"), ""));
                promotion.priceLine1 = TiConvert.toString(promotionData.get("priceLine1"), "");
                promotion.priceLine2 = TiConvert.toString(promotionData.get("priceLine2"), "");
                // The detail field is read from the detailText key, not a key named detail.
                promotion.detail = TiConvert.toString(promotionData.get("detailText"), "");
                // The colour string defaults to #CCCCCC before conversion, so promotions without a
                // lineColor get that grey line.
                promotion.lineColor = TiConvert.toColor(
                        TiConvert.toString(promotionData.get("lineColor"), "#CCCCCC"));

                data.promotions.add(promotion);
            }

            if (scrollerView != null) {
                scrollerView.setData(data);
            }
        }
    }

    @Override
    public void selectedPromotion(String promotionId) {
        TiViewProxy proxy = getProxy();
        // The payload is built only when a promotionSelected listener exists on the proxy.
        if (proxy != null && proxy.hasListeners("promotionSelected")) {
            KrollDict data = new KrollDict();
            data.put("promotionId", promotionId);
            fireEvent("promotionSelected", data, true);
        }
    }

    @Override
    public void addPromotion(String promotionId) {
        if (proxy != null && proxy.hasListeners("addPromotion")) {
            KrollDict data = new KrollDict();
            data.put("promotionId", promotionId);
            fireEvent("addPromotion", data, true);
        }
    }
}
