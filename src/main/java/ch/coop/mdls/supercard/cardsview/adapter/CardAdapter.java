/*
 * Feeds a RecyclerView of cards from a list of ViewCardModel, building a different SingleCardView
 * subclass for each layout type and binding it with flags for its position. Pin state lives in a
 * SparseBooleanArray keyed by adapter position. setData replaces the list and clears that state,
 * while toggleBarcode flips one entry and rebinds only that row. Delete mode and the delete
 * listener apply to the whole adapter, and changing either rebinds every row. Binding reads an
 * overlay flag from OverlayHelper by card identifier, and a progress and per-position alpha from
 * AdapterCallback. onBindViewHolder calls getDelegate on the delete listener, so
 * setDeleteButtonListener must be called before any row binds.
 */
package ch.coop.mdls.supercard.cardsview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutType;
import ch.coop.mdls.supercard.cardsview.model.ViewCardModel;
import ch.coop.mdls.supercard.cardsview.util.OverlayHelper;
import ch.coop.mdls.supercard.cardsview.viewholder.RecyclerHolder;
import ch.coop.mdls.supercard.cardsview.views.cards.DefaultCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.DigitalPaymentCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.GiftAddNewCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.GiftChannelCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.GiftUniversalCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.InfoCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.LockedCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.PersonalCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.SingleCardView;
import ch.coop.mdls.supercard.cardsview.views.cards.SuperCardView;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<RecyclerHolder> {

    /**
     * Owned by the adapter and filled by copying in setData. getData hands out this live list, so
     * edits made through it reach the RecyclerView only after a later notify.
     */
    private final List<ViewCardModel> data;
    private Context context;
    private final OverlayHelper overlayHelper;
    /**
     * Keys are adapter positions, not card identifiers, so an entry follows a position rather than
     * a card; that is why setData clears it. Missing keys read as false.
     */
    private final SparseBooleanArray pinEnabledArray = new SparseBooleanArray();
    private final AdapterCallback callback;
    private OnDeleteButtonClicked deleteButtonListener;
    /**
     * A row gets its delete flag only when this is on and its model reports isDeletable.
     */
    private boolean deleteModeEnabled;

    public CardAdapter(Context context, OverlayHelper overlayHelper, AdapterCallback callback) {
        this.data = new ArrayList<>();
        this.context = context;
        this.overlayHelper = overlayHelper;
        this.callback = callback;
    }

    public void setDeleteButtonListener(OnDeleteButtonClicked deleteButtonListener) {
        this.deleteButtonListener = deleteButtonListener;
        // Rebinds every row because the listener's delegate is read during binding.
        notifyDataSetChanged();
    }

    public void setData(List<ViewCardModel> data) {
        this.data.clear();
        // Copies the caller's elements, so later changes to the caller's list do not reach the
        // adapter.
        this.data.addAll(data);

        // When updating the data clear the pined array!
        pinEnabledArray.clear();

        notifyDataSetChanged();
    }

    public List<ViewCardModel> getData() {
        return data;
    }

    public void disablePinForPos(int pos) {
        // Changes state without notifying, so the row keeps its current look until it is next
        // bound.
        pinEnabledArray.put(pos, false);
    }

    public void toggleBarcode(int pos) {
        // A missing key reads as false, so the first toggle turns a position on. For example,
        // toggling position 2 twice stores true and then false, rebinding row 2 each time.
        boolean prevVal = pinEnabledArray.get(pos, false);

        if (prevVal) {
            pinEnabledArray.put(pos, false);
        } else {
            pinEnabledArray.put(pos, true);
        }

        notifyItemChanged(pos);
    }

    public void dropPins() {
        // Clears without notifying; visible rows change only when they are next bound.
        pinEnabledArray.clear();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SingleCardView card;

        // viewType is the CardLayoutType value returned by getItemViewType, and any value not
        // matched below falls back to DefaultCardView.
        if (viewType == CardLayoutType.Supercard.getValue()) {
            card = new SuperCardView(context);
        } else if (viewType == CardLayoutType.EmployeeCard.getValue()) {
            card = new PersonalCardView(context);
        } else if (viewType == CardLayoutType.DigitalPaymentCard.getValue()) {
            card = new DigitalPaymentCardView(context);
        } else if (viewType == CardLayoutType.GiftCardUniversal.getValue()) {
            card = new GiftUniversalCardView(context);
        } else if (viewType == CardLayoutType.GiftCardChannel.getValue()) {
            card = new GiftChannelCardView(context);
        } else if (viewType == CardLayoutType.GiftCardAddNew.getValue()) {
            card = new GiftAddNewCardView(context);
        } else if (viewType == CardLayoutType.InfoCard.getValue()) {
            card = new InfoCardView(context);
        } else if (viewType == CardLayoutType.Locked.getValue()) {
            card = new LockedCardView(context);
        } else {
            card = new DefaultCardView(context);
        }
        final RecyclerHolder holder = new RecyclerHolder(card);
        final SingleCardView cardView = card;

        // Position and listener are both read at click time, so a recycled holder reports its
        // current row and a listener set later still applies. The position can be
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        card.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (deleteButtonListener != null) {
                    deleteButtonListener.onClick(position, cardView);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        ViewCardModel model = data.get(position);
        // A null entry binds nothing, so a recycled view keeps its previous content.
        if (model == null) {
            return;
        }

        boolean isOverlayHidden = overlayHelper.isOverlayHidden(model.getIdentifier());

        // Progress and alpha are requested from the callback on every bind, so rebinding a row
        // picks up their current values.
        holder.bind(model,
                position,
                model.isDeletable() && deleteModeEnabled,
                pinEnabledArray.get(position, false),
                deleteButtonListener.getDelegate(),
                isOverlayHidden,
                1.f,
                callback.getProgress(),
                callback.getAlphaForPos(position));
    }

    @Override
    public int getItemViewType(int position) {
        // This value reaches onCreateViewHolder as viewType and also decides which holders
        // RecyclerView may reuse for a row.
        return data.get(position).getLayoutType().getValue();
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only views created after this call use the new context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isDeleteModeEnabled() {
        return deleteModeEnabled;
    }

    public void setDeleteModeEnabled(boolean deleteModeEnabled) {
        this.deleteModeEnabled = deleteModeEnabled;
        notifyDataSetChanged();
    }


    /**
     * Receives the adapter position and the card view of the row whose delete button was tapped.
     * getDelegate supplies the delegate handed to every bound holder.
     */
    public interface OnDeleteButtonClicked {
        void onClick(int position, SingleCardView card);

        CardsViewDelegate getDelegate();
    }

    /**
     * Supplies animation values that are read each time a row is bound.
     */
    public interface AdapterCallback {
        float getProgress();

        float getAlphaForPos(int pos);
    }
}
