/*
 * Runs the exchange of points for coupons on one screen. A list scene shows the coupons, a bottom
 * bar appears once an item is checked, and a congratulation scene follows success. The
 * InternalDataRepository singleton holds data and selection: it is wiped on construction, filled
 * by setCurrentData and read for the selected count and ids. The host calls setDelegate and then
 * setCurrentData. Tapping the bar disables the list, shows loading and asks the delegate to
 * exchange. The host then reports pointsExchangeCompleted or pointsExchangeError; success fades
 * the list out and swaps in the congratulation scene.
 */
package ch.coop.mdls.supercard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

public class PointsExchangeView extends RelativeLayout {
    private static final String TAG = "PointsExchangeView";

    private PointsExchangeViewDelegate mDelegate;

    private ListScene mListScene;
    private BottomHoverScene mBottomHoverScene;
    private CongratulationScene mCongratulationScene;

    private ListScene.OnListItemClickListener mOnListSceneItemClickListener;

    /**
     * Points from the last successful exchange, kept for the delayed start of the congratulation
     * scene.
     */
    private int mPoints;

    /**
     * Input passed as is to the data repository.
     */
    public static class PointsExchangeViewData {
        public List<PointsExchangeViewCoupon> coupons;
        public int points;
        public int balance;
        public int maxBalance;
        public int maxExchangeBalance;
    }

    public static class PointsExchangeViewCoupon {
        public String identifier;
        public int balance;
        public int points;
    }

    public interface PointsExchangeViewDelegate {
        void selectedCouponCountChanged(int couponCount);
        void closeButtonTapped();
        void executePointsExchangeWithSelectedCouponIds(List<String> couponIds);
    }

    public PointsExchangeView(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.initializeComponents(context);
    }

    public PointsExchangeView(Context context) {
        super(context);
        this.initializeComponents(context);
    }

    /**
     * Each new instance discards selection and data left in the repository by earlier use.
     */
    private void initializeComponents(Context context) {
        // We always clear our internal data when we're created
        InternalDataRepository.getInstance().wipeInternalState();

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);

        this.setBackgroundResource(R.drawable.umwandeln_background_packages);
    }

    /**
     * Builds the list scene and its click listener only while mListScene is null. closeAllScenes
     * sets it to null, so the next setCurrentData builds them again.
     */
    private void initializeScenes() {
        if(mListScene == null) {
            mListScene = new ListScene(this.getContext());
            this.addView(mListScene);
            int elementsNumber = 10;
            mListScene.startScene(elementsNumber, mOnListSceneItemClickListener);

            mOnListSceneItemClickListener = new ListScene.OnListItemClickListener() {
                @Override
                public void onListItemClicked(final boolean isChecked, final int position) {
                    LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    // A check creates the bottom bar on first use, aligned to the parent's bottom.
                    // Later checks show it again only if it is hidden and refresh its balance.
                    // After each show animation the list gets its extra bottom margin and scrolls
                    // relative to the clicked position.
                    if (isChecked) {
                        if (mBottomHoverScene == null) {
                            mBottomHoverScene = new BottomHoverScene(getContext());
                            addView(mBottomHoverScene, layoutParams);
                            mBottomHoverScene.setListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Loading and a disabled list block further selection until
                                    // pointsExchangeCompleted or pointsExchangeError enables the
                                    // list again.
                                    mBottomHoverScene.startLoading();
                                    mListScene.disableItemsClick();

                                    mDelegate.executePointsExchangeWithSelectedCouponIds(
                                            InternalDataRepository.getInstance().getSelectedCouponsIds());
                                }
                            });
                            mBottomHoverScene.show(new OnAnimationCompleted() {
                                @Override
                                public void onAnimationCompleted() {
                                    mBottomHoverScene.setVisibility(VISIBLE);
                                    mListScene.syncState(true, position, isChecked);
                                }
                            });
                        }
                        else {
                            if(mBottomHoverScene.getVisibility() != VISIBLE) {
                                mBottomHoverScene.show(new OnAnimationCompleted() {
                                    @Override
                                    public void onAnimationCompleted() {
                                        mBottomHoverScene.setVisibility(VISIBLE);
                                        mListScene.syncState(true, position, isChecked);
                                    }
                                });
                            }

                            if(mBottomHoverScene != null) {
                                mBottomHoverScene.refreshBalanceValue();
                            }
                        }
                    }
                    else if (mBottomHoverScene != null && mBottomHoverScene.getVisibility() == VISIBLE) {
                        mListScene.syncState(false, position, isChecked);
                        mBottomHoverScene.hide(new OnAnimationCompleted() {
                            @Override
                            public void onAnimationCompleted() {
                                mBottomHoverScene.setVisibility(GONE);
                            }
                        });
                    }

                    // Runs for every click, checked or not, so the delegate always receives the
                    // repository's current count.
                    mDelegate.selectedCouponCountChanged(InternalDataRepository.getInstance().getSelectedCouponCount());
                }
            };
        }
    }

    public void setDelegate(PointsExchangeViewDelegate delegate) {
        mDelegate = delegate;
    }

    public void setCurrentData(PointsExchangeViewData data) {
        // Data updates are ignored while the congratulation scene is visible.
        if(this.mCongratulationScene == null || this.mCongratulationScene.getVisibility() != VISIBLE) {
            this.initializeScenes();

            // The repository gets the data before refreshData, whose new adapter and header read
            // from it.
            InternalDataRepository.getInstance().setData(data);

            this.mListScene.refreshData();
            // refreshData replaced the adapter, so the listener is attached again.
            mListScene.setOnListItemClickedListener(this.mOnListSceneItemClickListener);
        }
    }

    public void pointsExchangeCompleted(int points, int balance) {
        // Stored for the congratulation scene, which starts after the end animations and a delay.
        // balance is not used.
        mPoints = points;

        if(mBottomHoverScene != null) {
            mBottomHoverScene.stopLoading();
            mListScene.enableItemsClick();
        }

        handlePointsExchangeCompleteSuccess();
    }

    public void pointsExchangeError() {
        // Only a visible bar is reset, so an error while the bar is hidden changes nothing.
        if(mBottomHoverScene != null && mBottomHoverScene.getVisibility() == VISIBLE) {
            mBottomHoverScene.stopLoading();
            mListScene.enableItemsClick();
        }
    }

    /**
     * Uses mBottomHoverScene without a null check, so the exchange must have started from the bar.
     * Both scenes end at once, and the congratulation scene is built in the list's end callback.
     */
    private void handlePointsExchangeCompleteSuccess() {
        mBottomHoverScene.endScene(new OnAnimationCompleted() {
            @Override
            public void onAnimationCompleted() {
                mBottomHoverScene.setVisibility(GONE);
            }
        });

        mListScene.endScene(new OnAnimationCompleted() {
            @Override
            public void onAnimationCompleted() {
                mCongratulationScene = new CongratulationScene(getContext());
                LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Added hidden and given the delegate before the list scene is removed.
                mCongratulationScene.setVisibility(View.GONE);
                addView(mCongratulationScene, layoutParams);
                mCongratulationScene.setDelegate(mDelegate);

                removeView(mListScene);

                // Start the congratulation scene shortly after the list scene has been removed
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    public void run() {
                        mCongratulationScene.setVisibility(View.INVISIBLE);
                        mCongratulationScene.startScene(mPoints, mDelegate);
                    }

                }, 100);

            }
        });
    }

    /**
     * Removes the three scenes and sets them to null, so the next setCurrentData starts from a new
     * list scene.
     */
    public void closeAllScenes() {
        removeView(mCongratulationScene);
        removeView(mBottomHoverScene);
        removeView(mListScene);

        mCongratulationScene = null;
        mBottomHoverScene = null ;
        mListScene = null;
    }
}
