/*
 * Fills the text block of the opened card from an OpenGiftCardModel and holds back its link text.
 * setData hides the link, then posts a main-thread task that shows it after the model's link
 * delay. setDelegate only stores the delegate passed down from ParticipationGiftCardOpenView.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;
import ch.coop.mdls.supercard.shakeandwin.participation.model.OpenGiftCardModel;

public class ParticipationGiftCardOpenTextsView {
    private static final String TAG = ParticipationGiftCardOpenTextsView.class.getSimpleName();

    private LinearLayout mLayout;
    private TextView mTypeText;
    private TextView mTitle;
    private TextView mNote;
    private TextView mLinkText;
    private ShakeAndWinDelegate mDelegate;
    private OpenGiftCardModel mOpenGiftCardModel;

    public ParticipationGiftCardOpenTextsView(LinearLayout layout) {
        mLayout = layout;
        mTypeText = (TextView) mLayout.findViewById(R.id.type_text);
        mTitle = (TextView)mLayout.findViewById(R.id.title);
        mNote = (TextView)mLayout.findViewById(R.id.note);
        mLinkText = (TextView)mLayout.findViewById(R.id.link_text);
    }

    public void setData(OpenGiftCardModel model) {
        mOpenGiftCardModel = model;

        mTypeText.setText(model.getTypeText());
        mTitle.setText(model.getTitle());
        mNote.setText(model.getNote());
        mLinkText.setText(model.getLinkText());
        // INVISIBLE keeps the link's space, so revealing it later does not move the other texts.
        // The constant is View's, reached through RelativeLayout.
        mLinkText.setVisibility(RelativeLayout.INVISIBLE);

        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to the main looper means the link is shown on the UI thread whatever thread
        // calls setData. The delay is in milliseconds, and a delay of 0 or less runs the reveal on
        // the next pass of the main loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLinkText.setVisibility(RelativeLayout.VISIBLE);
            }
        }, mOpenGiftCardModel.getLinkTextDelay());
    }

    public void setDelegate(ShakeAndWinDelegate delegate) {
        mDelegate = delegate;
    }
}
