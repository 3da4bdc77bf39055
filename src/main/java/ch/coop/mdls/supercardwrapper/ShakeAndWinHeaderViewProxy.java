/*
 * Script-facing proxy for the shake-and-win header, built the same way as the banner proxy.
 * startAnimation runs directly on the UI thread; otherwise it sends a blocking main-thread message
 * that handleMessage turns into the same call. handleStartAnimation reaches the wrapper through
 * getOrCreateView.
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

public class ShakeAndWinHeaderViewProxy extends TiViewProxy implements Handler.Callback {
    private static final String TAG = "ShakeAndWinHeaderViewProxy";

    private static final int MSG_FIRST_ID = 1212;
    /**
     * Evaluates to 1313, the single message id this proxy handles itself.
     */
    private static final int MSG_START_ANIMATION = MSG_FIRST_ID + 101;

    public ShakeAndWinHeaderViewProxy() {
        super();
    }

    @Override
    public TiUIView createView(Activity activity) {
        // The wrapper is kept in the inherited view field before being returned.
        view = new ShakeAndWinHeaderWrapper(this);
        return view;
    }

    @Override
    public String getApiName() {
        return "ch.coop.mdls.supercard.ShakeAndWinHeaderView";
    }

    private ShakeAndWinHeaderWrapper getView() {
        return (ShakeAndWinHeaderWrapper) getOrCreateView();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The animation message is handled here even before a view exists; the handler creates it.
        switch (msg.what) {
            case MSG_START_ANIMATION: {
                AsyncResult result = (AsyncResult) msg.obj;
                handleStartAnimation();
                // The blocked sender resumes only once a result is set.
                result.setResult(null);
                return true;
            }
        }
        return super.handleMessage(msg);
    }

    public void startAnimation() {
        if (TiApplication.isUIThread()) {
            handleStartAnimation();
        } else {
            TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_START_ANIMATION));
        }
    }

    private void handleStartAnimation() {
        ShakeAndWinHeaderWrapper wrapper = getView();
        if (wrapper != null) {
            wrapper.startAnimation();
        }
    }
}
