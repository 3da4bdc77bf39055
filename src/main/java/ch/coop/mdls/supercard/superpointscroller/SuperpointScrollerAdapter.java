/*
 * Feeds a TwoWayGridView with fixed-size cells, one per superpoint in the current Data, each
 * showing product and badge images loaded by Glide, an add button, a title, a price line and a
 * coloured line. Cells are recycled through a ViewHolder kept as the view tag, so lookups and font
 * setup happen only when a cell is first inflated. Taps are passed to the Delegate by identifier:
 * the add button calls addSuperpoint, the rest of the cell calls selectedSuperpoint. setData swaps
 * the whole list and triggers a redraw.
 */
package ch.coop.mdls.supercard.superpointscroller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.superpointscroller.SuperpointScrollerView.Data;
import ch.coop.mdls.supercard.superpointscroller.SuperpointScrollerView.Delegate;
import ch.coop.mdls.supercard.superpointscroller.SuperpointScrollerView.Superpoint;

import com.bumptech.glide.Glide;
import com.jess.ui.TwoWayAbsListView;

public class SuperpointScrollerAdapter extends BaseAdapter {
    private final static String TAG = SuperpointScrollerAdapter.class.getSimpleName();

    static class ViewHolder {
        View mainView;

        ImageView productImageView, badgeImageView, addButtonImageView;
        View lineView;
        TextView titleLabel, priceLineLabel, emptyProductTextView;
    }

    private Context mContext;
    private Data mData;
    private Delegate mDelegate;

    /**
     * Cell size in pixels, converted once from 150 x 176 dp; at a density of 2.0 that is 300 x 352
     * px.
     */
    private int mCellWidth, mCellHeight;
    private Typeface mCoopRg;
    private Typeface mCoopBold;

    public SuperpointScrollerAdapter(Context c) {
        mContext = c;

        mCellWidth  = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());
        mCellHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176, mContext.getResources().getDisplayMetrics());

        // Both fonts are loaded once here and shared by every cell.
        mCoopRg = Typeface.createFromAsset(mContext.getAssets(), "Resources/fonts/CoopRg.ttf");
        mCoopBold = Typeface.createFromAsset(mContext.getAssets(), "Resources/fonts/CoopBd.ttf");
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(Data data) {
        mData = data;
        // Makes the grid re-read getCount and rebind visible cells; null data or a null list gives
        // zero cells.
        notifyDataSetChanged();
    }

    public int getCount() {
        return (mData != null && mData.superpoints != null ? mData.superpoints.size() : 0);
    }

    public Superpoint getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return (mData != null && mData.superpoints != null && position < mData.superpoints.size() ? mData.superpoints.get(position) : null);
    }

    public long getItemId(int position) {
        // Every item reports id 0; clicks identify items by superpoint.identifier instead.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(mContext);
            // Inflated without a parent, so the root's XML layout sizes are dropped; the explicit
            // grid params on the next line give every cell the fixed size.
            v = li.inflate(R.layout.superpoint_scroller_cell, null);
            v.setLayoutParams(new TwoWayAbsListView.LayoutParams(mCellWidth, mCellHeight));

            ViewHolder vh = new ViewHolder();

            vh.mainView = v.findViewById(R.id.main_view);
            vh.productImageView = (ImageView)v.findViewById(R.id.product_image_view);
            vh.badgeImageView = (ImageView)v.findViewById(R.id.badge_image_view);
            vh.addButtonImageView = (ImageView)v.findViewById(R.id.add_button_image_view);
            vh.titleLabel = (TextView)v.findViewById(R.id.title_label);
            vh.titleLabel.setTypeface(mCoopBold);
            vh.priceLineLabel = (TextView)v.findViewById(R.id.price_line_label);
            vh.priceLineLabel.setTypeface(mCoopRg);
            vh.lineView = v.findViewById(R.id.product_line_view);
            vh.emptyProductTextView = (TextView)v.findViewById(R.id.empty_product_text_view);
            vh.emptyProductTextView.setTypeface(mCoopRg);

            v.setTag(vh);
        }

        ViewHolder vh = (ViewHolder)v.getTag();
        // Read directly rather than through getItem, relying on the grid asking only for positions
        // below getCount.
        final Superpoint superpoint = mData.superpoints.get(position);

        // Listeners are replaced on every bind and capture this position's superpoint, so a
        // recycled cell reports the item it now shows.
        vh.addButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null && superpoint != null) {
                    mDelegate.addSuperpoint(superpoint.identifier);
                }
            }
        });

        vh.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null && superpoint != null) {
                    mDelegate.selectedSuperpoint(superpoint.identifier);
                }
            }
        });

        // Every branch below either loads or clears and cancels an earlier load, so a recycled cell
        // never keeps the previous item's images or visibility. INVISIBLE keeps the placeholder's
        // layout space.
        if (superpoint.productImageUrl != null && superpoint.productImageUrl.length() > 0) {
            Glide.with(mContext).load(superpoint.productImageUrl).into(vh.productImageView);
            vh.emptyProductTextView.setVisibility(View.INVISIBLE);
        } else {
            Glide.clear(vh.productImageView);
            vh.productImageView.setImageDrawable(null);
            vh.emptyProductTextView.setVisibility(View.VISIBLE);
        }
        if (superpoint.badgeImageUrl != null && superpoint.badgeImageUrl.length() > 0) {
            Glide.with(mContext).load(superpoint.badgeImageUrl).into(vh.badgeImageView);
        } else {
            Glide.clear(vh.badgeImageView);
            vh.badgeImageView.setImageDrawable(null);
        }
        // Zero means no add icon, as 0 is never a valid resource id; the id is boxed so Glide
        // loads it as a resource.
        if (superpoint.addImageResourceId != 0) {
            Glide.with(mContext).load(Integer.valueOf(superpoint.addImageResourceId)).into(vh.addButtonImageView);
        } else {
            Glide.clear(vh.addButtonImageView);
            vh.addButtonImageView.setImageDrawable(null);
        }
        vh.titleLabel.setText(superpoint.title);
        vh.priceLineLabel.setText(superpoint.priceLine);
        // lineColor is an ARGB int; Superpoints built with the five-argument constructor leave it
        // 0, which draws a fully transparent line.
        vh.lineView.setBackgroundColor(superpoint.lineColor);

        return v;
    }
}
