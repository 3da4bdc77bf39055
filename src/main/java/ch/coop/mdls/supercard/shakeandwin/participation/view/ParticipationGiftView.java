/*
 * Hosts the whole gift screen: it inflates shwn_gift, wires controllers for the title, the closed
 * card, the opened card, the confetti and the glow, and switches between a closed and an opened
 * state. Calls must come in the order setData, then optionally setDelegate, then start. start
 * shows the closed card with a weak glow and schedules an automatic opening plus a delayed hint.
 * Opening, whether by a tap on the closed card or by the timer, goes through
 * openCardAndRaiseEvent. There an AtomicBoolean lets only the first attempt show the open state
 * with strong glow and confetti and report its manual or automatic event.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;
import ch.coop.mdls.supercard.shakeandwin.participation.model.CloseGiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.GiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.OpenGiftModel;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is the participation gift view and handles all the animation of an
 * open gift or closed gift.
 */
public class ParticipationGiftView extends FrameLayout {

    private static final String TAG = ParticipationGiftView.class.getSimpleName();

    private RelativeLayout mTitleSubtitleLayout;

    private RelativeLayout mGiftCardCloseLayout, mGiftCardOpenLayout;

    private ParticipationTitleSubtitleView mTitleSubtitleView;

    private ParticipationGiftCardOpenView mGiftCardOpenView;

    private ParticipationGiftCardCloseView mGiftCardCloseView;

    private RelativeLayout mGiftCloseLayout;

    private RelativeLayout mGiftOpenLayout;

    private Button mButton;

    private ParticipationConfettiView mConfettiView;

    private ParticipationGlowView mGlowView;

    /**
     * This flag is set once and never reset, so one instance opens at most once; showing the
     * closed state again does not clear it.
     */
    private AtomicBoolean mCardOpen = new AtomicBoolean(false);

    private GiftModel mGiftModel;
    private ShakeAndWinDelegate mDelegate;
    private View mGiftLayout;

    /**
     * @param context The context for the view.
     */
    public ParticipationGiftView(Context context) {
        super(context);

        initializeComponents(context);
    }

    private void initializeComponents(Context context) {
        LayoutInflater inflator = LayoutInflater.from(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The view fills its parent on both axes.
        this.setLayoutParams(layoutParams);

        // Create subviews
        mGiftLayout = inflator.inflate(R.layout.shwn_gift, this, false);

        mTitleSubtitleLayout = (RelativeLayout) mGiftLayout.findViewById(R.id.title_subtitle_layout);
        mGiftCardCloseLayout = (RelativeLayout) mGiftLayout.findViewById(R.id.gift_card_close_layout);
        mGiftCardOpenLayout = (RelativeLayout) mGiftLayout.findViewById(R.id.gift_card_open_layout);

        // Instantiate the view controllers of the templates
        mTitleSubtitleView = new ParticipationTitleSubtitleView(mTitleSubtitleLayout);
        mGiftCardOpenView = new ParticipationGiftCardOpenView(context, mGiftCardOpenLayout);
        mGiftCardCloseView = new ParticipationGiftCardCloseView(context, mGiftCardCloseLayout);

        mGiftCloseLayout = (RelativeLayout) mGiftLayout.findViewById(R.id.gift_close_layout);
        mGiftOpenLayout = (RelativeLayout) mGiftLayout.findViewById(R.id.gift_open_layout);

        // Confetti particles are drawn into emitter_layout. The glow controller searches the whole
        // gift layout for its two glow images and throws if either one is missing.
        ViewGroup emitterLayout = (ViewGroup) mGiftLayout.findViewById(R.id.emitter_layout);
        mConfettiView = new ParticipationConfettiView(context, emitterLayout);
        mGlowView = new ParticipationGlowView(context, mGiftLayout);

        mButton = (Button) mGiftLayout.findViewById(R.id.close_button);

        addView(mGiftLayout);

        mGiftLayout.setVisibility(View.VISIBLE);
    }

    public void showOpen(OpenGiftModel model) {
        mTitleSubtitleView.setData(model.getTitle(), "");

        mGiftCardOpenView.setData(model.getCardModel());

        mGiftCloseLayout.setVisibility(View.GONE);
        mGiftOpenLayout.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.VISIBLE);

        // The glow switches to strong before the confetti starts. showOpen itself has no guard;
        // openCardAndRaiseEvent supplies the one-time check.
        mGlowView.startStrongAnimation();
        mConfettiView.start();
    }

    public void showClose(CloseGiftModel model) {
        mTitleSubtitleView.setData(model.getTitle(), "");
        mGiftCardCloseView.setData(model);

        mGiftCloseLayout.setVisibility(View.VISIBLE);
        mGiftOpenLayout.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);

        // The card animation and the weak glow start after visibility is switched, so they run on
        // the now visible closed layout.
        mGiftCardCloseView.start();

        mGlowView.startWeakAnimation();
    }

    public void setData(GiftModel model) {
        // A tap on the closed card always counts as a manual opening.
        mGiftCardCloseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCardAndRaiseEvent(false);
            }
        });

        mGiftModel = model;

        mButton.setText(model.getButtonModel().getTitle());
        // The listener re-reads mGiftModel and mDelegate when clicked, so a later setDelegate
        // still takes effect.
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null && mGiftModel.getButtonModel() != null) {
                    mDelegate.event(mGiftModel.getButtonModel().getEventId(), new HashMap<>());
                }
            }
        });
    }

    /**
     * Opens the card (shows open card) and raises event (manual or automatic opening).
     * @param isAutomatic true = automatic opening, false = manual opening
     */
    public void openCardAndRaiseEvent(boolean isAutomatic) {
        // Return if card was already opened
        boolean cardOpen = mCardOpen.getAndSet(true);
        // getAndSet reads and sets in one atomic step. For example, if a tap at 1 s sets the flag,
        // the timer's later call gets true and returns, so only the manual event is sent.
        if (cardOpen) {
            return;
        }

        String eventId;
        if (isAutomatic) {
            eventId = mGiftModel.getCloseGiftModel().getAutoEventId();

        } else {
            eventId = mGiftModel.getCloseGiftModel().getManualEventId();
        }

        // The open state is shown before the event goes out, so a delegate handling the event
        // already sees the open card.
        showOpen(mGiftModel.getOpenGiftModel());

        if (mDelegate != null) {
            mDelegate.event(eventId, new HashMap<>());
        }
    }

    public void setDelegate(ShakeAndWinDelegate delegate) {
        mDelegate = delegate;
        mGiftCardOpenView.setDelegate(delegate);
    }

    public void start() {
        // mGiftModel must already be set by setData; calling start before setData fails with
        // NullPointerException.
        showClose(mGiftModel.getCloseGiftModel());

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The timer fires even after the screen is left; this check skips the opening
                // while the Activity is finishing. When it passes, the close view's stop() runs
                // even if a tap already opened the card, which halts the shake.
                if (isActivityRunning()) {
                    // Show gift open view
                    openCardAndRaiseEvent(true);
                    // Stop close card animation (card is open)
                    mGiftCardCloseView.stop();
                }
            }
        }, mGiftModel.getCloseGiftModel().getAutoOpenCardDelayMs());

        // Show subtitle after some ms
        mGiftCardCloseView.hideHint();
        // The hint is hidden first and then revealed after getShowSubtitleDelayMs. Both delays
        // come from the close model, in milliseconds counted from start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isActivityRunning()) {
                    // Show hint after some seconds
                    mGiftCardCloseView.showHint();
                }
            }
        }, mGiftModel.getCloseGiftModel().getShowSubtitleDelayMs());
    }

    /*
     * Checks the state of the associated activity.
     * Returns: False if the context is an activity that is finishing, true otherwise.
     */
    private boolean isActivityRunning() {
        // A context that is not an Activity always counts as running.
        boolean running = true;

        if (getContext() instanceof Activity) {
            running = !((Activity)getContext()).isFinishing();
        }

        return running;
    }
}
