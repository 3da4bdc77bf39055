/*
 * Custom header widget that inflates its layout, fills it from a HeaderModel and forwards taps as
 * events. Taps call the HeaderInterface methods, which look up an event id in the stored model.
 * They then go through event() to an optional delegate, so a tap does nothing until both setData
 * and setDelegate have been called. setData must come before a tap can send anything, and
 * startAnimation scales the badge in after hiding it.
 */
package ch.coop.mdls.supercard.shakeandwin.header;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.ResourceUtils;
import ch.coop.mdls.supercard.shakeandwin.AnimationHelper;
import ch.coop.mdls.supercard.shakeandwin.LayoutType;
import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;

import java.util.HashMap;

public class HeaderView extends FrameLayout implements HeaderInterface, ShakeAndWinDelegate {

    private static final String TAG = HeaderView.class.getSimpleName();
    /**
     * Kept so that setData can load drawables from resources.
     */
    private Context mContext;
    /**
     * Null until setData runs. Every click handler checks this before reading event ids.
     */
    private HeaderModel mModel;

    private View mRootLayout;
    private ImageView mBadge;
    private ImageView mBackground;
    private ImageView mInfo;
    private TextView mCounterText;

    private FrameLayout mBadgeLayout;
    private Button mButton;

    /**
     * Receiver of all events. While it is null, events are dropped silently.
     */
    private ShakeAndWinDelegate mDelegate;

    public HeaderView(@NonNull Context context) {
        super(context);
        initializeComponents(context);
    }

    public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeComponents(context);
    }

    private void initializeComponents(Context context) {

        LayoutInflater inflator = LayoutInflater.from(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setVisibility(VISIBLE);

        // Inflated with this view as parent so the root gets matching layout params, but not
        // attached. addView on the next line attaches it exactly once.
        mRootLayout = inflator.inflate(R.layout.shwn_header, this, false);
        this.addView(mRootLayout);

        mRootLayout.setVisibility(VISIBLE);

        // findViewById searches this view's own children, so these lookups only succeed because
        // mRootLayout was already added.
        mBadge = (ImageView) findViewById(R.id.header_badge_image);
        mBackground = (ImageView) findViewById(R.id.header_background_image);
        mInfo = (ImageView) findViewById(R.id.header_info_image);
        mCounterText = (TextView) findViewById(R.id.header_counter_text);

        mBadgeLayout = (FrameLayout) findViewById(R.id.header_badge_layout);
        mButton = (Button) findViewById(R.id.header_button);

        mBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundClicked();
            }
        });

        // The badge sends the same event as the background, so the two share the model's click
        // event id.
        mBadge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundClicked();
            }
        });

        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked();
            }
        });

        mInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                infoClicked();
            }
        });

        //used to create drawables
        this.mContext = context;
    }

    /**
     * A null model fails at the log call. Images are set before the layout branch, so an
     * unsupported layout type throws after the images have already changed.
     */
    @Override
    public void setData(HeaderModel model) {

        Log.d(TAG, "setData: " + model.toString());
        this.mModel = model;

        // The filename is mapped to a drawable id at run time and then loaded through the stored
        // context.
        mBadge.setImageDrawable(mContext.getResources().getDrawable(
                ResourceUtils.getResourceDrawableId(getContext(), model.getBadgeImageFilename())));

        mBackground.setImageDrawable(mContext.getResources().getDrawable(
                ResourceUtils.getResourceDrawableId(getContext(), model.getBackgroundImageFilename())));

        if (model.getLayoutType() == LayoutType.Counter) {
            // Counter layout: the text is shown, the button is hidden, and the badge gets the
            // smaller bottom margin meant for no button.
            mCounterText.setVisibility(VISIBLE);
            mButton.setVisibility(GONE);

            mCounterText.setText(model.getCounterText());

            setBottomMargin(mBadgeLayout, R.dimen.header_badge_margin_bottom_without_button);

        } else if (model.getLayoutType() == LayoutType.Default) {
            // Default layout: both the counter text and the button are hidden, leaving only the
            // images and the info icon.
            mCounterText.setVisibility(GONE);
            mButton.setVisibility(GONE);

            setBottomMargin(mBadgeLayout, R.dimen.header_badge_margin_bottom_without_button);

        } else if (model.getLayoutType() == LayoutType.Login) {
            mCounterText.setVisibility(GONE);
            // Login layout: the button is shown and titled, and the badge gets the margin meant
            // for a visible button. mModel is the same object as model here, because it was
            // assigned above.
            mButton.setVisibility(VISIBLE);

            mButton.setText(mModel.getButtonModel().getTitle());

            setBottomMargin(mBadgeLayout, R.dimen.header_badge_margin_bottom_with_button);

        } else {
            // Any unhandled value lands here. A null layout type matches none of the == checks and
            // ends up here as well.
            throw new UnsupportedOperationException("The layout type " + model.getLayoutType() + " is not supported");
        }
    }

    /**
     * The badge is hidden at once. The scale-in is posted to a Handler bound to the calling
     * thread's Looper, so it runs on a later message, and this must be called from a thread that
     * has a Looper.
     */
    @Override
    public void startAnimation() {
        mBadgeLayout.setVisibility(View.INVISIBLE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AnimationHelper.scaleInView(getContext(), mBadgeLayout);
            }
        });
    }

    //region Click descriptions

    @Override
    public void backgroundClicked() {
        // An empty anonymous HashMap is sent as the data. A missing model or id only logs a
        // warning.
        if (mModel != null && mModel.getClickEventId() != null) {
            event(mModel.getClickEventId(), new HashMap<String, Object>() {
            });
        } else {
            Log.w(TAG, "backgroundClicked: event id not correct setup");
        }
    }

    @Override
    public void infoClicked() {
        if (mModel != null && mModel.getInfoEventId() != null) {
            event(mModel.getInfoEventId(), new HashMap<String, Object>() {
            });
        } else {
            Log.w(TAG, "infoClicked: event id not correct setup");
        }
    }

    @Override
    public void buttonClicked() {
        // Each link in the chain is checked, so a Login model without a button model, or with a
        // null id, only logs a warning.
        if (mModel != null && mModel.getButtonModel() != null && mModel.getButtonModel().getEventId() != null) {
            event(mModel.getButtonModel().getEventId(), new HashMap<String, Object>() {
            });
        } else {
            Log.w(TAG, "buttonClicked: event id not correct setup");
        }
    }
    //endregion

    //region ShakeAndWinDelegate
    public void setDelegate(ShakeAndWinDelegate delegate) {
        // May be replaced or set to null at any time. event() reads it at the moment each tap
        // happens.
        mDelegate = delegate;
    }

    /**
     * The view is its own delegate interface, so the click handlers can call event() and it relays
     * to the outer delegate, or does nothing if none is set.
     */
    @Override
    public void event(String eventId, HashMap<String, Object> data) {
        if (mDelegate != null) {
            mDelegate.event(eventId, data);
        }
    }
    //endregion

    private void setBottomMargin(View view, int bottomMarginResId) {

        // The dimension is read as whole pixels. The margin only changes when the view's params
        // are MarginLayoutParams; otherwise the call is a silent no-op.
        int bottomMargin = getContext().getResources().getDimensionPixelOffset(bottomMarginResId);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = bottomMargin;
        }
    }

}
