/*
 * Pages a ViewPager through IntroPageModel entries, creating an IntroTextView when the pager asks
 * for a page and removing it when the pager drops it. A null list is treated as empty, which gives
 * zero pages. The object returned for each page is the view itself, and isViewFromObject relies on
 * that identity.
 */
package ch.coop.mdls.supercard.cardsview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import ch.coop.mdls.supercard.cardsview.model.IntroPageModel;
import ch.coop.mdls.supercard.cardsview.views.IntroTextView;

import java.util.ArrayList;
import java.util.List;

public class IntroPagerAdapter extends PagerAdapter {

    private final List<IntroPageModel> pageModels;
    /**
     * Holds the views currently attached, keyed by page position. Entries are added in
     * instantiateItem and removed in destroyItem.
     */
    private final SparseArray<IntroTextView> viewSparseArray = new SparseArray<>();
    private Context context;

    public IntroPagerAdapter(Context context, List<IntroPageModel> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.context = context;
        // Keeps the caller's list rather than a copy.
        this.pageModels = data;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        IntroTextView v = new IntroTextView(context);
        v.setData(pageModels.get(position));
        viewSparseArray.put(position, v);
        collection.addView(v);
        return v;
    }

    @Override
    public int getCount() {
        return pageModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeViewInLayout((View) object);
        viewSparseArray.remove(position);
    }
}
