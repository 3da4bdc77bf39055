/*
 * Script-facing proxy for the cards view: createView builds a CardsViewWrapper, and the public
 * commands pullToRefreshHasEnded, reset and showView reach that wrapper only on the UI thread. A
 * call from another thread posts a message to the main handler and blocks through TiMessenger. The
 * caller is released once handleMessage has run the matching handle method and set the
 * AsyncResult. Each handle method fetches the view through getOrCreateView and forwards the call
 * only if a wrapper comes back.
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

public class CardsViewProxy extends TiViewProxy implements Handler.Callback {

    private static final String TAG = "CardsViewProxy";

    //used for the handler callback
    private static final int MSG_FIRST_ID = 1212;
    private static final int MSG_PULL_TO_REFRESH_HAS_ENDED = 1313;
    private static final int MSG_RESET = 1314;
    private static final int MSG_SHOW_CARD_VIEW = 1315;

    @Override
    public TiUIView createView(Activity activity) {
        return new CardsViewWrapper(this);
    }

    @Override
    public String getApiName()
    {
        return "ch.coop.mdls.supercard.CardsView";
    }

    /**
     * Uses getOrCreateView, so a command sent before the view is shown builds the wrapper first.
     * The cast holds because createView returns only a CardsViewWrapper.
     */
    private CardsViewWrapper getView() {
        return (CardsViewWrapper) getOrCreateView();
    }

    @Override
    public boolean handleMessage(Message msg) {

        AsyncResult result;
        // These messages are handled whether or not a view exists yet; the handlers create it.
        switch(msg.what) {
            case MSG_PULL_TO_REFRESH_HAS_ENDED: {
                result = (AsyncResult) msg.obj;
                handlePullToRefreshHasEnded();
                // Setting the result releases the thread blocked in sendBlockingMainMessage;
                // without it that caller would keep waiting.
                result.setResult(null);
                return true;
            }
            case MSG_RESET: {
                result = (AsyncResult) msg.obj;
                handleReset();
                result.setResult(null);
                return true;
            }
            case MSG_SHOW_CARD_VIEW: {
                result = (AsyncResult) msg.obj;
                // The int given as the second argument of sendBlockingMainMessage in showView
                // comes back here through getArg and is unboxed.
                handleShowView((int)result.getArg());
                result.setResult(null);
                return true;
            }
        }
        // Message ids not handled above fall through to TiViewProxy's own handling.
        return super.handleMessage(msg);
    }

    public void pullToRefreshHasEnded() {
        // On the UI thread the view is touched directly. From any other thread the work goes to
        // the main handler, and this call blocks until handleMessage has finished it.
        if (TiApplication.isUIThread()) {
            handlePullToRefreshHasEnded();
        } else {
            TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_PULL_TO_REFRESH_HAS_ENDED));
        }
    }

    public void reset() {
        if (TiApplication.isUIThread()) {
            handleReset();
        } else {
            TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_RESET));
        }
    }

    public void showView(int cardViewType) {
        if (TiApplication.isUIThread()) {
            handleShowView(cardViewType);
        } else {
            TiMessenger.sendBlockingMainMessage(
                    getMainHandler().obtainMessage(MSG_SHOW_CARD_VIEW),
                    cardViewType
            );
        }
    }

    private void handlePullToRefreshHasEnded() {
        CardsViewWrapper cardsViewWrapper = getView();
        if (cardsViewWrapper != null) {
          cardsViewWrapper.pullToRefreshHasEnded();
        }
    }

    private void handleReset() {
        CardsViewWrapper cardsViewWrapper = getView();
        if (cardsViewWrapper != null) {
            cardsViewWrapper.reset();
        }
    }

    private void handleShowView(int cardViewType) {
        CardsViewWrapper cardsViewWrapper = getView();
        if (cardsViewWrapper != null) {
            cardsViewWrapper.showView(cardViewType);
        }
    }
}
