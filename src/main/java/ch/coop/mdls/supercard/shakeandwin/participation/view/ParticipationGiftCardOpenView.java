/*
 * Binds the opened gift card. setData shows the card image named by the model, loads the prize
 * image from its URL with Glide, and passes the same model to a ParticipationGiftCardOpenTextsView
 * for the texts. It also makes the whole card tappable: a tap raises the model's card-tapped event
 * through the delegate. setDelegate forwards that delegate to the texts view as well.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.ResourceUtils;
import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;
import ch.coop.mdls.supercard.shakeandwin.participation.model.OpenGiftCardModel;

import com.bumptech.glide.Glide;

import java.util.HashMap;

public class ParticipationGiftCardOpenView {
    private static final String TAG = ParticipationGiftCardOpenView.class.getSimpleName();

    private ImageView mCardImage, mProductImage;
    private Context mContext;
    private RelativeLayout mGiftOpenLayout;
    private LinearLayout mGiftOpenTextsLayout;
    private ParticipationGiftCardOpenTextsView mTextsView;
    private OpenGiftCardModel mOpenGiftCardModel;
    private ShakeAndWinDelegate mDelegate;

    public ParticipationGiftCardOpenView(Context context, RelativeLayout giftCardOpenLayout) {
        mGiftOpenLayout = giftCardOpenLayout;
        // The texts controller is built from texts_layout inside this layout, so both controllers
        // work on the same card.
        mGiftOpenTextsLayout = (LinearLayout) mGiftOpenLayout.findViewById(R.id.texts_layout);
        mTextsView = new ParticipationGiftCardOpenTextsView(mGiftOpenTextsLayout);
        mCardImage = (ImageView) giftCardOpenLayout.findViewById(R.id.gift_open_image);
        mProductImage = (ImageView) giftCardOpenLayout.findViewById(R.id.product_win_image);

        mContext = context;
    }

    public void setData(OpenGiftCardModel model) {
        mOpenGiftCardModel = model;

        mCardImage.setImageDrawable(
                mContext.getResources().getDrawable(
                        ResourceUtils.getResourceDrawableId(mContext, model.getCardImageFilename())));

        // Glide loads asynchronously and places the image when it arrives, so setData returns
        // before the image is shown.
        Glide.with(mContext).load(model.getPrizeImageUrl()).into(mProductImage);

        // Texts shown in open card
        mTextsView.setData(model);

        // Click handler raising the card tapped event
        mGiftOpenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is read at click time, so setDelegate may come before or after
                // setData. With no delegate a tap does nothing; otherwise the event carries an
                // empty map.
                if (mDelegate != null) {
                    mDelegate.event(mOpenGiftCardModel.getCardTappedEventId(), new HashMap<>());
                }
            }
        });
    }

    public void setDelegate(ShakeAndWinDelegate delegate) {
        mDelegate = delegate;
        mTextsView.setDelegate(delegate);
    }
}
