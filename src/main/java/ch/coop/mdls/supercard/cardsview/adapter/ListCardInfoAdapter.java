/*
 * Shows one page of ListItem rows in a RecyclerView, picking a layout and view holder from each
 * item's type and letting holder.init fill it. Clicks on action, info and accessory rows go to an
 * OnClickListener together with the page index given at construction, so one listener can tell
 * pages apart. setItems only swaps the list, while updateItems also notifies the RecyclerView, so
 * after setItems alone the shown rows stay as they were until something triggers a rebind. The
 * default color is passed only to bullet and arrow holders.
 */
package ch.coop.mdls.supercard.cardsview.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListType;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.AccessoryViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.ActionButtonItemViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.ActionDescriptionItemViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.ActionHighlightItemViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.ArrowItemViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.BaseItemViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.BulletItemViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.DateItemViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.DescriptionItemViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.InfoItemViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.NumberedListItemViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.ProgressViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.TitleItemViewHolder;
import ch.coop.mdls.supercard.cardsview.viewholder.list_item.TwoItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ListCardInfoAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

    /**
     * Never null once setItems has run, since a null argument becomes an empty list. It may be the
     * caller's own list.
     */
    List<ListItem> items = new ArrayList<>();
    LayoutInflater inflater;
    @ColorInt
    private final int defaultColor;
    /**
     * Read at click time by the row handlers rather than captured when a row is created.
     */
    @Nullable
    OnClickListener listener;
    /**
     * Fixed at construction and echoed back with every click, so the listener knows which page the
     * item came from.
     */
    private int page;

    public ListCardInfoAdapter(Context context, int page, @ColorInt int defaultColor) {
        this.page = page;
        inflater = LayoutInflater.from(context);
        this.defaultColor = defaultColor;
    }

    public void setListener(@Nullable OnClickListener listener) {
        this.listener = listener;
        // Rebinds all rows, although existing click handlers already read the field directly.
        notifyDataSetChanged();
    }

    public ListItem getItemAt(int position) {
        // Out-of-range positions give null instead of throwing. With 3 items, positions 3 and -1
        // both return null, while position 2 returns the last item.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void setItems(List<ListItem> list) {
        // Stores the reference without copying and without notifying the RecyclerView.
        items = list == null ? new ArrayList<ListItem>() : list;
    }

    public void updateItems(List<ListItem> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position yields view type 0. Any other position yields the item's own type,
        // which onCreateViewHolder switches on.
        return position < 0 ? 0 : items.get(position).getType();
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder holder;
        // Each type picks a layout and holder. HORIZONTAL and VERTICAL share TwoItemViewHolder and
        // differ only in the vertical flag. Only the action, info and accessory types get a click
        // listener. For ACTION_HIGHLIGHT it goes on the title and for INFO on the email text; the
        // others use the whole row.
        // Unknown types get a plain BaseItemViewHolder on the title layout.
        switch (viewType) {
            case ListType.BULLET:
                View bulletView = inflater.inflate(R.layout.item_bullet, parent, false);
                holder = new BulletItemViewHolder(bulletView, defaultColor);
                break;
            case ListType.ARROW:
                View arrowView = inflater.inflate(R.layout.item_arrow, parent, false);
                holder = new ArrowItemViewHolder(arrowView, defaultColor);
                break;
            case ListType.ACTION_BUTTON:
                View actionButtonView = inflater.inflate(R.layout.item_action_button, parent, false);
                holder = new ActionButtonItemViewHolder(actionButtonView);
                addOnClickListener(holder, holder.itemView, listener);
                break;
            case ListType.ACTION_DESCRIPTION:
                View actionDescriptionView = inflater.inflate(R.layout.item_action_description, parent, false);
                holder = new ActionDescriptionItemViewHolder(actionDescriptionView);
                addOnClickListener(holder, holder.itemView, listener);
                break;
            case ListType.ACTION_HIGHLIGHT:
                View actionHighlightView = inflater.inflate(R.layout.item_action_highlight, parent, false);
                ActionHighlightItemViewHolder actionHighlightHolder;
                actionHighlightHolder = new ActionHighlightItemViewHolder(actionHighlightView);
                addOnClickListener(actionHighlightHolder, actionHighlightHolder.title, listener);
                holder = actionHighlightHolder;
                break;
            case ListType.DATE:
                View dateView = inflater.inflate(R.layout.item_date, parent, false);
                holder = new DateItemViewHolder(dateView);
                break;
            case ListType.DESCRIPTION:
                View descriptionView = inflater.inflate(R.layout.item_description, parent, false);
                holder = new DescriptionItemViewHolder(descriptionView);
                break;
            case ListType.HORIZONTAL:
                View horizontalView = inflater.inflate(R.layout.item_horizontal, parent, false);
                holder = new TwoItemViewHolder(horizontalView, false);
                break;
            case ListType.INFO:
                View infoView = inflater.inflate(R.layout.item_info, parent, false);
                InfoItemViewHolder infoHolder = new InfoItemViewHolder(infoView);
                addOnClickListener(infoHolder, infoHolder.emailText, listener);
                holder = infoHolder;
                break;
            case ListType.NUMBERED_LIST:
                View numberedListView = inflater.inflate(R.layout.item_numbered_list, parent, false);
                holder = new NumberedListItemViewHolder(numberedListView);
                break;
            case ListType.PROGRESS:
                View progressView = inflater.inflate(R.layout.item_progress, parent, false);
                holder = new ProgressViewHolder(progressView);
                break;
            case ListType.TITLE:
                View titleView = inflater.inflate(R.layout.item_title, parent, false);
                holder = new TitleItemViewHolder(titleView);
                break;
            case ListType.VERTICAL:
                View verticalView = inflater.inflate(R.layout.item_vertical, parent, false);
                holder = new TwoItemViewHolder(verticalView, true);
                break;
            case ListType.ACCESSORY:
                View accessoryView = inflater.inflate(R.layout.item_accessory, parent, false);
                holder = new AccessoryViewHolder(accessoryView);
                addOnClickListener(holder, holder.itemView, listener);
                break;
            default:
                View defaultView = inflater.inflate(R.layout.item_title, parent, false);
                holder = new BaseItemViewHolder(defaultView);
                break;
        }
        // Click handlers were attached above only for rows that need them, so other rows ignore
        // taps.
        return holder;
    }

    /**
     * No listener is attached when v is null. A click goes to the adapter's current listener, so
     * a holder created before setListener reports to the new one.
     */
    private void addOnClickListener(@NonNull final BaseItemViewHolder holder, @Nullable View v, @Nullable final OnClickListener listener) {
        // The holder is captured instead of a position, because RecyclerView reuses holders for
        // different rows.
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up at click time. The check below drops
                    // RecyclerView.NO_POSITION (-1), which occurs while a row is being removed.
                    int position = holder.getAdapterPosition();
                    if (ListCardInfoAdapter.this.listener != null && position >= 0) {
                        // Reads the current items list, so a list swapped in by setItems without a
                        // notify is indexed by a position that belongs to the old layout.
                        ListItem item = items.get(position);
                        // Null entries are skipped, so the listener always receives a non-null
                        // item.
                        if (item != null) {
                            ListCardInfoAdapter.this.listener.onClick(page, item);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // Guards against a negative position or a missing holder before indexing the list.
        if (position < 0 || holder == null) {
            return;
        }
        ListItem item = items.get(position);
        // A null entry leaves the recycled holder showing whatever it showed before.
        if (item == null) {
            return;
        }
        // The holder fills its own views from the item; the adapter adds no per-row state.
        holder.init(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called with the page index passed to the constructor and the clicked item, which is never
     * null.
     */
    public interface OnClickListener {
        void onClick(@IntRange(from = 0) int page, @NonNull ListItem item);
    }

}
