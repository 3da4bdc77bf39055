/*
 * Binds the repository's coupon list to rows that the user checks or unchecks for a points
 * exchange, and keeps each row's dimmed or active look in step with the running selection. getView
 * reads coupon data and selection state from InternalDataRepository. The row click handlers write
 * the selection and selected sum back to it, then call notifyDataSetChanged so every row
 * re-evaluates overExceedsAtPosition. While a check or uncheck animation runs,
 * mCurrentAnimatedPosition shields that row from the rebind, and mAnimationsList holds the running
 * animations for cancelAnimations. endScene plays an exit animation on every registered row and
 * reports completion through the listener it receives.
 */
package ch.coop.mdls.supercard;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SceneListAdapter extends BaseAdapter {

	private Context mContext;
	private OnAnimationCompleted mOnAnimationCompletedListener;
	/**
	 * Every ViewHolder created so far, each added once, so endScene can animate all registered
	 * rows out.
	 */
	private List<OnRemoveListener> mListeners;
	/**
	 * Last coupon index that fit the limits when the adapter was built, or -1 when none did; it is
	 * not recalculated later.
	 */
	private int mMaximumIndex;
	/**
	 * Gates both row click handlers and isEnabled; the animations force it to true and restore
	 * their saved value at the end.
	 */
	private boolean mIsEnabled;
	private boolean mIsAnimationRunning;
	/**
	 * Row whose check or uncheck animation is running, or -1; getView leaves that row's overlay
	 * visibility alone so the rebind triggered by the click does not undo the animation midway.
	 */
	private int mCurrentAnimatedPosition;
	/**
	 * Animations started by the latest check or uncheck, cleared when that sequence ends, kept for
	 * cancelAnimations.
	 */
	private ArrayList<Animation> mAnimationsList;
	private ListScene.OnListItemClickListener mListItemClicked;

	/**
	 * Caches a row's child views in the row's tag and doubles as its remove listener, so endScene
	 * can reach each recycled row.
	 */
	private class ViewHolder implements OnRemoveListener {
		public RelativeLayout mCheckedOverlay;
		public FrameLayout mRowLayout;
		public ImageView mCheckMarkImageView;
		public ImageView mCancelCheck;
		public TextView mCurrencyTextView;
		public TextView mBalanceValueTextView;
		public View mCheckedBackground;
		public View mWhiteBackground;
		public RelativeLayout mRootView;
		public TextView mPunkteTextView;
		public ImageView mPlusMarkImage;
		public TextView mRightDescription;
		public ImageView mLeftUncheckImage;
		/**
		 * Position this holder was last bound to, refreshed on every getView call because recycled
		 * holders move between positions.
		 */
		public int mPosition;

		ViewHolder(View reference) {
			mRootView = (RelativeLayout) reference.findViewById(R.id.root_view);
			mPunkteTextView = (TextView) reference.findViewById(R.id.super_punkte_text_view);
			mCheckedOverlay = (RelativeLayout) reference.findViewById(R.id.checked_overlay);
			mRowLayout = (FrameLayout) reference.findViewById(R.id.row_layout);
			mCheckMarkImageView = (ImageView) reference.findViewById(R.id.checked_mark_image_view);
			mCancelCheck = (ImageView) reference.findViewById(R.id.cancel_check);
			mCurrencyTextView = (TextView) reference.findViewById(R.id.currency_text_view);
			mBalanceValueTextView = ((TextView) reference.findViewById(R.id.value_text_view));
			mRightDescription = ((TextView) reference.findViewById(R.id.uwmwandlum_text_view));
			mCheckedBackground = reference.findViewById(R.id.checked_background);
			mLeftUncheckImage = (ImageView) reference.findViewById(R.id.left_uncheck_content);
			mPlusMarkImage = (ImageView) reference.findViewById(R.id.plus_mark_image_view);
			mWhiteBackground = reference.findViewById(R.id.white_background);
		}

		/**
		 * Picks the exit direction from whether the row's current position is selected.
		 */
		public void onRemove() {
			animateExit(mRootView, InternalDataRepository.getInstance().containsCouponAtIndex(mPosition));
		}
	}

	public SceneListAdapter(Context context) {
		super();
		mContext = context;
		mListeners = new ArrayList<SceneListAdapter.OnRemoveListener>();
		// Must be -1 before searchMaximumIndex runs, since that loop only overwrites it for
		// fitting indices.
		mMaximumIndex = -1;
		mIsEnabled = true;
		mIsAnimationRunning = false;
		mCurrentAnimatedPosition = -1;
		// Runs against the selection state present at construction time.
		searchMaximumIndex();
		mAnimationsList = new ArrayList<Animation>();
	}

	@Override
	public int getCount() {
		return InternalDataRepository.getInstance().getCouponsListSize();
	}

	@Override
	public Object getItem(int position) {
		return InternalDataRepository.getInstance().getCouponAtIndex(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Inflates and attaches a holder only for new rows; recycled rows reuse the holder stored
		// in their tag.
		if (convertView == null) {
			convertView = generateRow(parent);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final boolean isChecked = InternalDataRepository.getInstance().containsCouponAtIndex(position);
		// Final copy so the click listeners below can capture it.
		final ViewHolder rowHolder = viewHolder;

		// For the row in mCurrentAnimatedPosition the animation's own callbacks drive these views
		// instead.
		if (mCurrentAnimatedPosition != position) {
			if (isChecked) {
				viewHolder.mCheckedOverlay.setVisibility(View.VISIBLE);
				viewHolder.mCheckMarkImageView.setVisibility(View.VISIBLE);
				viewHolder.mRowLayout.setVisibility(View.GONE);
			} else {
				viewHolder.mCheckedOverlay.setVisibility(View.GONE);
				viewHolder.mCheckMarkImageView.setVisibility(View.GONE);
				viewHolder.mRowLayout.setVisibility(View.VISIBLE);
			}
		}

		boolean overExceedsSum = overExceedsAtPosition(position);

		// Rows that no longer fit are dimmed and disabled, but a checked row stays active so it
		// can still be unchecked even though its amount is already counted in the selected sum.
		if (overExceedsSum && !isChecked) {

			viewHolder.mCurrencyTextView.setTextColor(mContext.getResources().getColor(android.R.color.white));
			disableView(viewHolder.mRowLayout);
			disableView(viewHolder.mRootView);
			disableView(viewHolder.mPunkteTextView);
			viewHolder.mLeftUncheckImage.setBackgroundColor(mContext.getResources().getColor(R.color.disabled_view_color));
			viewHolder.mRightDescription.setTextColor(mContext.getResources().getColor(R.color.umwandlung_text_color));
			viewHolder.mPlusMarkImage.setVisibility(View.VISIBLE);

		} else {
			// reactivate
			viewHolder.mLeftUncheckImage.setBackgroundResource(R.drawable.umwandeln_paket_default);
			viewHolder.mCurrencyTextView.setTextColor(mContext.getResources().getColor(R.color.default_currency_text_color));
			viewHolder.mPlusMarkImage.setVisibility(View.VISIBLE);
			enableView(viewHolder.mRowLayout);
			enableView(viewHolder.mRootView);
			enableView(viewHolder.mPunkteTextView);
		}

		// Listeners are set on every bind so a recycled row always acts on its current position.
		// The selection is recorded and the sum updated, which rebinds all rows, before the
		// animation starts and the scene listener hears the new state.
		viewHolder.mRowLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mIsEnabled) {
					mCurrentAnimatedPosition = position;
					InternalDataRepository.getInstance().addSelectedCoupon(position);
					calibrateRowsWithBalance(InternalDataRepository.getInstance().getCouponBalance(position));

					animateCheck(rowHolder);

					if (mListItemClicked != null) {
						mListItemClicked.onListItemClicked(InternalDataRepository.getInstance().haveSelectedItems(), position);
					}
				}
			}
		});

		// Mirror of the check path: removes the selection and subtracts the coupon's balance by
		// passing it negated.
		viewHolder.mCheckedOverlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mIsEnabled) {
					mCurrentAnimatedPosition = position;
					InternalDataRepository.getInstance().removeSelectedCoupon(position);
					calibrateRowsWithBalance(-InternalDataRepository.getInstance().getCouponBalance(position));

					animateUnCheck(rowHolder);

					if (mListItemClicked != null) {
						mListItemClicked.onListItemClicked(InternalDataRepository.getInstance().haveSelectedItems(), position);
					}

				}
			}
		});

		// contains compares holders by identity here, so each holder is registered once however
		// often it is rebound.
		if (!mListeners.contains(viewHolder)) {
			mListeners.add(viewHolder);
		}
		viewHolder.mPosition = position;
		PointsExchangeView.PointsExchangeViewCoupon coupon = InternalDataRepository.getInstance().getCouponAtIndex(position);
		// Balance is stored in hundredths; for example 1250 becomes "12.50", always with a dot
		// because of Locale.US.
		viewHolder.mBalanceValueTextView.setText(String.format(Locale.US, "%.2f", (coupon.balance / 100f)));
		viewHolder.mCurrencyTextView.setText(InternalStringRepository.getInstance().getValueForKey(mContext, R.string.px_exchangescreen_currency));
		viewHolder.mPunkteTextView.setText(InternalStringRepository.getInstance().getFormattedNumber(coupon.points) + " "
				+ InternalStringRepository.getInstance().getValueForKey(mContext, R.string.px_exchangescreen_superpoints));

		int description = R.string.px_exchangescreen_conversion;

		// Only the row at mMaximumIndex gets the "max" conversion text.
		if (mMaximumIndex == position) {
			description = R.string.px_exchangescreen_conversionmax;
		}
		viewHolder.mRightDescription.setText(InternalStringRepository.getInstance().getValueForKey(mContext, description));
		return convertView;
	}

	/**
	 * Whether selecting the coupon at this index would exceed the balance limits
	 * or the user's available points.
	 */
	public boolean overExceedsAtPosition(int index) {
		boolean overExceedSum = false;
		boolean overExceedSuperPoint = false;

		// Two sum limits apply: selected sum plus this coupon plus the user's balance against
		// getUserMaximumBalance, and selected sum plus this coupon against getMaxExchangeBalance.
		// Example: selected 2000, coupon 1000, user balance 500 gives 3500 and 3000 respectively.
		int resultingBalance = (InternalDataRepository.getInstance().getSelectedSum() + InternalDataRepository.getInstance()
				.getCouponBalance(index) + InternalDataRepository.getInstance().getUserBalance());
		int sessionSum = (InternalDataRepository.getInstance().getSelectedSum() + InternalDataRepository.getInstance().getCouponBalance(index));

		if (resultingBalance > InternalDataRepository.getInstance().getUserMaximumBalance() || sessionSum > InternalDataRepository.getInstance().getMaxExchangeBalance()) {
			overExceedSum = true;
		} else {
			overExceedSum = false;
		}

		// The points check runs only when the sums fit; e.g. 5000 user points minus 3000 selected
		// minus 2500 for this coupon gives -500, so the coupon is reported as exceeding.
		if (!overExceedSum) {
			if (overExceedSum || (InternalDataRepository.getInstance().getUserPoints() - InternalDataRepository.getInstance().getSelectedPoints() - InternalDataRepository
					.getInstance().getCouponPoints(index)) < 0) {
				overExceedSuperPoint = true;
			} else {
				overExceedSuperPoint = false;
			}

		}
		overExceedSum = overExceedSum || overExceedSuperPoint;
		
		return overExceedSum;
	}

	/**
	 * Below API level 11 View.setAlpha does not exist, so a 50 ms AlphaAnimation with fillAfter
	 * holds the view at half opacity instead.
	 */
	private void disableView(View view) {
		view.setEnabled(false);
		if (Build.VERSION.SDK_INT < 11) {
			AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.5F);
			alpha.setDuration(50);
			alpha.setFillAfter(true);
			view.startAnimation(alpha);
		} else {
			view.setAlpha(0.5f);
		}
	}

	/**
	 * Reverses disableView, restoring full opacity by the same API-level split.
	 */
	private void enableView(View view) {
		view.setEnabled(true);
		if (Build.VERSION.SDK_INT < 11) {
			AlphaAnimation alpha = new AlphaAnimation(0.5F, 1.0F);
			alpha.setDuration(50);
			alpha.setFillAfter(true);
			view.startAnimation(alpha);
		} else {
			view.setAlpha(1.0f);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		return mIsEnabled;
	}

	public void disableItemsClick() {
		mIsEnabled = false;
	}

	public void enableItemsClick() {
		mIsEnabled = true;
	}

	/**
	 * Takes a signed amount, positive when checking and negative when unchecking, then refreshes
	 * every row so their limits are re-evaluated against the new sum.
	 */
	private void calibrateRowsWithBalance(int balance) {
		InternalDataRepository.getInstance().addToSelectedSum(balance);
		notifyDataSetChanged();

	}

	/**
	 * Each registered holder starts an exit animation and posts its own completion callback, so
	 * the listener is called once per holder; assigning it after the loop still works because
	 * those callbacks run 300 ms later through the Handler on this thread's looper.
	 */
	public void endScene(OnAnimationCompleted listener) {
		for (OnRemoveListener removeLitener : mListeners) {
			removeLitener.onRemove();
		}
		mOnAnimationCompletedListener = listener;

	}

	private View generateRow(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		int layout = R.layout.row_layout;
		return inflater.inflate(layout, parent, false);
	}

	/**
	 * Slides mWhiteBackground back from four times the checked background's measured height to 0
	 * while fading the checked background out; at the end the row layout shows again and the saved
	 * click state returns.
	 */
	private void animateUnCheck(final ViewHolder viewHolder) {

		// Saved before forcing clicks on so the end callback can restore whatever state the caller
		// had, including one set by disableItemsClick.
		final boolean enableStatus = mIsEnabled;

		mIsEnabled = true;

		TranslateAnimation translationAnimation = new TranslateAnimation(viewHolder.mCheckedBackground.getMeasuredHeight() * 4, 0, 1f, 1f);
		translationAnimation.setDuration(300);
		translationAnimation.setInterpolator(new DecelerateInterpolator());
		Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);

		translationAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				viewHolder.mCheckedOverlay.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimationsList.clear();

				mIsEnabled = enableStatus;

				mCurrentAnimatedPosition = -1;
				viewHolder.mCheckedOverlay.setVisibility(View.GONE);
				viewHolder.mCancelCheck.setVisibility(View.GONE);
				viewHolder.mCheckedOverlay.setVisibility(View.GONE);
				viewHolder.mCheckedBackground.setVisibility(View.GONE);
				viewHolder.mCheckMarkImageView.setVisibility(View.GONE);
				viewHolder.mPlusMarkImage.setVisibility(View.VISIBLE);

				viewHolder.mRowLayout.setVisibility(View.VISIBLE);
			}
		});

		// Hidden during the slide so only the moving backgrounds show.
		viewHolder.mRowLayout.setVisibility(View.INVISIBLE);
		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(fadeOut);

		mAnimationsList.add(translationAnimation);
		mAnimationsList.add(fadeOut);

		viewHolder.mWhiteBackground.startAnimation(translationAnimation);
		viewHolder.mCheckedBackground.startAnimation(mAnimationSet);

	}

	/**
	 * Reaches only the animations of the check or uncheck in progress, since each finished
	 * sequence clears the list.
	 */
	public void cancelAnimations() {
		if (mAnimationsList != null) {
			for (Animation anim : mAnimationsList) {
				anim.cancel();
			}
		}
	}

	/**
	 * Runs in two stages: mWhiteBackground slides right by four times the checked background's
	 * measured height (50 px height gives 200 px) while the checked background fades in, then the
	 * end callback shows the overlay and fades the check mark in over 200 ms. Click state and
	 * mCurrentAnimatedPosition are restored only after that second fade ends.
	 */
	private void animateCheck(final ViewHolder viewHolder) {
		final boolean enableStatus = mIsEnabled;

		mIsEnabled = true;

		TranslateAnimation translationAnimation = new TranslateAnimation(0, viewHolder.mCheckedBackground.getMeasuredHeight() * 4, 1f, 1f);
		translationAnimation.setDuration(300);
		translationAnimation.setInterpolator(new AccelerateInterpolator());

		translationAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				viewHolder.mPlusMarkImage.setVisibility(View.INVISIBLE);
				viewHolder.mRowLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				viewHolder.mCancelCheck.setVisibility(View.VISIBLE);
				viewHolder.mCheckedOverlay.setVisibility(View.VISIBLE);
				viewHolder.mCheckedBackground.setVisibility(View.GONE);

				Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
				fadeIn.setDuration(200);
				fadeIn.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mAnimationsList.clear();
						mIsEnabled = enableStatus;
						mCurrentAnimatedPosition = -1;
						viewHolder.mCheckMarkImageView.setVisibility(View.VISIBLE);
					}
				});
				// Set invisible first so the mark appears only through the fade and stays visible
				// from its end callback.
				viewHolder.mCheckMarkImageView.setVisibility(View.INVISIBLE);
				viewHolder.mCheckMarkImageView.startAnimation(fadeIn);

			}
		});

		Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
		fadeIn.setDuration(300);
		fadeIn.setInterpolator(new AccelerateInterpolator());

		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(fadeIn);

		mAnimationsList.add(translationAnimation);
		mAnimationsList.add(fadeIn);

		viewHolder.mCheckedBackground.setVisibility(View.INVISIBLE);
		viewHolder.mWhiteBackground.startAnimation(translationAnimation);
		viewHolder.mCheckedBackground.startAnimation(fadeIn);

	}

	/**
	 * Ratio of the parent's measured width to the view's measured width; e.g. parent 300 and view
	 * 100 give 3. The parent must be a RelativeLayout or the cast throws.
	 */
	private float calculateExpandScale(View view) {

		float textViewSize;
		float backgroundSize = ((RelativeLayout) view.getParent()).getMeasuredWidth();
		textViewSize = view.getMeasuredWidth();

		float mScale = backgroundSize / textViewSize;

		return mScale;
	}

	/**
	 * Checked rows leave with animate_exit_right and the rest with exit_left_fade_out. Completion
	 * is signalled after a fixed 300 ms delay rather than by an animation listener, so
	 * mOnAnimationCompletedListener must be set by then.
	 */
	private void animateExit(View view, boolean isChecked) {

		AnimationSet animset = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.exit_left_fade_out);
		if (isChecked) {
			animset = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.animate_exit_right);
		}

		view.startAnimation(animset);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mOnAnimationCompletedListener.onAnimationCompleted();
			}
		}, 300);
	}

	/**
	 * Optional; both click handlers skip the callback while it is null.
	 */
	protected void setOnListItemClicked(ListScene.OnListItemClickListener clicklistener) {

		mListItemClicked = clicklistener;

	}

	/**
	 * Scans every index and keeps the last one that fits; with fitting indices 0 and 1 and an
	 * exceeding index 2 it ends at 1.
	 */
	private void searchMaximumIndex() {
		for (int index = 0; index < InternalDataRepository.getInstance().getCouponsListSize(); index++) {

			if (!overExceedsAtPosition(index)) {
				mMaximumIndex = index;
			}
		}

	}

	/**
	 * Implemented only by ViewHolder in this adapter.
	 */
	private interface OnRemoveListener {
		void onRemove();

	}

}
