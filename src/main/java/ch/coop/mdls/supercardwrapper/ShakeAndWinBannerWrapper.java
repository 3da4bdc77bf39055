/*
 * Wraps the native shake-and-win banner in a Titanium view. The "data" property, whether supplied
 * at creation or changed later, is read into a BannerModel and pushed to the banner, and
 * startAnimation forwards to it. After release the banner reference is null and both paths do
 * nothing.
 */
package ch.coop.mdls.supercardwrapper;

import ch.coop.mdls.supercard.shakeandwin.LayoutType;
import ch.coop.mdls.supercard.shakeandwin.banner.BannerModel;
import ch.coop.mdls.supercard.shakeandwin.banner.BannerView;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class ShakeAndWinBannerWrapper extends TiUIView {
    private static final String TAG = "ShakeAndWinBannerWrapper";

    private BannerView bannerView;

    public ShakeAndWinBannerWrapper(TiViewProxy proxy) {
        super(proxy);

        bannerView = new BannerView(proxy.getActivity());

        TiCompositeLayout.LayoutParams params = getLayoutParams();
        params.autoFillsHeight = true;
        params.autoFillsWidth = true;

        setNativeView(bannerView);
    }

    @Override
    public void release() {
        if (bannerView != null) {
            bannerView = null;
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

    private void handleSetData(Object objectData) {
        // Non-map values are ignored. Missing keys default to layout type "default" and to empty
        // strings for the image filenames and counter text, so {counterText: "3"} yields the
        // default layout, no image names and counter text 3.
        if (objectData instanceof HashMap) {
            KrollDict dict = new KrollDict((HashMap) objectData);
            String layoutType = dict.optString("layoutType", "default");
            String backgroundImage = dict.optString("backgroundImage", "");
            String badgeImage = dict.optString("badgeImage", "");
            String counterText = dict.optString("counterText", "");
            BannerModel model = new BannerModel();

            // The layout string is turned into a LayoutType by name before the model goes to the
            // banner.
            model.setLayoutType(LayoutType.byName(layoutType));
            model.setBackgroundImageFilename(backgroundImage);
            model.setBadgeImageFilename(badgeImage);
            model.setCounterText(counterText);

            if (bannerView != null) {
                bannerView.setData(model);
            }
        }
    }

    public void startAnimation() {
        if (bannerView != null) {
            bannerView.startAnimation();
        }
    }
}
