/*
 * Hosts a grid of coupons and reports which coupon was tapped. Both constructors call
 * initializeComponents. It fills the parent, creates a CouponScrollerAdapter, attaches it to a new
 * TwoWayGridView and installs a click listener. The listener looks up the tapped coupon and passes
 * its identifier to the delegate. Coupon and Data are plain holders with public fields. setData
 * hands them to the adapter, which reads them in getView.
 */
package ch.coop.mdls.supercard.couponscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import ch.coop.mdls.supercard.ScrollerAbstract;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import java.util.List;

public class CouponScrollerView extends ScrollerAbstract {
    private static final String TAG = "CouponScrollerView";

    /**
     * Called with the identifier of the coupon that was tapped.
     */
    public interface Delegate {
        public void selectedCoupon(String identifier);
    }
    
    /**
     * getView reads these fields directly. A null or empty URL, or a resource id of 0, shows no
     * image in that slot.
     */
    public static class Coupon {
        public String identifier;
        public String title;
        public String productImageUrl;
        public String conditionImageUrl;
        public String rebateImageUrl;
        public int clubImageResourceId;
        public int trophyImageResourceId;
        public String statusText;
        public int statusTextColor;
        public int formatImageResourceId;
        public int lineColor;
        
        /**
         * This constructor leaves trophyImageResourceId at 0, so the trophy slot stays empty.
         */
        public Coupon(String identifier, String title, String productImageUrl, String conditionImageUrl, String rebateImageUrl, int clubImageResourceId, String statusText, int statusTextColor, int formatImageResourceId, int lineColor) {
            this.identifier = identifier;
            this.title = title;
            this.productImageUrl = productImageUrl;
            this.conditionImageUrl = conditionImageUrl;
            this.rebateImageUrl = rebateImageUrl;
            this.clubImageResourceId = clubImageResourceId;
            this.statusText = statusText;            
            this.statusTextColor = statusTextColor;
            this.formatImageResourceId = formatImageResourceId;
            this.lineColor = lineColor;
        }

        /**
         * The unset fields keep their defaults: null URLs and zero ids, which show no images, and
         * zero colors, which are transparent in ARGB.
         */
        public Coupon(String identifier, String title, String productImageUrl) {
            this.identifier = identifier;
            this.title = title;
            this.productImageUrl = productImageUrl;
        }
        
        public Coupon() {
        }
    }
    
    public static class Data {
        /**
         * A null list, or a null Data, shows an empty grid.
         */
        public List<Coupon> coupons;
    }

    private Delegate mDelegate;
    
    private CouponScrollerAdapter mAdapter;

    public CouponScrollerView(Context context, AttributeSet attributes) {
        super(context, attributes);
        
        initializeComponents(context);
    }

    public CouponScrollerView(Context context) {
        super(context);
        
        initializeComponents(context);
    }
    
    private void initializeComponents(Context context) {
        // Set layout params
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        
        // Create gridview
        mAdapter = new CouponScrollerAdapter(context);
        
        // The grid is built here with default settings and added as the only child created by this
        // class.
        TwoWayGridView gv = new TwoWayGridView(context);
        gv.setAdapter(mAdapter);
        
        this.addView(gv);
        
        // The delegate is read at click time, so setDelegate can be called before or after the
        // data is set.
        gv.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView parent, View v, int position, long id) {
                if(mDelegate != null) {
                    Coupon coupon = mAdapter.getItem(position);
                    // Guards against getItem returning null when the position falls outside the
                    // current list.
                    if(coupon != null) {
                        mDelegate.selectedCoupon(coupon.identifier);
                    }
                }
            }
        });
    }
    
    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }
    
    public void setData(Data data) {
        // The adapter stores this same Data object rather than a copy, then notifies the grid to
        // redraw.
        mAdapter.setData(data);
    }
}
