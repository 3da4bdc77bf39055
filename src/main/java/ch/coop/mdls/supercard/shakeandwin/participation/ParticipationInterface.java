/*
 * Contract for a participation screen that shows one of four states (counter, loading, error or
 * gift), each filled from its own model.
 */
package ch.coop.mdls.supercard.shakeandwin.participation;

import ch.coop.mdls.supercard.shakeandwin.counter.CounterModel;
import ch.coop.mdls.supercard.shakeandwin.error.ErrorModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.GiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.LoadingModel;

public interface ParticipationInterface {
    void showCounter(CounterModel counterModel);
    void showLoading(LoadingModel loadingModel);
    void showError(ErrorModel errorModel);
    void showGift(GiftModel giftModel);
}
