/*
 * Supplies coupon cells to a TwoWayGridView. setData replaces the whole Data object and notifies
 * the grid. getCount and getItem treat missing data as empty. getView inflates a cell only when
 * there is no view to reuse: it gives the cell a fixed 150 by 176 dp size and caches its children
 * in a ViewHolder tag. On every call getView rebinds all fields. Each image is either loaded with
 * Glide or has its request and drawable cleared, so a reused cell never keeps the previous
 * coupon's picture.
 */
package ch.coop.mdls.supercard.couponscroller;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;

import com.bumptech.glide.Glide;
import com.jess.ui.TwoWayAbsListView;

public class CouponScrollerAdapter extends BaseAdapter {

    /**
     * Null until setData is called, and setData may also set it back to null.
     */
    private CouponScrollerView.Data mData;

    private Context mContext;
    private int mCellWidth;
    private int mCellHeight;
    
    public CouponScrollerAdapter(Context context) {
        mContext = context;
        // The cell size is converted from dp to pixels once and truncated. At a density of 2.0
        // this gives 300 by 352 pixels.
        mCellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150.0f, mContext.getResources().getDisplayMetrics());
        mCellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176.0f, mContext.getResources().getDisplayMetrics());        
    }
    
    public void setData(CouponScrollerView.Data data) {
        mData = data;
        // Tells the grid to query getCount and getView again for the new list.
        this.notifyDataSetChanged();
    }
    
    // BaseAdapter

    @Override
    public int getCount() {
        return mData != null && mData.coupons != null ? mData.coupons.size() : 0;
    }

    @Override
    public CouponScrollerView.Coupon getItem(int position) {
        // Returns null when there is no data, no list, or the position is at or beyond the size.
        // The click handler in CouponScrollerView relies on this.
        return mData != null && mData.coupons != null && position < mData.coupons.size() ? mData.coupons.get(position) : null;  
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids do not tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;        
        
        if(convertView == null) {
            // The cell is inflated without a parent and then given TwoWayAbsListView params, which
            // fix every cell to the size computed in the constructor.
            v = LayoutInflater.from(mContext).inflate(R.layout.coupon_scroller_cell, null);
            v.setLayoutParams(new TwoWayAbsListView.LayoutParams(mCellWidth, mCellHeight));
            
            // create view holder
            ViewHolder holder = new ViewHolder();
            
            holder.productImageView = (ImageView) v.findViewById(R.id.product_image_view);
            holder.conditionImageView = (ImageView) v.findViewById(R.id.condition_image_view);
            holder.rebateImageView = (ImageView) v.findViewById(R.id.rebate_image_view);
            holder.clubImageView = (ImageView) v.findViewById(R.id.club_image_view);
            holder.trophyImageView = (ImageView) v.findViewById(R.id.trophy_image_view);
            holder.titleLabel = (TextView) v.findViewById(R.id.title_label);
            holder.statusLabel = (TextView) v.findViewById(R.id.status_label);
            holder.formatImageView = (ImageView) v.findViewById(R.id.format_image_view);
            holder.lineView = v.findViewById(R.id.product_line_view);
            
            // The holder is stored as the tag so that reused views skip the findViewById lookups.
            v.setTag(holder);
        }     
        else {
            v = convertView;
        }
        
        // update content
        ViewHolder vh = (ViewHolder)v.getTag();
        
        // Reads the list directly without the checks getItem makes, so it depends on the grid
        // asking only for positions below getCount.
        final CouponScrollerView.Coupon coupon = mData.coupons.get(position);
        
        // A null or empty URL clears any pending Glide load and the drawable. Without this, a
        // reused cell would show the previous coupon's image.
        if(coupon.productImageUrl != null && coupon.productImageUrl.length() > 0) {
            Glide.with(mContext).load(coupon.productImageUrl).into(vh.productImageView);
        }
        else {
            Glide.clear(vh.productImageView);
            vh.productImageView.setImageDrawable(null);
        }
        
        if(coupon.conditionImageUrl != null && coupon.conditionImageUrl.length() > 0) {
            Glide.with(mContext).load(coupon.conditionImageUrl).into(vh.conditionImageView);
        }
        else {
            Glide.clear(vh.conditionImageView);
            vh.conditionImageView.setImageDrawable(null);
        }
        
        if(coupon.rebateImageUrl != null && coupon.rebateImageUrl.length() > 0) {
            Glide.with(mContext).load(coupon.rebateImageUrl).into(vh.rebateImageView);
        }
        else {
            Glide.clear(vh.rebateImageView);
            vh.rebateImageView.setImageDrawable(null);
        }
        
        // A resource id of 0 means no image. The same clear-or-load rule applies as for the URLs
        // above.
        if(coupon.clubImageResourceId != 0) {
            Glide.with(mContext).load(coupon.clubImageResourceId).into(vh.clubImageView);
        }
        else {
            Glide.clear(vh.clubImageView);
            vh.clubImageView.setImageDrawable(null);
        }
        
        if(coupon.trophyImageResourceId != 0) {
            Glide.with(mContext).load(coupon.trophyImageResourceId).into(vh.trophyImageView);
        }
        else {
            Glide.clear(vh.trophyImageView);
            vh.trophyImageView.setImageDrawable(null);
        }
        
        vh.titleLabel.setText(coupon.title);
        vh.statusLabel.setText(coupon.statusText);
        // statusTextColor is used as a raw color int. A value of 0 is fully transparent in ARGB.
        vh.statusLabel.setTextColor(coupon.statusTextColor);
        
        if(coupon.formatImageResourceId != 0) {
            Glide.with(mContext).load(coupon.formatImageResourceId).into(vh.formatImageView);
        }
        else {
            Glide.clear(vh.formatImageView);
            vh.formatImageView.setImageDrawable(null);
        }
        
        // The line's background is always set, so a reused cell never keeps its earlier color.
        vh.lineView.setBackgroundColor(coupon.lineColor);
        
        return v;
    }

    // ViewHolder
    
    static class ViewHolder
    {
        ImageView productImageView;
        ImageView conditionImageView;
        ImageView rebateImageView;
        ImageView trophyImageView;
        ImageView clubImageView;
        ImageView formatImageView;
        View lineView;
        TextView titleLabel;
        TextView statusLabel;        
    }
}
