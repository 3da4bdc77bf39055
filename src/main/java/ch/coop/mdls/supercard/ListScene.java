/*
 * Shows a transparent ListView of selectable items under a header that cannot be clicked, with no
 * scroll bar. It also changes its layout when a bottom bar covers part of it. initComponents
 * builds the list and header once. refreshData alone creates the adapter, so it must run before
 * the click-toggling methods and endScene. Item clicks go to the adapter's listener. syncState
 * adds or clears a bottom margin and scrolls relative to the clicked position.
 * mInitialPaddingBottom, captured in startScene, becomes the lowest bottom padding the view
 * accepts.
 */
package ch.coop.mdls.supercard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListScene extends RelativeLayout {
    private SceneListAdapter mAdapter;
    private ListView mElementsList;
    private TextView mHeaderTextView;
    /**
     * Bottom padding captured by startScene, used by setPadding as a floor. It stays 0 until
     * startScene runs.
     */
    private int mInitialPaddingBottom;
    /**
     * Whether syncState has already applied the 144dp bottom margin, so repeated scrolled syncs
     * don't add it again. The unscrolled branch clears it.
     */
    private boolean mMarginSet;

    public ListScene(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initComponents(context);
    }

    public ListScene(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponents(context);
    }

    public ListScene(Context context) {
        super(context);
        initComponents(context);
    }

    /**
     * numberOfElements is not read here. The listener reaches the adapter only if refreshData
     * already ran; otherwise setOnListItemClickedListener must be called afterwards.
     */
    public void startScene(int numberOfElements, OnListItemClickListener listener) {
        if(mAdapter != null) {
            mAdapter.setOnListItemClicked(listener);
        }

        mInitialPaddingBottom = getPaddingBottom();
    }

    public void setOnListItemClickedListener(OnListItemClickListener listener) {
        if(mAdapter != null) {
            mAdapter.setOnListItemClicked(listener);
        }
    }

    private void initComponents(Context context) {
        mMarginSet = false;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        // 5dp converted to pixels, the base unit for list padding and divider height; at density 2
        // it is 10px.
        float marginsBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        FrameLayout.LayoutParams linearContainerParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Elements list view
        mElementsList = new ListView(getContext());
        mElementsList.setVerticalScrollBarEnabled(false);
        mElementsList.setHeaderDividersEnabled(false);
        mElementsList.setClipToPadding(false);
        mElementsList.setFadingEdgeLength(0);
        mElementsList.setVerticalFadingEdgeEnabled(false);
        mElementsList.setScrollbarFadingEnabled(false);
        mElementsList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // The float is cast to int before multiplying, so at 10px the padding is 30 left and
        // right, 10 top and 5 bottom. setClipToPadding(false) above lets rows scroll into this
        // padding.
        mElementsList.setPadding((int) marginsBottom * 3, (int) marginsBottom,
                (int) marginsBottom * 3, (int) marginsBottom / 2);
        mElementsList.setLayoutParams(linearContainerParameters);
        mElementsList.setBackgroundColor(Color.TRANSPARENT);
        mElementsList.setCacheColorHint(Color.TRANSPARENT);
        // A transparent divider 5dp high leaves plain gaps between rows.
        mElementsList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mElementsList.setDividerHeight((int) marginsBottom);

        // Header text view
        mHeaderTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.header_text_view, mElementsList, false);
        mHeaderTextView.setClickable(false);
        mHeaderTextView.setFocusable(false);
        mHeaderTextView.setFocusableInTouchMode(false);
        mElementsList.addHeaderView(mHeaderTextView);

        addView(mElementsList);
    }

    /**
     * Requires refreshData to have created the adapter. Disables both the ListView and the
     * adapter's own click handling.
     */
    public void disableItemsClick() {
        mElementsList.setEnabled(false);
        mAdapter.disableItemsClick();
    }

    public void enableItemsClick() {
        mElementsList.setEnabled(true);
        mAdapter.enableItemsClick();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (bottom <= mInitialPaddingBottom) {
            super.setPadding(left, top, right, mInitialPaddingBottom);
        }
        else {
            super.setPadding(left, top, right, bottom);
        }
    }

    /**
     * When scrolled, adds a 144dp bottom margin once. After the next layout it scrolls by an
     * amount chosen from the gap between the last visible row and position. When not scrolled, it
     * clears all margins. isChecked is not read.
     */
    public void syncState(boolean isScrolled, final int position, final boolean isChecked) {
        final LayoutParams params = (LayoutParams) mElementsList.getLayoutParams();

        if(isScrolled){
            // 144dp in pixels, used both as the bottom margin and as part of the scroll distance.
            final int marginsBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144, getResources().getDisplayMetrics());

            final int rowHeight = (int) getContext().getResources().getDimension(R.dimen.row_height);

            if(!mMarginSet) {
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, marginsBottom);
                mMarginSet = true;
            }
            mElementsList.setLayoutParams(params);
            mElementsList.requestLayout();

            // Scrolling waits for the layout requested above, so getLastVisiblePosition reflects
            // the new margin. The listener removes itself after its first call, so it scrolls only
            // once.
            mElementsList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                                // Example: last visible 5 and position 7 give -2, which scrolls
                                // margin plus one row. -1 scrolls margin plus a third of a row,
                                // and below -2 scrolls only the margin. 0 scrolls 1.5 rows, 1
                                // scrolls one row, and 2 or more scrolls nothing.
                                int offset = mElementsList.getLastVisiblePosition() - position;

                                if (offset < 2) {
                                    if (offset < 0) {
                                        if(offset == -2) {
                                            mElementsList.smoothScrollBy(marginsBottom + rowHeight, 100);
                                        }
                                        else if(offset == -1) {
                                            mElementsList.smoothScrollBy(marginsBottom + (rowHeight / 3), 100);
                                        }
                                        else {
                                            mElementsList.smoothScrollBy(marginsBottom, 100);
                                        }
                                    } else {
                                        if(offset == 0) {
                                            mElementsList.smoothScrollBy(rowHeight + (rowHeight / 2), 100);
                                        } else {
                                            mElementsList.smoothScrollBy(rowHeight, 100);
                                        }
                                    }
                            }
                            // The removal method has its current name from API 16 (JELLY_BEAN);
                            // older devices need the deprecated name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mElementsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mElementsList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }
        else {
            // Clearing mMarginSet lets the next scrolled sync apply the margin again.
            params.setMargins(0, 0, 0, 0);
            mMarginSet = false;
            mElementsList.setLayoutParams(params);
        }
    }

    /**
     * Hands the completion callback to the adapter and fades out the header. Only the header
     * animation is started here.
     */
    public void endScene(OnAnimationCompleted animationCompleted) {
        mAdapter.endScene(animationCompleted);

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);

        // Create animation
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(fadeOutAnimation);

        mHeaderTextView.startAnimation(fadeOutAnimation);
    }

    public void refreshData() {
        // Each call creates a fresh adapter, so a listener set on the previous one no longer
        // applies; callers must attach it again.
        mAdapter = new SceneListAdapter(getContext());
        mElementsList.setAdapter(mAdapter);

        String headerText;
        // The header title depends on whether the shared data repository reports exchangeable
        // items.
        if(InternalDataRepository.getInstance().haveExchangeableItems()) {
            headerText = InternalStringRepository.getInstance().getValueForKey(mElementsList.getContext(), R.string.px_exchangescreen_title);
        }
        else {
            headerText = InternalStringRepository.getInstance().getValueForKey(mElementsList.getContext(), R.string.px_exchangescreen_title_no_conversion);
        }

        mHeaderTextView.setText(headerText);
    }

    /**
     * Callback that receives the new checked state and the position of a clicked row.
     */
    public interface OnListItemClickListener {
        public void onListItemClicked(boolean isChecked, int position);
    }
}
