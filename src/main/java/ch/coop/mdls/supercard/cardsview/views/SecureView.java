/*
 * Draws a small white rounded box holding a company logo, a translucent mask over it and the
 * current date and time, placed at the end edge just below a card. While the view is attached, the
 * logo and mask spin endlessly around the Y axis and a main-thread runnable refreshes the clock
 * every 500 ms; both stop on detach. setData copies per-page logo names, visibility flags and
 * fonts. setOnProgress turns the pager position into alphas and swaps logo and fonts when the
 * rounded page changes. Every alpha, including one set from outside through setAlpha, is scaled by
 * how visible the neighbouring pages are.
 */
package ch.coop.mdls.supercard.cardsview.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.FloatRange;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.ResourceUtils;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.util.DateUtil;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SecureView extends FrameLayout {
    private TextView dateText;
    private TextView timeText;
    private ImageView companyLogoImg;
    private View maskView;
    private AnimatorSet rotationSet;
    /**
     * Continuous pager position, page index plus scroll fraction, which drives the alphas and the
     * page that updateView picks.
     */
    private float currentProgress = 0f;
    private long prevTimeStamp = System.currentTimeMillis();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            long timestamp = System.currentTimeMillis();
            boolean isNextDate = !DateUtil.isSameDay(prevTimeStamp, timestamp);
            prevTimeStamp = timestamp;
            timeText.setText(DateUtil.getTimeStr(prevTimeStamp));
            // The date line is rewritten only when the day has changed since the last tick.
            if (isNextDate) {
                dateText.setText(DateUtil.getDateStr(prevTimeStamp));
            }
            // Reposts itself, so ticks continue every 500 ms until onDetachedFromWindow removes
            // the callback.
            handler.postDelayed(timeUpdateRunnable, 500);
        }
    };
    /**
     * Three parallel lists indexed by page; updateView reads fonts at the same index as logoNames,
     * so fonts must be at least as long.
     */
    private final List<String> logoNames = new ArrayList<>();
    private final List<Boolean> visibilityList = new ArrayList<>();
    private final List<FontStyleModel> fonts = new ArrayList<>();

    public SecureView(Context context) {
        super(context);
        initView(context);
        // Clipping is off so the logo and mask are not cut at the box or padding edge while they
        // turn.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setData(List<String> imgs, List<Boolean> visibilityList, List<FontStyleModel> fontList, CardsViewDelegate delegate) {
        logoNames.clear();
        logoNames.addAll(imgs);
        this.visibilityList.clear();
        this.visibilityList.addAll(visibilityList);
        fonts.clear();
        fonts.addAll(fontList);
        updateView(delegate);
    }

    private void initView(Context context) {
        int twoDp = ViewUtil.dpToPx(2);
        int fourDp = ViewUtil.dpToPx(4);
        int eightDp = ViewUtil.dpToPx(8);

        prevTimeStamp = System.currentTimeMillis();

        GradientDrawable viewBg = new GradientDrawable();
        viewBg.setColor(Color.WHITE);
        viewBg.setCornerRadius(fourDp);
        ViewUtil.setBackground(this, viewBg);
        setPadding(fourDp, fourDp, fourDp, fourDp);

        dateText = new TextView(context);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
        dateText.setTextColor(Color.BLACK);
        LayoutParams dataLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dataLP.topMargin = twoDp;
        dataLP.leftMargin = fourDp;
        dataLP.rightMargin = fourDp;
        dataLP.gravity = Gravity.TOP;
        dateText.setLayoutParams(dataLP);
        dateText.setGravity(Gravity.CENTER);
        dateText.setText(DateUtil.getDateStr(prevTimeStamp));
        dateText.setMaxLines(1);

        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
        timeText.setTextColor(Color.BLACK);
        LayoutParams timeLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        timeLP.gravity = Gravity.BOTTOM;
        timeLP.bottomMargin = twoDp;
        timeLP.leftMargin = fourDp;
        timeLP.rightMargin = fourDp;
        timeText.setLayoutParams(timeLP);
        timeText.setGravity(Gravity.CENTER);
        timeText.setText(DateUtil.getTimeStr(prevTimeStamp));
        timeText.setMaxLines(1);

        companyLogoImg = new ImageView(context);
        LayoutParams companyLogoLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        companyLogoImg.setLayoutParams(companyLogoLP);
        companyLogoImg.setScaleType(ImageView.ScaleType.FIT_XY);

        maskView = new View(context);
        GradientDrawable maskDrawable = new GradientDrawable();
        maskDrawable.setColor(0x40B0B0B0);
        maskDrawable.setCornerRadius(fourDp);
        ViewUtil.setBackground(maskView, maskDrawable);

        // Added in drawing order: the mask lies over the logo and both text lines sit on top.
        addView(companyLogoImg);
        addView(maskView);
        addView(dateText);
        addView(timeText);

        // A fixed eight-character sample is measured to size the box for one line of date text.
        String measureText = "33.33.33";
        int textWidth = (int) dateText.getPaint().measureText(measureText);
        int textHeight = ViewUtil.measureHeight(measureText, dateText.getPaint(), textWidth);

        // Width is the sample width plus 20dp and height is two text lines plus 16dp, e.g. at
        // density 2 with an 80px sample the width is 80 + 40 = 120px.
        int viewW = eightDp * 2 + textWidth + fourDp;
        int viewH = textHeight * 2 + eightDp * 2;

        LayoutParams params = new LayoutParams(viewW, viewH);
        params.gravity = Gravity.END;
        params.rightMargin = ViewUtil.dpToPx(16);
        setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Any earlier set is cancelled so only one rotation runs after repeated attaches.
        if (rotationSet != null) {
            rotationSet.cancel();
            rotationSet = null;
        }
        ObjectAnimator animationLogo = ObjectAnimator.ofFloat(companyLogoImg, "rotationY", 0f, 360f);
        animationLogo.setRepeatCount(ValueAnimator.INFINITE);
        animationLogo.setDuration(5000);

        ObjectAnimator animationMask = ObjectAnimator.ofFloat(maskView, "rotationY", 0f, 360f);
        animationMask.setRepeatCount(ValueAnimator.INFINITE);
        animationMask.setDuration(5000);

        rotationSet = new AnimatorSet();
        rotationSet.playTogether(animationLogo, animationMask);
        rotationSet.setDuration(5000);
        // Linear timing keeps the speed constant: one full turn every 5 seconds.
        rotationSet.setInterpolator(new LinearInterpolator());
        rotationSet.start();

        handler.postDelayed(timeUpdateRunnable, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Non-null here because onAttachedToWindow always creates the set.
        rotationSet.cancel();
        rotationSet = null;

        handler.removeCallbacks(timeUpdateRunnable);
    }

    public void setCardHeight(int cardHeight) {
        // Needs the FrameLayout params set in initView; places the box 8dp below a card of the
        // given height.
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.topMargin = cardHeight + ViewUtil.dpToPx(8);
        setLayoutParams(params);
    }

    public void setOnProgress(int pos, float offsetProgress, float progress, CardsViewDelegate delegate) {
        float oldProgress = currentProgress;
        currentProgress = pos + offsetProgress;
        // progress fades the whole box: 0 gives 1, 0.05 gives 0.5, and 0.1 or more gives zero or
        // less.
        updateAlpha(calcAlpha(offsetProgress), 1f - 10f * progress);
        // Logo and fonts change only when the rounded position changes, e.g. going from 1.4 to 1.6
        // across 1.5.
        if (Math.round(currentProgress) != Math.round(oldProgress)) {
            updateView(delegate);
        }
    }

    private float calcAlpha() {
        return calcAlpha(currentProgress % 1f);
    }

    private float calcAlpha(float offsetProgress) {
        // Interpolates between the visibility of the pages on either side, e.g. at 2.3 with page 2
        // visible and page 3 hidden, 1 + 0.3 * (0 - 1) = 0.7. On a whole position from equals to,
        // so the offset has no effect.
        int from = (int) Math.floor(currentProgress);
        int to = (int) Math.ceil(currentProgress);
        float fromAlpha = getIsVisible(from) ? 1f : 0f;
        float toAlpha = getIsVisible(to) ? 1f : 0f;
        return fromAlpha + offsetProgress * (toAlpha - fromAlpha);
    }

    public void updateAlpha(float alpha, float progressAlpha) {
        // Through Math.min, the logo fades with the scroll fraction but never exceeds the page
        // visibility alpha.
        float offsetAlpha = ViewUtil.getFadeInOutAlphaReduced(currentProgress % 1.0f);
        ViewUtil.setAlpha(companyLogoImg, Math.min(alpha, offsetAlpha));
        // Without a logo drawable the mask takes the full alpha; otherwise its alpha is the
        // complement of the logo's fade.
        ViewUtil.setAlpha(maskView, Math.min(alpha, 1f - (companyLogoImg.getDrawable() == null ? 0f : offsetAlpha)));
        ViewUtil.setAlpha(dateText, alpha);
        ViewUtil.setAlpha(timeText, alpha);
        ViewUtil.setAlpha(this, alpha * progressAlpha);
    }

    public boolean getIsVisible(int pos) {
        // Out-of-range pages, such as -1 from floor before the first page, and null flags count as
        // hidden.
        if (pos < 0 || pos >= visibilityList.size()) {
            return false;
        }
        Boolean isVisible = visibilityList.get(pos);
        return isVisible == null ? false : isVisible;
    }

    private void updateView(CardsViewDelegate delegate) {
        // Rounds to the nearest page and clamps into the list, so a position past either end shows
        // the first or last logo.
        int pos = Math.round(currentProgress);
        if (pos < 0) {
            pos = 0;
        } else if (pos >= logoNames.size()) {
            pos = logoNames.size() - 1;
        }
        if (!logoNames.isEmpty()) {
            String logoName = logoNames.get(pos);
            int resId = ResourceUtils.getResourceDrawableId(getContext(), logoName);
            // A name with no matching drawable (id 0) clears the image rather than keeping the old
            // one.
            if (resId != 0) {
                companyLogoImg.setImageResource(resId);
            } else {
                companyLogoImg.setImageDrawable(null);
            }
            FontStyleModel fontStyle = fonts.get(pos);
            ViewUtil.applyFont(dateText, fontStyle);
            ViewUtil.applyFont(timeText, fontStyle);
        }
    }

    @Override
    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Outside alpha is scaled by the visibility of the current position, so hidden pages stay
        // hidden whatever alpha the caller sets.
        super.setAlpha(alpha * calcAlpha());
    }
}
