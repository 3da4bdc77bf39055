/*
 * Exposes the superpoint scroller: the callback interface, the item and data types, and a view
 * that builds a TwoWayGridView backed by SuperpointScrollerAdapter. setDelegate and setData only
 * pass through to that adapter, which renders the cells and calls the delegate on taps.
 */
package ch.coop.mdls.supercard.superpointscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ch.coop.mdls.supercard.ScrollerAbstract;

import com.jess.ui.TwoWayGridView;

import java.util.List;

public class SuperpointScrollerView extends ScrollerAbstract {

    private static final String TAG = "SuperpointScrollerView";

    /**
     * Both callbacks receive the tapped item's identifier: addSuperpoint for its add button,
     * selectedSuperpoint for the rest of the cell.
     */
    public interface Delegate {
        void addSuperpoint(String id);
        void selectedSuperpoint(String id);
    }

    public static class Superpoint {
        public String identifier;
        public String title, productImageUrl, badgeImageUrl, priceLine;
        public int addImageResourceId, lineColor;

        public Superpoint(String identifier, String title, String productImageUrl, String badgeImageUrl, String priceLine, int addImageResourceId, int lineColor) {
            this.identifier = identifier;
            this.title = title;
            this.productImageUrl = productImageUrl;
            this.badgeImageUrl = badgeImageUrl;
            this.priceLine = priceLine;
            this.addImageResourceId = addImageResourceId;
            this.lineColor = lineColor;
        }

        /**
         * Leaves addImageResourceId and lineColor at 0, so the cell shows no add icon and a
         * transparent line.
         */
        public Superpoint(String identifier, String title, String productImageUrl, String badgeImageUrl, String priceLine) {
            this.identifier = identifier;
            this.title = title;
            this.productImageUrl = productImageUrl;
            this.badgeImageUrl = badgeImageUrl;
            this.priceLine = priceLine;
        }

        public Superpoint() {}
    }

    /**
     * superpoints may be null, giving an empty grid; the adapter keeps this same list, so later
     * changes to it are only sure to show after another setData call.
     */
    public static class Data {
        public List<Superpoint> superpoints;
    }

    private Delegate mDelegate;
    private SuperpointScrollerAdapter mAdapter;

    public SuperpointScrollerView(Context context, AttributeSet attributes) {
        super(context, attributes);
        initializeComponents(context);
    }

    public SuperpointScrollerView(Context context) {
        super(context);
        initializeComponents(context);
    }

    private void initializeComponents(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        mAdapter = new SuperpointScrollerAdapter(context);

        // The grid is created in code with its default settings; cell sizes come from the adapter.
        TwoWayGridView gv = new TwoWayGridView(context);
        gv.setAdapter(mAdapter);

        addView(gv);
    }

    public void setDelegate(Delegate d) {
        mDelegate = d;
        mAdapter.setDelegate(d);
    }

    public void setData(Data data) {
        mAdapter.setData(data);
    }
}
