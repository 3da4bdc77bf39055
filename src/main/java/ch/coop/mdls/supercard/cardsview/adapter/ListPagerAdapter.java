/*
 * Pages a ViewPager through lists of ListItem, one per page, each shown in its own RecyclerView
 * with a ListCardInfoAdapter. The items, card identifier and default color for a page come from
 * collections indexed by page position. getCount uses the size of the items array, so its keys
 * must run from 0 upward without gaps, and the identifiers and colors must cover those positions.
 * A click on an item with an action button model becomes a delegate event carrying the action id
 * and the page's identifier. Inner scrolling is one flag for all pages: new pages take it when
 * created, and enableInnerScroll pushes changes to the pages that are currently alive.
 */
package ch.coop.mdls.supercard.cardsview.adapter;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import ch.coop.mdls.supercard.cardsview.decorator.ListCardInfoDecorator;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.layoutmanager.EnablableLinearManger;
import ch.coop.mdls.supercard.cardsview.model.list_item.ListItem;

import java.util.List;

public class ListPagerAdapter extends PagerAdapter {

    private boolean enableInnerScroll = false;
    /**
     * Attached to each page when it is created, so setListener affects only pages created
     * afterwards.
     */
    View.OnTouchListener listener;
    /**
     * Read at click time, so a delegate set after pages exist still receives events.
     */
    private CardsViewDelegate delegate;

    /**
     * Holds only the pages currently attached to the pager, keyed by position.
     */
    private final SparseArray<RecyclerView> viewSparseArray = new SparseArray<>();
    private final SparseArray<List<ListItem>> data;
    private final SparseArray<String> identifiers;
    private final List<Integer> defaultColors;

    private Context context;
    private final int topPadding;

    public ListPagerAdapter(Context context, int topPadding, SparseArray<List<ListItem>> infoItems, SparseArray<String> identifiers, List<Integer> defaultColors) {
        this.context = context;
        this.topPadding = topPadding;
        this.data = infoItems;
        this.identifiers = identifiers;
        this.defaultColors = defaultColors;
    }

    public void setListener(View.OnTouchListener listener) {
        this.listener = listener;
    }

    public void setDelegate(CardsViewDelegate delegate) {
        this.delegate = delegate;
    }

    public int getTopPadding() {
        return this.topPadding;
    }

    public void enableInnerScroll(boolean enableScroll) {
        // Returns early when nothing changes, which avoids walking the pages.
        if (enableScroll == this.enableInnerScroll) {
            return;
        }

        // Walks the SparseArray by index and turns each index into its key with keyAt.
        for (int pos = 0; pos < viewSparseArray.size(); pos++) {
            RecyclerView view = viewSparseArray.get(viewSparseArray.keyAt(pos));
            if (view == null) {
                continue;
            }

            ((EnablableLinearManger) view.getLayoutManager()).setCanScroll(enableScroll);
        }
        // Stored so that pages created later start with the same setting.
        this.enableInnerScroll = enableScroll;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        RecyclerView v = new RecyclerView(context);
        // Nested scrolling and the layout manager's scroll switch both follow the shared flag.
        v.setNestedScrollingEnabled(enableInnerScroll);
        v.setOverScrollMode(View.OVER_SCROLL_NEVER);
        v.setOnTouchListener(listener);
        // Together with setClipToPadding(false), the top padding offsets the first row while
        // letting rows scroll through the padded area.
        v.setPadding(0, this.topPadding, 0, 0);
        v.setClipToPadding(false);
        EnablableLinearManger layoutManager = new EnablableLinearManger(context);
        layoutManager.setCanScroll(enableInnerScroll);
        v.setLayoutManager(layoutManager);
        // The page position becomes the adapter's page index, which comes back in onClick and
        // selects the identifier.
        ListCardInfoAdapter adapter = new ListCardInfoAdapter(context, position, defaultColors.get(position));
        v.addItemDecoration(new ListCardInfoDecorator(context));
        adapter.setListener(new ListCardInfoAdapter.OnClickListener() {
            @Override
            public void onClick(@IntRange(from = 0) int page, @NonNull ListItem item) {
                String id = identifiers.get(page);
                // The click is ignored when the page has no identifier or an empty one, when the
                // item has no action button model, or when no delegate is set.
                if (!TextUtils.isEmpty(id) && item.getActionButtonModel() != null && delegate != null) {
                    delegate.eventOccurredWithEventIdAndCardId(item.getActionButtonModel().getActionId(), id);
                }
            }
        });
        // A missing entry in data gives null, which updateItems turns into an empty list.
        adapter.updateItems(data.get(position));
        v.setAdapter(adapter);
        viewSparseArray.put(position, v);
        collection.addView(v);
        return v;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // removeViewInLayout removes the view without requesting a new layout pass.
        container.removeViewInLayout((View) object);
        // Dropping the entry keeps enableInnerScroll from touching pages that are no longer
        // attached.
        viewSparseArray.remove(position);
    }

    public RecyclerView getViewForPos(int pos) {
        // Returns null for a page the pager has not created or has already destroyed.
        return viewSparseArray.get(pos, null);
    }
}
