/*
 * Shows intro pages in a ViewPager with a page indicator, a swipe hint, a pull hint and one action
 * button whose text and font follow the current page. setData must run before any click or scroll,
 * since both read the stored model. While the view is attached, scroll callbacks feed the
 * fractional pager position into updateViews, which cross-fades the hints and the button. A tap
 * either advances the pager or reports the page's event id through Callback.
 */
package ch.coop.mdls.supercard.cardsview.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.adapter.IntroPagerAdapter;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.model.IntroActionModel;
import ch.coop.mdls.supercard.cardsview.model.IntroModel;
import ch.coop.mdls.supercard.cardsview.model.IntroPageModel;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

import java.util.List;

public class IntroView extends FrameLayout implements View.OnClickListener {
    public interface Callback {
        void onHideClicked(String eventId);
    }

    private IntroModel introModel;
    private ViewPager pager;
    private PageIndicator indicator;
    private View swipeImage;
    private View pullImage;
    private Button actionButton;
    private Callback callback;
    private final FontStyleModel defaultButtonFont = new FontStyleModel("", "#FFFFFF", 16);

    /**
     * Rounded position last applied to the button; starting at -1 makes the first updateViews call
     * always set the button.
     */
    private int prevPos = -1;

    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            updateViews(position, positionOffset);
        }
    };

    public IntroView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public IntroView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IntroView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IntroView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        pager.addOnPageChangeListener(pagerListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pager.removeOnPageChangeListener(pagerListener);
    }

    public void setData(IntroModel introModel) {
        this.introModel = introModel;
        // Jumps to the first page without animation, so the fades applied below start from
        // position zero.
        pager.setCurrentItem(0, false);
        List<IntroPageModel> pages = introModel.getPages();
        pager.setAdapter(new IntroPagerAdapter(getContext(), pages));
        pager.setOffscreenPageLimit(pages.size());
        indicator.setViewPager(pager);
        // Applies the start state directly, since no scroll callback reports the first page.
        updateViews(0, 0f);
        updateActionButton(0);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_intro, this, true);
        swipeImage = findViewById(R.id.img_swipe);
        pullImage = findViewById(R.id.img_pull);
        actionButton = (Button) findViewById(R.id.btn_hide);
        findViewById(R.id.holder_hideButton).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager_intro);
        indicator = (PageIndicator) findViewById(R.id.indicator_intro);
        LayoutParams lp = (LayoutParams) swipeImage.getLayoutParams();
        lp.topMargin = Constants.SWIPE_INTRO_TOP;
        swipeImage.setLayoutParams(lp);
    }

    public void setCardViewHeight(int height) {
        LayoutParams lp = (LayoutParams) pullImage.getLayoutParams();
        // Centres the pull pointer in the draggable strip under the card, e.g. a 300px card, a
        // 40px strip and a 20px pointer give a top margin of 300 + 10 = 310.
        lp.topMargin = height + (Constants.DRAGGABLE_HEIGHT - Constants.PULL_POINTER_SIZE) / 2;
        pullImage.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // Reads the action of the page now shown, so introModel must already be set by
            // setData.
            String eventName = introModel.getPages().get(pager.getCurrentItem()).getAction().getEventId();
            // The next action smooth-scrolls one page on; any other id, null included, goes to the
            // callback.
            if (TextUtils.equals(eventName, Constants.BUTTON_ACTION_ID_INTRO_NEXT)) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            } else {
                callback.onHideClicked(eventName);
            }
        }
    }

    private void updateViews(int pos, float offset) {
        // s is the continuous position, e.g. page 0 scrolled 30% gives 0.3.
        float s = pos + offset;

        // The swipe hint fades out over the first swipe: 1 at s = 0, 0.7 at 0.3, 0 at 1.
        swipeImage.setAlpha(1 - s);

        float pullAlpha;
        // The pull hint fades in between pages 0 and 1 and out again between 1 and 2, fully
        // visible on page 1.
        if (pos < 1) {
            pullAlpha = s;
        } else {
            pullAlpha = 2 - s;
        }
        pullImage.setAlpha(pullAlpha);

        // The button dips out mid-swipe: offset 0 gives 1, 0.25 gives 0.45 and 0.5 gives -0.1, its
        // faintest point.
        float buttonAlpha = 1.1f * Math.abs(1 - offset * 2) - 0.1f;
        actionButton.setAlpha(buttonAlpha);

        // Rounding flips at the halfway point, where the button is faded, so the text change
        // happens while it is hidden.
        int cPos = Math.round(s);
        if (prevPos != cPos) {
            prevPos = cPos;
            updateActionButton(prevPos);
        }
    }

    private void updateActionButton(int pos) {
        // pos must index an existing page; its action supplies the text, and defaultButtonFont is
        // used when it has no font.
        IntroActionModel introAction = introModel.getPages().get(pos).getAction();
        actionButton.setText(introAction.getButtonText());
        ViewUtil.applyFont(actionButton, introAction.getButtonTextFontStyleOrDefault(defaultButtonFont));
    }
}
