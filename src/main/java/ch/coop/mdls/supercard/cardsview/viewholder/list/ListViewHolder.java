/*
 * Minimal RecyclerView holder that wraps any item view and adds no behavior.
 */
package ch.coop.mdls.supercard.cardsview.viewholder.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListViewHolder extends RecyclerView.ViewHolder {
    public ListViewHolder(View itemView) {
        super(itemView);
    }
}
