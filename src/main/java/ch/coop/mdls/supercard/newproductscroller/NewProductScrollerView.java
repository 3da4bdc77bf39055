/*
 * Wraps a TwoWayGridView backed by a NewProductScrollerAdapter and defines the model handed to it:
 * NewProduct items in a Data list, plus a Delegate that receives item identifiers. Both
 * constructors run initializeComponents, which sets match-parent layout params, creates the
 * adapter and adds the grid as a child. setData and setDelegate forward straight to the adapter,
 * so the items themselves are held by the adapter, not by this view.
 */
package ch.coop.mdls.supercard.newproductscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ch.coop.mdls.supercard.ScrollerAbstract;

import com.jess.ui.TwoWayGridView;

import java.util.List;

public class NewProductScrollerView extends ScrollerAbstract {
    private static final String TAG = "NewProductScrollerView";

    // model
    public static class NewProduct {
        public String identifier;
        public String title;
        public String productImageUrl;
        public String priceLine1;
        public String priceLine2;
        public int addImageResourceId;
        public int lineColor;

        public NewProduct(String identifier, String title, String productImageUrl, String priceLine1, String priceLine2, int addImageResourceId, int lineColor) {
            this.identifier = identifier;
            this.title = title;
            this.productImageUrl = productImageUrl;
            this.priceLine1 = priceLine1;
            this.priceLine2 = priceLine2;
            this.addImageResourceId = addImageResourceId;
            this.lineColor = lineColor;
        }

        /**
         * Leaves addImageResourceId and lineColor at 0, which the adapter binds as no add icon and
         * a transparent line.
         */
        public NewProduct(String identifier, String title, String productImageUrl, String priceLine1, String priceLine2) {
            this.identifier = identifier;
            this.title = title;
            this.productImageUrl = productImageUrl;
            this.priceLine1 = priceLine1;
            this.priceLine2 = priceLine2;
        }

        public NewProduct() {
        }
    }

    /**
     * A null newProducts list is shown as an empty grid.
     */
    public static class Data {
        public List<NewProduct> newProducts;
    }

    /**
     * Called from cell click listeners with the tapped product's identifier: selectedNewProduct
     * for the cell body, addNewProduct for the add button.
     */
    public interface Delegate {
        void selectedNewProduct(String identifier);

        void addNewProduct(String identifier);
    }

    private NewProductScrollerAdapter mAdapter;
    private Delegate mDelegate;

    public NewProductScrollerView(Context context, AttributeSet attributes) {
        super(context, attributes);
        initializeComponents(context);
    }

    public NewProductScrollerView(Context context) {
        super(context);
        initializeComponents(context);
    }

    private void initializeComponents(Context context) {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.setLayoutParams(layoutParams);

        mAdapter = new NewProductScrollerAdapter(context);

        TwoWayGridView gv = new TwoWayGridView(context);
        // The adapter is attached before any data exists; getCount returns 0 until setData is
        // called.
        gv.setAdapter(mAdapter);

        this.addView(gv);
    }

    public void setDelegate(Delegate d) {
        this.mDelegate = d;
        // Passed on to the adapter, whose click listeners read it at click time, so cells already
        // on screen use the new delegate.
        mAdapter.setDelegate(d);
    }

    public void setData(Data data) {
        mAdapter.setData(data);
    }
}
