/*
 * Common RecyclerView holder for list rows. Subclasses override init to bind a ListItem, and
 * getContext gives them the row view's Context, which their default font fields need.
 */
package ch.coop.mdls.supercard.cardsview.viewholder.list_item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;

public class BaseItemViewHolder extends RecyclerView.ViewHolder {

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public void init(@NonNull ListItem item) {}

    public Context getContext() {
        return itemView.getContext();
    }
}
