/*
 * Turns JavaScript data maps into the model objects of a native ParticipationView and shows
 * loading, error, counter and gift screens. The proxy's show methods call in here on the UI
 * thread. Each method ignores input that is not a HashMap, fills a model with defaults for absent
 * keys and hands it to the view. The view reports user actions back through the
 * ShakeAndWinDelegate event callback, which becomes a Titanium event on the proxy. After release
 * the view reference is null and every show method does nothing.
 */
package ch.coop.mdls.supercardwrapper;

import android.net.Uri;
import android.util.Log;

import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;
import ch.coop.mdls.supercard.shakeandwin.counter.CounterModel;
import ch.coop.mdls.supercard.shakeandwin.error.ErrorModel;
import ch.coop.mdls.supercard.shakeandwin.model.ButtonModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.CloseGiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.GiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.LoadingModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.OpenGiftCardModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.OpenGiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.view.ParticipationView;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class ShakeAndWinParticipationWrapper extends TiUIView implements ShakeAndWinDelegate {
	
	private static final String TAG = "ShakeAndWinParticipationWrapper";
	
	/**
	 * Native view owned by this wrapper. It is set in the constructor, cleared by release and
	 * null-checked before each use.
	 */
	private ParticipationView participationView;
	
	public ShakeAndWinParticipationWrapper(TiViewProxy proxy) {
		super(proxy);

		// The view uses the proxy's activity as its context and this wrapper as its delegate. It
		// is set to fill both dimensions of its parent by default before it becomes the native
		// view.
		participationView = new ParticipationView(proxy.getActivity());
		participationView.setDelegate(this);
	
		TiCompositeLayout.LayoutParams layoutParams = getLayoutParams();
		layoutParams.autoFillsHeight = true;
		layoutParams.autoFillsWidth = true;
				
		setNativeView(participationView);
		
	}
	
	@Override
	public void release() {
		// Detaching the delegate stops the native view from calling event on a released wrapper.
		// Nulling the field turns later show calls into no-ops.
		if (participationView != null) {
			participationView.setDelegate(null);
			participationView = null;
		}
		
		super.release();
	}
	
    @Override
    public void processProperties(KrollDict d) {
        super.processProperties(d);

        // The "data" key goes to handleSetData, both at creation and on change, and is not passed
        // to super. Every other key gets the default handling.
        if (d.containsKey("data")) {
            handleSetData(d.get("data"));
        }
    }

    @Override
    public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
        if (key.equals("data")) {
            handleSetData(newValue);
        } else {
            super.propertyChanged(key, oldValue, newValue, proxy);
        }
    }
    
    private void handleSetData(Object data) {   
   
    }
  
    /**
     * Only "title" is read; a missing title becomes an empty string.
     */
    public void showLoading(Object objectData) {
    	if (objectData instanceof HashMap) {
			@SuppressWarnings("unchecked")
			KrollDict data = new KrollDict((HashMap<String, Object>)objectData);
    		LoadingModel loadingModel = new LoadingModel();
			loadingModel.setTitle(data.optString("title", ""));
			
			if (participationView != null) participationView.showLoading(loadingModel);
    	}
    	
    }
    
    public void showError(Object objectData) {
    	if (objectData instanceof HashMap) {
			@SuppressWarnings("unchecked")
			KrollDict data = new KrollDict((HashMap<String, Object>)objectData);
    		
			// Reads title, subtitle, image (a file name) and an optional button map. Absent
			// strings become empty strings.
			ErrorModel errorModel = new ErrorModel();
			errorModel.setTitle(data.optString("title", ""));
			errorModel.setSubtitle(data.optString("subtitle", ""));
			
			String image = data.optString("image", "");
			errorModel.setImageFilename(image);
			
			// The button is optional. Without a map under "button" the model gets no ButtonModel
			// and a warning is logged. A button map that lacks eventId gives the event id
			// "noButtonEventId".
			Object buttonData = data.get("button");
			if (buttonData instanceof HashMap) {
				@SuppressWarnings("unchecked")
				KrollDict buttonDict = new KrollDict((HashMap<String, Object>)buttonData);
				ButtonModel buttonModel = new ButtonModel();
				buttonModel.setEventId(buttonDict.optString("eventId", "noButtonEventId"));
				buttonModel.setTitle(buttonDict.optString("title", ""));
				errorModel.setButtonModel(buttonModel);
			} else {
				Log.w(TAG, "No button data set");
			}
			
			if (participationView != null) participationView.showError(errorModel);
    	}
    }

    public void showGift(Object objectData) {
    	if (objectData instanceof HashMap) {
			@SuppressWarnings("unchecked")
			KrollDict data = new KrollDict((HashMap<String, Object>)objectData);
    		
			// CLOSE
			KrollDict closeDict = data.getKrollDict("close");
			// The closed-gift model is filled with defaults first, so every field is set even when
			// "close" or any nested section is absent. By default the subtitle appears after 2000
			// ms and the card opens by itself after 4000 ms.
			CloseGiftModel closeGiftModel = new CloseGiftModel();
			closeGiftModel.setTitle("");
			closeGiftModel.setSubtitleText("");
			closeGiftModel.setAutoEventId("NogiftOpenedAuto");
			closeGiftModel.setManualEventId("NogiftOpenedUser");
			closeGiftModel.setShowSubtitleDelayMs(2000);
			closeGiftModel.setAutoOpenCardDelayMs(4000);
			closeGiftModel.setBubbleImageFilename("shake_win_icon_tap.png");
			closeGiftModel.setCardImageFilename("shake_win_image_envelope.png");
			
			// Each nested section (subtitle, card, card.autoOpening, its onTimeout, card.onClick)
			// is optional. A missing one keeps the defaults above, and every one except onClick
			// logs a warning.
			if (closeDict != null) {
				closeGiftModel.setTitle(closeDict.optString("title", ""));
				
				KrollDict subtitleDict = closeDict.getKrollDict("subtitle");
				if (subtitleDict != null) {
					closeGiftModel.setSubtitleText(subtitleDict.optString("text", ""));
					closeGiftModel.setShowSubtitleDelayMs(subtitleDict.optInt("showDelayMs", 2000));
				} else Log.w(TAG, "showGift: No subtitle setup");
				
				KrollDict cardDict = closeDict.getKrollDict("card");
				if (cardDict != null) {
					KrollDict autoopeningDict = cardDict.getKrollDict("autoOpening");
					if (autoopeningDict != null) {
						// Example: if close.card.autoOpening is present without delayMs, the delay
						// becomes 10000 ms. With no autoOpening section at all, it stays at the
						// 4000 ms set above.
						closeGiftModel.setAutoOpenCardDelayMs(autoopeningDict.optInt("delayMs", 10000));
						KrollDict onTimeoutDict = autoopeningDict.getKrollDict("onTimeout");
						if (onTimeoutDict != null) {
							closeGiftModel.setAutoEventId(onTimeoutDict.optString("eventId", "noGiftOpenedAuto"));
						} else Log.w(TAG, "showGift: No autoopening eventId setup");
					} else Log.w(TAG, "showGift: No autoopening setup");
					
					KrollDict onClickDict = cardDict.getKrollDict("onClick");
					if (onClickDict != null) {
						closeGiftModel.setManualEventId(onClickDict.optString("eventId", "NoGiftOpenedUser"));
					}
				} else Log.w(TAG, "showGift: No card setup");
				
				closeGiftModel.setBubbleImageFilename("shake_win_icon_tap.png");
				closeGiftModel.setCardImageFilename("shake_win_image_envelope.png");
			} else {
				Log.w(TAG, "showGift: No close");
			}
			
			// OPEN
			KrollDict openDict = data.getKrollDict("open");
			
			// The card model is attached to openModel before its fields are read. The setters
			// below therefore act on the same object that openModel holds.
			OpenGiftModel openModel = new OpenGiftModel();
			openModel.setTitle("");
			
			OpenGiftCardModel openGiftCardModel = new OpenGiftCardModel();
		
			openGiftCardModel.setPrizeImageUrl(null);
			openGiftCardModel.setTitle("");
			openGiftCardModel.setTypeText("");
			openGiftCardModel.setLinkText("");
			openGiftCardModel.setLinkTextDelay(0);
			openGiftCardModel.setNote("");
			openGiftCardModel.setCardImageFilename("shake_win_image_surprise.png");
			openGiftCardModel.setCardTappedEventId("NoTappedCard");
			
			openModel.setCardModel(openGiftCardModel);
			
			if (openDict != null) {
				openModel.setTitle(openDict.optString("title", ""));
				KrollDict cardDict = openDict.getKrollDict("card");
				
				if (cardDict != null) {
					// prizeImage is parsed as a Uri only when open.card exists; otherwise the
					// prize image URL stays null.
					openGiftCardModel.setPrizeImageUrl(Uri.parse(cardDict.optString("prizeImage", "")));
					openGiftCardModel.setTitle(cardDict.optString("title", ""));
					openGiftCardModel.setTypeText(cardDict.optString("typeText", ""));
					openGiftCardModel.setLinkText(cardDict.optString("linkText", ""));
					openGiftCardModel.setLinkTextDelay(cardDict.optInt("linkTextDelay", 0));
					openGiftCardModel.setNote(cardDict.optString("note", ""));
					
					KrollDict onClickDict = cardDict.getKrollDict("onClick");
					if (onClickDict != null) {
						openGiftCardModel.setCardTappedEventId(onClickDict.optString("eventId", "NoOnClickEventId"));
					} else Log.w(TAG, "showGift: No OnClick EventId setup");
 				}
				
			} else {
				Log.w(TAG, "showGift: No open");
			}
			
			// The close button defaults to an empty title and event id "NoCloseGiftCard". A button
			// map without eventId gives "NoButtonCloseEventId" instead.
			ButtonModel buttonModel = new ButtonModel();
 			buttonModel.setTitle("");
 			buttonModel.setEventId("NoCloseGiftCard");
			
			KrollDict buttonDict = data.getKrollDict("button");
			if (buttonDict != null) {
				buttonModel.setTitle(buttonDict.optString("title", ""));
				buttonModel.setEventId(buttonDict.optString("eventId", "NoButtonCloseEventId"));
			} else Log.w(TAG, "showGift: No Button Close");
 			
 			// CREATE & SHOW MODEL

			GiftModel giftModel = new GiftModel(closeGiftModel, openModel);
 			giftModel.setButtonModel(buttonModel);
			
			// The gift model pairs the closed and opened states with the close button. Nothing is
			// shown once release has cleared the view.
			if (participationView != null) participationView.showGift(giftModel);
    	}
    }
    
    public void showCounter(Object objectData) {
    	if (objectData instanceof HashMap) {
			@SuppressWarnings("unchecked")
			KrollDict data = new KrollDict((HashMap<String, Object>)objectData);
    		
			// Same shape as showError, except that the subtitle comes from "messageHtml".
			CounterModel counterModel = new CounterModel();
			counterModel.setTitle(data.optString("title", ""));
			counterModel.setSubtitle(data.optString("messageHtml", ""));
			
			String image = data.optString("image", "");
			counterModel.setImageFilename(image);
			
			Object buttonData = data.get("button");
			if (buttonData instanceof HashMap) {
				@SuppressWarnings("unchecked")
				KrollDict buttonDict = new KrollDict((HashMap<String, Object>)buttonData);
				ButtonModel buttonModel = new ButtonModel();
				buttonModel.setEventId(buttonDict.optString("eventId", "noButtonEventId"));
				buttonModel.setTitle(buttonDict.optString("title", ""));
				counterModel.setButtonModel(buttonModel);
			} else {
				Log.w(TAG, "No button data set");
			}
			
			if (participationView != null) participationView.showCounter(counterModel);
    	}
    }
    
  
	/**
	 * Delegate callback from the native view. The event name and data pass through unchanged as a
	 * Titanium event with bubbling on. It fires only when the proxy has listeners for that name,
	 * so no dictionary is built otherwise.
	 */
	@Override
	public void event(final String what, final HashMap<String, Object> data) {
		final TiViewProxy proxy = getProxy();
        if (proxy != null && proxy.hasListeners(what)) {
        	KrollDict dict = new KrollDict(data);
            fireEvent(what, dict, true);
        }
	}

	
}
