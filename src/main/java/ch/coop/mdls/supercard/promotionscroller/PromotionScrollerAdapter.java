/*
 * Supplies fixed-size cells for a two-way grid of promotions. setData stores the Data and calls
 * notifyDataSetChanged, after which the grid asks getCount and then getView per visible position.
 * getView inflates a cell only when no recycled view is offered, caches its child views in a
 * ViewHolder tag, and on every bind resets images, the rebate badge, the price or detail text and
 * the click listeners from the Promotion at that position. Taps on the cell body or its add button
 * hand the promotion identifier to the Delegate given through setDelegate.
 */
package ch.coop.mdls.supercard.promotionscroller;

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

public class PromotionScrollerAdapter extends BaseAdapter {
    private static final String TAG = PromotionScrollerAdapter.class.getSimpleName();

    /**
     * Child views looked up once at inflation and kept as the cell's tag; rebateLayout and
     * priceLayout are the containers whose visibility is switched.
     */
    static class ViewHolder {
        View lineView;
        View mainView;
        ImageView productImageView;
        ImageView addButtonImageView;
        TextView rebateLabel;
        TextView priceLine1Label;
        TextView priceLine2Label;
        TextView detailLabel;
        ViewGroup rebateLayout;
        ViewGroup priceLayout;
        TextView emptyProductTextView;
    }

    private Context mContext;

    /**
     * Held by reference; list edits appear only after the grid is told to refresh, for example by
     * calling setData again.
     */
    private PromotionScrollerView.Data mData;
    private int mCellWidth;
    private int mCellHeight;
    private Typeface mCoopRg;
    private Typeface mCoopBold;
    private PromotionScrollerView.Delegate mDelegate;

    public PromotionScrollerAdapter(Context c) {
        mContext = c;

        // 150 by 176 dp converted to pixels and truncated; at density 3.0 each cell is 450 by 528
        // pixels.
        this.mCellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());
        this.mCellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176, mContext.getResources().getDisplayMetrics());

        // Loaded from assets once and shared by every cell this adapter inflates.
        this.mCoopRg = Typeface.createFromAsset(mContext.getAssets(), "Resources/fonts/CoopRg.ttf");
        this.mCoopBold = Typeface.createFromAsset(mContext.getAssets(), "Resources/fonts/CoopBd.ttf");
    }

    public void setDelegate(PromotionScrollerView.Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(PromotionScrollerView.Data data) {
        this.mData = data;

        notifyDataSetChanged();
    }

    public int getCount() {
        // A missing Data or null list gives zero items and an empty grid.
        return mData != null && mData.promotions != null ? mData.promotions.size() : 0;
    }

    public PromotionScrollerView.Promotion getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return (mData != null && mData.promotions != null && position < mData.promotions.size()) ? mData.promotions.get(position) : null;

    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate (or reuse) a cell view and bind the promotion at the given position
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        // Only a freshly inflated view needs layout params, typefaces and a ViewHolder; a recycled
        // one has them already.
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.promotion_scroller_cell, null);
            v.setLayoutParams(new TwoWayAbsListView.LayoutParams(mCellWidth, mCellHeight));

            ViewHolder holder = new ViewHolder();
            holder.mainView = v.findViewById(R.id.main_view);
            holder.productImageView = (ImageView) v.findViewById(R.id.product_image_view);
            holder.addButtonImageView = (ImageView) v.findViewById(R.id.add_button_image_view);
            holder.rebateLabel = (TextView) v.findViewById(R.id.rebate_label);
            holder.rebateLabel.setTypeface(mCoopBold);
            holder.priceLine1Label = (TextView) v.findViewById(R.id.price_line1_label);
            holder.priceLine1Label.setTypeface(mCoopBold);
            holder.priceLine2Label = (TextView) v.findViewById(R.id.price_line2_label);
            holder.priceLine2Label.setTypeface(mCoopRg);
            holder.detailLabel = (TextView) v.findViewById(R.id.detail_label);
            holder.detailLabel.setTypeface(mCoopRg);
            holder.rebateLayout = (ViewGroup) v.findViewById(R.id.rebate_layout);
            holder.priceLayout = (ViewGroup) v.findViewById(R.id.price_layout);
            holder.lineView = v.findViewById(R.id.product_line_view);

            holder.emptyProductTextView = (TextView) v.findViewById(R.id.empty_product_text_view);
            holder.emptyProductTextView.setTypeface(mCoopRg);

            v.setTag(holder);
        } else {
            v = convertView;
        }

        ViewHolder vh = (ViewHolder) v.getTag();
        // Safe to index directly, since the grid only asks for positions below getCount.
        final PromotionScrollerView.Promotion promotion = mData.promotions.get(position);

        // Rebound on every call so a recycled cell reports this promotion's identifier, not the
        // one it showed before; mDelegate is read at click time.
        vh.addButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null && promotion != null)
                    mDelegate.addPromotion(promotion.identifier);
            }
        });

        vh.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null && promotion != null)
                    mDelegate.selectedPromotion(promotion.identifier);
            }
        });

        if (promotion.productImageUrl != null && promotion.productImageUrl.length() > 0) {
            Glide.with(mContext).load(promotion.productImageUrl).into(vh.productImageView);
            vh.emptyProductTextView.setVisibility(View.INVISIBLE);
        } else {
            // Cancels any load still pending from the cell's earlier promotion so it cannot
            // replace the blank image, then shows the placeholder text.
            Glide.clear(vh.productImageView);
            vh.productImageView.setImageDrawable(null);
            vh.emptyProductTextView.setVisibility(View.VISIBLE);
        }

        // 0, the default left by the short constructor, means no add icon.
        if (promotion.addImageResourceId != 0) {
            Glide.with(mContext).load(promotion.addImageResourceId).into(vh.addButtonImageView);
        } else {
            Glide.clear(vh.addButtonImageView);
            vh.addButtonImageView.setImageDrawable(null);
        }

        // INVISIBLE rather than GONE keeps the badge's space, so the cell layout does not shift
        // between promotions with and without a rebate.
        if (promotion.rebate.length() != 0) {
            vh.rebateLayout.setVisibility(View.VISIBLE);
            vh.rebateLabel.setText(promotion.rebate);
        } else {
            vh.rebateLayout.setVisibility(View.INVISIBLE);
        }

        // A non-empty detail takes precedence over prices: with detail "x" and priceLine1 "y",
        // only "x" is shown and both price lines are hidden.
        if (promotion.detail != null && promotion.detail.length() != 0) {
            vh.priceLine1Label.setVisibility(View.INVISIBLE);
            vh.priceLine2Label.setVisibility(View.INVISIBLE);
            vh.detailLabel.setVisibility(View.VISIBLE);
            vh.detailLabel.setText(promotion.detail);
        } else {
            // All three labels are set explicitly in both branches because a recycled cell may
            // come from the other branch.
            vh.priceLine1Label.setVisibility(View.VISIBLE);
            vh.priceLine2Label.setVisibility(View.INVISIBLE);
            vh.detailLabel.setVisibility(View.INVISIBLE);

            vh.priceLine1Label.setText(promotion.priceLine1);
            // A promotion from the four-argument constructor has a null priceLine2, so only the
            // first price line is shown.
            if (promotion.priceLine2 != null && promotion.priceLine2.length() != 0) {
                vh.priceLine2Label.setVisibility(View.VISIBLE);
                vh.priceLine2Label.setText(promotion.priceLine2);
            }
        }

        // A lineColor of 0, left by the shorter constructors, is a fully transparent colour.
        vh.lineView.setBackgroundColor(promotion.lineColor);

        return v;
    }
}
