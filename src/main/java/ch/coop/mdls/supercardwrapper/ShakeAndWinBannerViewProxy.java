/*
 * Script-facing proxy for the shake-and-win banner that creates a ShakeAndWinBannerWrapper and
 * exposes startAnimation to script. Because the animation touches the native view, a call made off
 * the UI thread is posted to the main handler as a blocking message. handleMessage then performs
 * it, so the caller returns only after the animation has been started.
 */
package ch.coop.mdls.supercardwrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.appcelerator.kroll.common.AsyncResult;
import org.appcelerator.kroll.common.TiMessenger;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

public class ShakeAndWinBannerViewProxy extends TiViewProxy implements Handler.Callback {
    private static final String TAG = "ShakeAndWinBannerViewProxy";

    private static final int MSG_FIRST_ID = 1212;
    /**
     * Works out to 1212 + 101 = 1313; any other message id falls through to the base handler.
     */
    private static final int MSG_START_ANIMATION = MSG_FIRST_ID + 101;

    public ShakeAndWinBannerViewProxy() {
        super();
    }

    @Override
    public TiUIView createView(Activity activity) {
        return new ShakeAndWinBannerWrapper(this);
    }

    @Override
    public String getApiName() {
        return "ch.coop.mdls.supercard.ShakeAndWinBannerView";
    }

    private ShakeAndWinBannerWrapper getView() {
        return (ShakeAndWinBannerWrapper) getOrCreateView();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled;
        switch (msg.what) {
            case MSG_START_ANIMATION: {
                AsyncResult result = (AsyncResult) msg.obj;
                handleStartAnimation();
                // Setting the result releases the thread that sent the blocking message; without
                // it that caller would keep waiting.
                result.setResult(null);
                handled = true;
                break;
            }
            default:
                handled = super.handleMessage(msg);
                break;
        }
        return handled;
    }

    public void startAnimation() {
        if (TiApplication.isUIThread()) {
            handleStartAnimation();
        } else {
            TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_START_ANIMATION));
        }
    }

    private void handleStartAnimation() {
        ShakeAndWinBannerWrapper wrapper = getView();
        if (wrapper != null) {
            wrapper.startAnimation();
        }
    }
}
