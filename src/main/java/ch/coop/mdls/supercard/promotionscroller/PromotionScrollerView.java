/*
 * Wraps a TwoWayGridView backed by a PromotionScrollerAdapter and defines the model handed to it:
 * Promotion items in a Data list, plus a Delegate that receives promotion identifiers. Both
 * constructors run initializeComponents, which sets match-parent layout params, creates the
 * adapter and adds the grid as a child. setData and setDelegate forward straight to the adapter,
 * so the items themselves are held by the adapter, not by this view.
 */
package ch.coop.mdls.supercard.promotionscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ch.coop.mdls.supercard.ScrollerAbstract;

import com.jess.ui.TwoWayGridView;

import java.util.List;

public class PromotionScrollerView extends ScrollerAbstract {
    private static final String TAG = "PromotionScrollerView";

    // model
    public static class Promotion {
        public String identifier;
        public String rebate;
        public String productImageUrl;
        public int addImageResourceId;
        public String priceLine1;
        public String priceLine2;
        public String detail;
        public int lineColor;

        public Promotion(String identifier, String rebate, String productImageUrl, int addImageResourceId, String priceLine1, String priceLine2, String detail, int lineColor) {
            this.identifier = identifier;
            this.rebate = rebate;
            this.productImageUrl = productImageUrl;
            this.addImageResourceId = addImageResourceId;
            this.priceLine1 = priceLine1;
            this.priceLine2 = priceLine2;
            this.detail = detail;
            this.lineColor = lineColor;
        }

        /**
         * Leaves priceLine2 and detail null and addImageResourceId and lineColor 0, so the adapter
         * shows only priceLine1, no add icon and a transparent line.
         */
        public Promotion(String identifier, String rebate, String productImageUrl, String priceLine1) {
            this.identifier = identifier;
            this.rebate = rebate;
            this.productImageUrl = productImageUrl;
            this.priceLine1 = priceLine1;
        }

        public Promotion() {
        }
    }

    /**
     * A null promotions list is shown as an empty grid.
     */
    public static class Data {
        public List<Promotion> promotions;
    }

    /**
     * Called from cell click listeners with the tapped promotion's identifier: selectedPromotion
     * for the cell body, addPromotion for the add button.
     */
    public interface Delegate {
        void selectedPromotion(String identifier);

        void addPromotion(String identifier);
    }

    private PromotionScrollerAdapter mAdapter;
    private Delegate mDelegate;

    public PromotionScrollerView(Context context, AttributeSet attributes) {
        super(context, attributes);
        initializeComponents(context);
    }

    public PromotionScrollerView(Context context) {
        super(context);
        initializeComponents(context);
    }

    private void initializeComponents(Context context) {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.setLayoutParams(layoutParams);

        mAdapter = new PromotionScrollerAdapter(context);

        TwoWayGridView gv = new TwoWayGridView(context);
        // Attached before data is set; the grid stays empty until setData supplies a list.
        gv.setAdapter(mAdapter);

        this.addView(gv);
    }

    public void setDelegate(Delegate d) {
        this.mDelegate = d;
        // Forwarded to the adapter, whose listeners read it at click time, so visible cells use
        // the new delegate at once.
        mAdapter.setDelegate(d);
    }

    public void setData(Data data) {
        mAdapter.setData(data);
    }
}
