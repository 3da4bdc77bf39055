/*
 * Draws thin divider lines over a RecyclerView list of card-info rows, deciding per row from its
 * item type whether to draw a line and how far to inset it. The constructor reads the line color,
 * the insets and the stroke width from resources into a Paint and two per-type offset tables.
 * onDrawOver then walks the visible children, looks up each row's item through the adapter and
 * draws at the row's bottom edge, and for type 3 also at its top. For some types it first counts
 * the run of neighbouring rows with the same view type to decide whether to draw, or how wide.
 */
package ch.coop.mdls.supercard.cardsview.decorator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.adapter.ListCardInfoAdapter;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;

public class ListCardInfoDecorator extends RecyclerView.ItemDecoration {

    /**
     * Shared by every drawn line; its stroke width sets the divider thickness.
     */
    private Paint linePaint;
    // divider offsets indexed by item type, -1 means no divider
    private int[] leftOffsets;
    /**
     * Paired with leftOffsets by index; a line is drawn only when neither entry for a type is -1.
     */
    private int[] rightOffsets;

    public ListCardInfoDecorator(Context c) {
        Resources r = c.getResources();
        int lineColor = ContextCompat.getColor(c, R.color.item_divider_color);
        int lineLeftOffset = (int)r.getDimension(R.dimen.item_icon_margin_left);
        int lineRightOffset = (int)r.getDimension(R.dimen.item_default_item_margin);
        float lineHeight = r.getDimension(R.dimen.divider_stroke_width);

        // Entry n is the left inset in pixels for item type n, so type 8 rows start lineLeftOffset
        // pixels from the padded left edge; the table has 15 entries, covering types 0 to 14.
        leftOffsets = new int[] {
                0,
                0,
                -1,
                0,
                -1,
                -1,
                -1,
                -1,
                lineLeftOffset,
                -1,
                0,
                lineRightOffset,
                -1,
                0,
                0
        };

        rightOffsets = new int[] {
                0,
                0,
                -1,
                0,
                -1,
                -1,
                -1,
                -1,
                lineRightOffset,
                -1,
                0,
                lineRightOffset,
                -1,
                0,
                0
        };

        linePaint = new Paint();
        linePaint.setStrokeWidth(lineHeight);
        linePaint.setColor(lineColor);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        if (childCount >= 0) {

            // Lines span the padded content area, and the offsets shrink this span from each side.
            final int parentLeft = parent.getPaddingLeft();
            final int parentRight = parent.getWidth() - parent.getPaddingRight();

            // The cast ties this decoration to ListCardInfoAdapter, whose getItemAt supplies each
            // row's item and type.
            ListCardInfoAdapter adapter = (ListCardInfoAdapter)parent.getAdapter();

            int type;
            for (int child = 0; child < childCount; child++) {
                final View childView = parent.getChildAt(child);
                int position = parent.getChildAdapterPosition(childView);
                // Children without an adapter position, such as rows being animated out, are
                // skipped.
                if (position != RecyclerView.NO_POSITION) {
                    ListItem item = adapter.getItemAt(position);
                    if (item != null) {
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                        // The line y positions include the child's margins, so lines sit at the
                        // outer edge of each row.
                        final int childTop = childView.getTop() + params.topMargin;
                        final int childBottom = childView.getBottom() + params.bottomMargin;
                        type = item.getType();
                        int lineLeftOffset = leftOffsets[type];
                        int lineRightOffset = rightOffsets[type];
                        if(lineLeftOffset != -1 && lineRightOffset != -1) {
                            // Type 3 rows get lines at both top and bottom, but only inside a run:
                            // with view types [3,3,0] both type 3 rows are drawn, while a lone 3
                            // between other types gets none.
                            if(type == 3) {
                                //only draw if there is more than one consecutive item of this type
                                int count = getConsecutiveCount(position, type, adapter, adapter.getItemCount());
                                if(count > 1) {
                                    c.drawLine(parentLeft + lineLeftOffset, childBottom, parentRight - lineRightOffset, childBottom, linePaint);
                                    c.drawLine(parentLeft + lineLeftOffset, childTop, parentRight - lineRightOffset, childTop, linePaint);
                                }
                            } else if(type == 8 || type == 7) {
                                //the last item of a run of this type gets a full-width line
                                int count = getConsecutiveCount(position, type, adapter, adapter.getItemCount());
                                ListItem nextItem = adapter.getItemAt(position + 1);

                                // Example: type 8 rows at positions 4 to 6 followed by a type 0
                                // row; at position 6 count is 3 and the next type differs, so its
                                // offsets become 0 and the line spans the full padded width, while
                                // rows 4 and 5 keep their insets. A single type 8 row has count 1
                                // and keeps its inset, and a null next item counts as the end of
                                // the run.
                                if (count > 1 && (nextItem == null || (nextItem != null && nextItem.getType() != type))) {
                                    lineLeftOffset = lineRightOffset = 0;
                                }
                                c.drawLine(parentLeft + lineLeftOffset, childBottom, parentRight - lineRightOffset, childBottom, linePaint);
                            }
                            else {
                                c.drawLine(parentLeft + lineLeftOffset, childBottom, parentRight - lineRightOffset, childBottom, linePaint);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the length of the run of rows sharing the given view type that contains pos,
     * counting pos itself. Example: view types [3,3,0,3] with pos 1 give 1 + 1 before + 0 after =
     * 2. The count argument bounds the forward scan.
     */
    private int getConsecutiveCount(int pos, int type, ListCardInfoAdapter adapter, int count) {
        int countBefore = 1;
        int i = pos - 1;
        while(i >= 0 && adapter.getItemViewType(i) == type) {
            countBefore = countBefore + 1;
            i = i - 1;
        }
        i = pos + 1;
        while(i < count && adapter.getItemViewType(i) == type) {
            countBefore = countBefore + 1;
            i = i + 1;
        }
        return countBefore;
    }
}
