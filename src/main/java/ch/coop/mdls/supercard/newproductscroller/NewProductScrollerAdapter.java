/*
 * Supplies fixed-size cells for a two-way grid of new products. setData stores the Data and calls
 * notifyDataSetChanged, after which the grid asks getCount and then getView for each visible
 * position. getView inflates a cell only when no recycled view is offered, caches its child views
 * in a ViewHolder tag, and on every bind resets the images, texts, visibilities and click
 * listeners from the NewProduct at that position. Taps on the cell body or its add button hand the
 * product identifier to the Delegate given through setDelegate.
 */
package ch.coop.mdls.supercard.newproductscroller;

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

import com.bumptech.glide.Glide;
import com.jess.ui.TwoWayAbsListView;

public class NewProductScrollerAdapter extends BaseAdapter {
    private static final String TAG = NewProductScrollerAdapter.class.getSimpleName();

    /**
     * Child views looked up once when a cell is inflated and stored as the cell's tag, so a
     * recycled cell is rebound without calling findViewById again.
     */
    static class ViewHolder {
        View lineView;
        View mainView;
        ImageView productImageView;
        ImageView addButtonImageView;
        TextView titleLabel;
        TextView priceLine1Label;
        TextView priceLine2Label;
        TextView emptyProductTextView;
    }

    private Context mContext;

    /**
     * Held by reference, so edits to the list show up only after the grid is told to refresh, for
     * example by calling setData again.
     */
    private NewProductScrollerView.Data mData;
    private int mCellWidth;
    private int mCellHeight;
    private Typeface mCoopRg;
    private Typeface mCoopBold;
    private NewProductScrollerView.Delegate mDelegate;

    public NewProductScrollerAdapter(Context c) {
        mContext = c;

        // Converts 150 by 176 density-independent pixels to device pixels and truncates to int; at
        // a display density of 2.0 this gives 300 by 352 pixels for every cell.
        this.mCellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());
        this.mCellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176, mContext.getResources().getDisplayMetrics());

        // Both typefaces are loaded from assets once per adapter and shared by every cell it
        // inflates.
        this.mCoopRg = Typeface.createFromAsset(mContext.getAssets(), "Resources/fonts/CoopRg.ttf");
        this.mCoopBold = Typeface.createFromAsset(mContext.getAssets(), "Resources/fonts/CoopBd.ttf");
    }

    public void setDelegate(NewProductScrollerView.Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(NewProductScrollerView.Data data) {
        this.mData = data;

        notifyDataSetChanged();
    }

    public int getCount() {
        // A missing Data or a null list counts as zero items, so the grid shows nothing instead of
        // failing.
        return mData != null && mData.newProducts != null ? mData.newProducts.size() : 0;
    }

    public NewProductScrollerView.NewProduct getItem(int position) {
        // Positions at or past the end of the list return null rather than throwing.
        return (mData != null && mData.newProducts != null && position < mData.newProducts.size()) ? mData.newProducts.get(position) : null;

    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate (or reuse) a cell view and bind the product at the given position
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        // A recycled view already carries its ViewHolder tag and layout params, so only a new view
        // needs them set up.
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.newproduct_scroller_cell, null);
            v.setLayoutParams(new TwoWayAbsListView.LayoutParams(mCellWidth, mCellHeight));

            ViewHolder holder = new ViewHolder();
            holder.mainView = v.findViewById(R.id.main_view);
            holder.productImageView = (ImageView) v.findViewById(R.id.product_image_view);
            holder.addButtonImageView = (ImageView) v.findViewById(R.id.add_button_image_view);
            holder.titleLabel = (TextView) v.findViewById(R.id.title_label);
            holder.titleLabel.setTypeface(mCoopRg);
            holder.priceLine1Label = (TextView) v.findViewById(R.id.price_line1_label);
            holder.priceLine1Label.setTypeface(mCoopBold);
            holder.priceLine2Label = (TextView) v.findViewById(R.id.price_line2_label);
            holder.priceLine2Label.setTypeface(mCoopRg);
            holder.lineView = v.findViewById(R.id.product_line_view);

            holder.emptyProductTextView = (TextView) v.findViewById(R.id.empty_product_text_view);
            holder.emptyProductTextView.setTypeface(mCoopRg);

            v.setTag(holder);
        } else {
            v = convertView;
        }

        ViewHolder vh = (ViewHolder) v.getTag();
        // The grid asks only for positions below getCount, so the index is in range here.
        final NewProductScrollerView.NewProduct newProduct = mData.newProducts.get(position);

        // Listeners are replaced on every bind because a recycled cell would otherwise still
        // report the identifier of the product it showed before; each listener captures this
        // bind's product and reads mDelegate only at click time.
        vh.addButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null && newProduct != null)
                    mDelegate.addNewProduct(newProduct.identifier);
            }
        });

        vh.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null && newProduct != null)
                    mDelegate.selectedNewProduct(newProduct.identifier);
            }
        });

        if (newProduct.productImageUrl != null && newProduct.productImageUrl.length() > 0) {
            Glide.with(mContext).load(newProduct.productImageUrl).into(vh.productImageView);
            vh.emptyProductTextView.setVisibility(View.INVISIBLE);
        } else {
            // Clearing cancels any load still pending from the cell's earlier product, so a late
            // image cannot land on this one; the placeholder text is shown instead.
            Glide.clear(vh.productImageView);
            vh.productImageView.setImageDrawable(null);
            vh.emptyProductTextView.setVisibility(View.VISIBLE);
        }

        // 0 is the value the short constructor leaves, and it means no add icon.
        if (newProduct.addImageResourceId != 0) {
            Glide.with(mContext).load(newProduct.addImageResourceId).into(vh.addButtonImageView);
        } else {
            Glide.clear(vh.addButtonImageView);
            vh.addButtonImageView.setImageDrawable(null);
        }

        vh.titleLabel.setText(newProduct.title);

        // Both visibilities are reset before binding because a recycled cell may still hold the
        // state of a previous product; the second line stays INVISIBLE, keeping its space, unless
        // it has text.
        vh.priceLine1Label.setVisibility(View.VISIBLE);
        vh.priceLine2Label.setVisibility(View.INVISIBLE);

        vh.priceLine1Label.setText(newProduct.priceLine1);
        if (newProduct.priceLine2.length() != 0) {
            vh.priceLine2Label.setVisibility(View.VISIBLE);
            vh.priceLine2Label.setText(newProduct.priceLine2);
        }

        // A lineColor of 0 is a fully transparent colour, so products built without one show no
        // visible line.
        vh.lineView.setBackgroundColor(newProduct.lineColor);

        return v;
    }
}
