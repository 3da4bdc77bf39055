/*
 * Wraps the native shake-and-win header in a Titanium view. It fills a HeaderModel from the "data"
 * property, including optional button and info sections and the event ids to report when they are
 * tapped. As the header's delegate, the wrapper fires each event the header raises under the
 * header's own event id, provided some listener in the view hierarchy wants it. Properties and
 * property changes are logged at info level before being applied.
 */
package ch.coop.mdls.supercardwrapper;

import android.util.Log;

import ch.coop.mdls.supercard.shakeandwin.LayoutType;
import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;
import ch.coop.mdls.supercard.shakeandwin.header.HeaderModel;
import ch.coop.mdls.supercard.shakeandwin.header.HeaderView;
import ch.coop.mdls.supercard.shakeandwin.model.ButtonModel;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class ShakeAndWinHeaderWrapper extends TiUIView implements ShakeAndWinDelegate {
    final private static String TAG = "ShakeAndWinHeaderWrapper";
    private HeaderView headerView;

    public ShakeAndWinHeaderWrapper(TiViewProxy proxy) {
        super(proxy);

        headerView = new HeaderView(proxy.getActivity());
        // Registering as delegate is what routes the header's events into event() below.
        headerView.setDelegate(this);
        TiCompositeLayout.LayoutParams params = getLayoutParams();
        params.autoFillsHeight = true;
        params.autoFillsWidth = true;

        setNativeView(headerView);
    }

    @Override
    public void release() {
        if (headerView != null) {
            headerView = null;
        }
        super.release();
    }

    @Override
    public void processProperties(KrollDict props) {
        super.processProperties(props);
        Log.i(TAG, "processProperties: " + props);
        if (props.containsKey("data")) {
            handleSetData(props.get("data"));
        }
    }

    @Override
    public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
        Log.i(TAG, "propertyChanged: " + key + " old " + oldValue + " new " + newValue);
        if (key.equals("data")) {
            handleSetData(newValue);
        } else {
            super.propertyChanged(key, oldValue, newValue, proxy);
        }
    }

    private void handleSetData(Object objectData) {
        if (objectData instanceof HashMap) {
            HeaderModel model = new HeaderModel();
            KrollDict dict = new KrollDict((HashMap) objectData);
            String layoutType = dict.optString("layoutType", "default");
            String backgroundImage = dict.optString("backgroundImage", "");
            String badgeImage = dict.optString("badgeImage", "");
            String counterText = dict.optString("counterText", "");

            model.setLayoutType(LayoutType.byName(layoutType));
            model.setCounterText(counterText);
            model.setBackgroundImageFilename(backgroundImage);
            model.setBadgeImageFilename(badgeImage);

            // The top-level onClick map supplies the header's click event id; without one the id
            // becomes noOnClickEventId, so the model always carries a non-null click id.
            String clickEventId = getEventIdFromOnClick(model, objectData);
            if (clickEventId == null) {
                clickEventId = "noOnClickEventId";
            }
            model.setClickEventId(clickEventId);

            Object buttonObject = dict.get("button");

            // A button is set only when button is a map. Its eventId and title default to
            // noButtonEventId and no title, so {button: {title: "Play"}} gives a button titled
            // Play with event id noButtonEventId. Otherwise no button is set and a warning is
            // logged.
            if (buttonObject instanceof HashMap) {
                KrollDict buttonDict = new KrollDict((HashMap) buttonObject);
                ButtonModel buttonModel = new ButtonModel();
                buttonModel.setEventId(buttonDict.optString("eventId", "noButtonEventId"));
                buttonModel.setTitle(buttonDict.optString("title", "no title"));
                model.setButtonModel(buttonModel);
            } else {
                Log.w(TAG, "No button data set");
            }

            Object infoObject = dict.get("info");

            // The info section only contributes its onClick event id. An info map without onClick
            // yields noInfoOnClickEventId, while a missing info key leaves the info event id
            // unset.
            if (infoObject instanceof HashMap) {
                clickEventId = getEventIdFromOnClick(model, infoObject);
                if (clickEventId == null) {
                    clickEventId = "noInfoOnClickEventId";
                }
                model.setInfoEventId(clickEventId);
            } else {
                Log.w(TAG, "No info data set");
            }

            if (headerView != null) {
                headerView.setData(model);
            }
        }
    }

    private String getEventIdFromOnClick(HeaderModel model, Object dataObject) {
        String clickEventId = null;
        // Both callers pass only values already checked to be maps, so this cast holds for them.
        KrollDict dict = new KrollDict((HashMap) dataObject);
        Object onClickObject = dict.get("onClick");
        if (onClickObject instanceof HashMap) {
            KrollDict onClickDict = new KrollDict((HashMap) onClickObject);
            // The result stays null when onClick is absent or not a map, and callers replace null
            // with their own placeholder ids.
            clickEventId = onClickDict.getString("eventId");
        } else {
            Log.w(TAG, "No onclick data set");
        }
        return clickEventId;
    }

    public void startAnimation() {
        Log.d(TAG, "startAnimation");
        if (headerView != null) {
            headerView.startAnimation();
        }
    }

    @Override
    public void event(String eventId, HashMap<String, Object> data) {
        TiViewProxy proxy = getProxy();
        // hierarchyHasListener also counts listeners further up the view hierarchy, so the event
        // is built only when some listener there asks for this id.
        if (proxy != null && proxy.hierarchyHasListener(eventId)) {
            KrollDict dict = new KrollDict(data);
            fireEvent(eventId, dict, true);
        }
    }
}
