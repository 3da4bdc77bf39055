/*
 * Holds a SingleCardView as its item view, and bind passes the card model, position, delete and
 * pin flags, delegate, overlay flag, and scale, progress and alpha values unchanged to that view.
 */
package ch.coop.mdls.supercard.cardsview.viewholder;

import android.support.v7.widget.RecyclerView;

import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.ViewCardModel;
import ch.coop.mdls.supercard.cardsview.views.cards.SingleCardView;

public class RecyclerHolder extends RecyclerView.ViewHolder {

    public RecyclerHolder(SingleCardView itemView) {
        super(itemView);
    }

    /**
     * The cast holds because the constructor accepts only a SingleCardView.
     */
    public void bind(ViewCardModel cardModel, int pos, boolean isDeleteEnabled, boolean showPin, CardsViewDelegate delegate, boolean isOverlayHidden, float scale, float progress, float alpha) {
        ((SingleCardView) itemView).bind(cardModel, pos, isDeleteEnabled, showPin, delegate, isOverlayHidden, scale, progress, alpha);
    }
}
