/*
 * Drives the closed gift card. setData fills the card image, the tap bubble and the subtitle from
 * a CloseGiftModel, and showHint/hideHint toggle the bubble and subtitle together. start plays a
 * pop-in, and the end of the pop-in schedules a repeating shake through AnimationScheduler.
 * mStopped and the stored scheduler task are shared by start, stop and the pop-in listener, which
 * runs later on the UI thread, so stop may arrive either before or after the shake is scheduled.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.ResourceUtils;
import ch.coop.mdls.supercard.shakeandwin.animation.AnimationScheduler;
import ch.coop.mdls.supercard.shakeandwin.participation.model.CloseGiftModel;

public class ParticipationGiftCardCloseView {
    private static final String TAG = ParticipationGiftCardCloseView.class.getSimpleName();

    private final RelativeLayout mGiftCardCloseLayout;
    private final Context mContext;
    private ImageView mCardImage, mBubbleImage;
    private TextView mSubtitle;
    private AnimationScheduler.Task mAnimationSchedulerTask;
    private boolean mStopped;

    public ParticipationGiftCardCloseView(Context context, RelativeLayout giftCardCloseLayout) {
        mGiftCardCloseLayout = giftCardCloseLayout;
        // The lookups run once, here. The layout must contain envelope_image, icon_tap_image and
        // subtitle; otherwise the fields stay null and later calls fail with NullPointerException.
        mCardImage = (ImageView) mGiftCardCloseLayout.findViewById(R.id.envelope_image);
        mBubbleImage = (ImageView) mGiftCardCloseLayout.findViewById(R.id.icon_tap_image);
        mSubtitle = (TextView) mGiftCardCloseLayout.findViewById(R.id.subtitle);
        mContext = context;
    }

    public void setData(CloseGiftModel model) {
        // Images are chosen by file name: ResourceUtils turns each name from the model into a
        // drawable id, and only then is the drawable loaded.
        mCardImage.setImageDrawable(
                mContext.getResources().getDrawable(
                        ResourceUtils.getResourceDrawableId(mContext, model.getCardImageFilename())));

        mBubbleImage.setImageDrawable(
                mContext.getResources().getDrawable(
                        ResourceUtils.getResourceDrawableId(mContext, model.getBubbleImageFilename())));

        mSubtitle.setText(model.getSubtitleText());
    }

    public void showHint() {
        mBubbleImage.setVisibility(View.VISIBLE);
        mSubtitle.setVisibility(View.VISIBLE);
    }

    public void hideHint() {
        // INVISIBLE rather than GONE keeps the space of both views, so the card does not shift
        // when the hint appears.
        mBubbleImage.setVisibility(View.INVISIBLE);
        mSubtitle.setVisibility(View.INVISIBLE);
    }

    public void start() {
        // Clearing the flag lets a start() that follows a stop() schedule the shake again.
        mStopped = false;
        startCardAnimation(mCardImage);
    }

    /**
     * The task is only created when the pop-in ends. Before that, mStopped keeps the shake from
     * being scheduled afterwards.
     */
    public void stop() {
        mStopped = true;
        if (mAnimationSchedulerTask != null) {
            mAnimationSchedulerTask.stop();
        }
    }

    private void startCardAnimation(final ImageView cardImage) {
        // Load pop in animation
        Animation popInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shwn_card_pop_in);

        final Animation shakeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shwn_card_shake);

        popInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is checked when the pop-in ends, so a stop() made during the pop-in
                // still prevents the shake. The stored task is what stop() halts later.
                if (!mStopped) {
                    // The shake is scheduled on the cardImage parameter, while the pop-in runs on
                    // mCardImage. The only caller passes mCardImage, so both act on the same view.
                    mAnimationSchedulerTask = AnimationScheduler.scheduleAnimation(cardImage, shakeInAnimation, 200, 5000, true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Start animations
        mCardImage.startAnimation(popInAnimation);
    }
}
