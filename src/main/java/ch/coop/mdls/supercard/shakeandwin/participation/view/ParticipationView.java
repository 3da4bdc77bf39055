/*
 * Hosts the participation flow as one full-size container that shows one screen at a time: error,
 * loading, gift or counter. Each show method removes the previous child, builds a fresh view,
 * fills it and adds it; loading and gift views are also started after being added. Error and
 * counter views report to this class, which forwards their events to the outer delegate, while the
 * gift view is handed the outer delegate directly.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;
import ch.coop.mdls.supercard.shakeandwin.counter.CounterModel;
import ch.coop.mdls.supercard.shakeandwin.counter.CounterView;
import ch.coop.mdls.supercard.shakeandwin.error.ErrorModel;
import ch.coop.mdls.supercard.shakeandwin.error.ErrorView;
import ch.coop.mdls.supercard.shakeandwin.participation.ParticipationInterface;
import ch.coop.mdls.supercard.shakeandwin.participation.model.GiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.LoadingModel;

import java.util.HashMap;

public class ParticipationView extends RelativeLayout implements ParticipationInterface, ShakeAndWinDelegate {

    public final static String TAG = ParticipationView.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflator;
    /**
     * The child added by the latest show call; it stays set after removal because every show call
     * replaces it at once.
     */
    private View currentView;
    private ShakeAndWinDelegate mDelegate;

    /**
     * Set this before showGift: the gift view copies the delegate when it is built, whereas error
     * and counter events reach the delegate through event() at the time they fire.
     */
    public void setDelegate(ShakeAndWinDelegate delegate) {
        this.mDelegate = delegate;
    }

    public ParticipationView(Context context) {
        super(context);
        initializeComponents(context);
    }

    public ParticipationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initializeComponents(context);
    }

    private void initializeComponents(Context context) {
        mInflator = LayoutInflater.from(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setVisibility(View.VISIBLE);

        mContext = context;
    }

    private void removeCurrentView() {
        if (currentView != null) {
            removeView(currentView);
        }
    }

    @Override
    public void showError(ErrorModel data) {
        removeCurrentView();

        ErrorView errorView = new ErrorView(mContext);
        currentView = errorView;
        errorView.setDelegate(this);
        errorView.setData(data);
        addView(currentView);
    }

    @Override
    public void showLoading(LoadingModel data) {
        removeCurrentView();

        ParticipationLoadingView loadingView = new ParticipationLoadingView(mContext);
        loadingView.setData(data);
        currentView = loadingView;
        addView(currentView);

        // Started only after setData and addView, so the animations run on a view that already has
        // its title and parent.
        loadingView.start();
    }

    @Override
    public void showGift(GiftModel data) {
        removeCurrentView();

        ParticipationGiftView giftView = new ParticipationGiftView(mContext);
        giftView.setDelegate(mDelegate);
        giftView.setData(data);
        currentView = giftView;
        addView(currentView);

        giftView.start();
    }

    @Override
    public void showCounter(CounterModel data) {
        removeCurrentView();

        CounterView counterView = new CounterView(mContext);
        currentView = counterView;
        counterView.setDelegate(this);
        counterView.setData(data);
        addView(currentView);
    }

    @Override
    public void event(String event, HashMap<String, Object> data) {
        if (mDelegate != null) {
            mDelegate.event(event, data);
        }
    }
}
