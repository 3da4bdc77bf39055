/*
 * Builds a CardsViewDelegate stub that logs each event under the "<<onTapped" tag and returns 0
 * for every drawable lookup. A "pullToRefresh" event also posts an empty runnable to the cards
 * view with a two-second delay.
 */
package ch.coop.mdls.supercard.cardsview.util;

import android.text.TextUtils;
import android.util.Log;

import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.views.CardsView;

public class TestUtil {

    public static CardsViewDelegate provideDelegate(final CardsView cardsView) {
        return new CardsViewDelegate() {
            public int getResourceDrawableId(String imageName) {
                // 0 is never a valid Android resource id, whatever the image name.
                return 0;
            }

            @Override
            public void eventOccurredWithEventIdAndCardId(String tappedId, String cardId) {
                Log.i("<<onTapped", "actionId = " + tappedId + "\tcardId = " + cardId);
                // TextUtils.equals does not throw on a null tappedId; it simply does not match
                // here.
                if (TextUtils.equals(tappedId, "pullToRefresh")) {
                    cardsView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 2000);
                }
            }

            @Override
            public void eventOccurred(String eventId) {
                Log.i("<<onTapped", "eventId = " + eventId);
            }
        };
    }
}
