/*
 * Callback that receives the position of a clicked list item.
 */
package ch.coop.mdls.supercard;

public interface OnListItemClicked {
    void onListItemClicked(int position);
}
