package ch.coop.mdls.supercard.cardsview.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.OverlayModel;
import ch.coop.mdls.supercard.cardsview.model.ViewCardModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @file OverlayHelper.java
 * @brief The overlay helper to handle all the overlay stuff.
 */
public class OverlayHelper {

    /**
     * Called only when a hide should be reported, which the timer path always does.
     */
    public interface OverlayCallback {
        void hideOverlay(String cardId);
    }

    /**
     * Runnable for the delay
     */
    private class OverlayRunnable implements Runnable {

        private final String id;

        private OverlayRunnable(String id) {
            this.id = id;
        }

        @Override
        public void run() {
            // A timer firing always informs the callback.
            hideOverlay(id, true);
        }
    }

    private final OverlayCallback callback;

    /**
     * The inner handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The hashmap to prevent overextending running runnables
     */
    private final Map<String, OverlayRunnable> runningRunnables = new ArrayMap<>();

    /**
     * Hidden ids stay here until clearOverlayData, so their overlay is not shown again.
     */
    private final List<String> hideOverlayIds = new ArrayList<>();

    public OverlayHelper(OverlayCallback callback) {
        this.callback = callback;
    }

    /**
     * Called on a positive callback of the card selection
     * @param model The current card model
     */
    public void cardOnFocus(@NonNull ViewCardModel model, CardsViewDelegate delegate) {
        String cardId = model.getIdentifier();
        // There is at most one entry per card, and none once it is hidden.
        if (runningRunnables.containsKey(cardId) || hideOverlayIds.contains(cardId)) {
            return;
        }
        OverlayModel overlayModel = model.getOverlay();
        if (overlayModel == null || !overlayModel.isEnabled()) {
            return;
        }
        OverlayRunnable overlayRunnable = new OverlayRunnable(model.getIdentifier());
        // The entry is recorded even when the delay is 0 and no timer is posted. This blocks
        // repeat focus handling and the event until a hide or clear.
        runningRunnables.put(cardId, overlayRunnable);
        int delay = overlayModel.getDisappearTimeoutMsOnFocus();
        if (delay != 0) {
            handler.postDelayed(overlayRunnable, delay);
        }
        if (delegate != null) {
            // The event fires only on the first handled focus of a card.
            delegate.eventOccurredWithEventIdAndCardId(Constants.BUTTON_ACTION_ID_NEW_BALANCE_SHOWN, cardId);
        }
    }

    /**
     * Check if the overlay for the card is hidden
     * @param cardId The card if
     * @return true if hidden, false otherwise
     */
    public boolean isOverlayHidden(@NonNull String cardId) {
        return hideOverlayIds.contains(cardId);
    }

    /**
     * Hide the overlay of the given cardId
     * @param cardId The card id
     * @param informCallback True to inform the callback
     */
    public void hideOverlay(@NonNull String cardId, boolean informCallback) {
        // The id is added again on every call, so duplicates are possible; contains checks still
        // work.
        hideOverlayIds.add(cardId);
        OverlayRunnable overlayRunnable = runningRunnables.get(cardId);
        if (overlayRunnable != null) {
            // Removing the pending timer stops it from hiding the overlay a second time.
            handler.removeCallbacks(overlayRunnable);
        }
        runningRunnables.remove(cardId);
        if (informCallback) {
            callback.hideOverlay(cardId);
        }
    }

    public void clearOverlayData() {
        // Pending timers are removed before the maps are cleared, so none can fire after the
        // reset.
        for (OverlayRunnable overlayRunnable : runningRunnables.values()) {
            handler.removeCallbacks(overlayRunnable);
        }
        runningRunnables.clear();
        hideOverlayIds.clear();
    }
}
