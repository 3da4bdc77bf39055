/*
 * Pixel sizes, scale factors and string ids shared by the cards view, all computed once when the
 * interface is first loaded. The sizes start from the system display metrics and from MeasureRepo,
 * ViewUtil and CardDrawable values, and many build on one another. The edge gap fixes the largest
 * card scale, which then sets the smallest scale, card sizes and several margins. Values are in
 * pixels unless a name says otherwise.
 */
package ch.coop.mdls.supercard.cardsview.constants;

import static ch.coop.mdls.supercard.cardsview.util.ViewUtil.dpToPx;
import static ch.coop.mdls.supercard.cardsview.util.ViewUtil.spToPx;

import android.content.res.Resources;

import ch.coop.mdls.supercard.cardsview.util.CardDrawable;
import ch.coop.mdls.supercard.cardsview.util.MeasureRepo;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

public interface Constants {

	String BUTTON_ACTION_ID_TOGGLE_PIN = "togglePin";
	String BUTTON_ACTION_ID_NEW_BALANCE_SHOWN = "newBalanceShown";
	String BUTTON_ACTION_ID_CARD_DELETED = "cardDeleted";
	String BUTTON_ACTION_ID_CARD_TAPPED = "cardTapped";
	String BUTTON_ACTION_ID_INTRO_NEXT = "__NEXT__";

	/**
	 * System resources give the full display metrics; since these fields are static finals, they
	 * keep the values read at load time.
	 */
	Resources res = Resources.getSystem();

	int DISPLAY_WIDTH = res.getDisplayMetrics().widthPixels;
	float DISPLAY_HEIGHT = res.getDisplayMetrics().heightPixels;

	int SMALL_CARD_GAP = MeasureRepo.SMALL_CARD_GAP;
	int CARD_CORNER_RADIUS = dpToPx(5);
	int CARD_EDGE_GAP = MeasureRepo.CARD_EDGE_GAP;

	// Card scale range, derived from the display width minus the edge gaps
	float MAX_CARD_SCALE = (float) (DISPLAY_WIDTH - CARD_EDGE_GAP * 2) / DISPLAY_WIDTH;
	/**
	 * The smallest scale is the largest scale times the ratio of 80% of the width to the full
	 * width, with 16dp and the edge gap taken from both. For example, with width 1000, 16dp = 40
	 * and gap 40, MAX is 920/1000 = 0.92 and MIN is 0.92 * 720 / 920 = 0.72.
	 */
	float MIN_CARD_SCALE = MAX_CARD_SCALE * (0.8f * DISPLAY_WIDTH - dpToPx(16) - MeasureRepo.CARD_EDGE_GAP) / (DISPLAY_WIDTH - dpToPx(16) - MeasureRepo.CARD_EDGE_GAP);

	int CARD_VIEW_GAP = MeasureRepo.CARD_GAP;
	/**
	 * Scale range used below to map a position between the two scales.
	 */
	float D_SCALE = MAX_CARD_SCALE - MIN_CARD_SCALE;

	int PERFECT_LEFT = CARD_EDGE_GAP;
	int PERFECT_RIGHT = DISPLAY_WIDTH - CARD_EDGE_GAP;

	// Since the card view has margins to the side, we have to cancel out the space occupied by it.
	float MIN_REAL_SCALE = (1 - (float) Math.abs(PERFECT_RIGHT + CARD_VIEW_GAP - dpToPx(1) - PERFECT_LEFT) / DISPLAY_WIDTH) * D_SCALE + MIN_CARD_SCALE;

	/**
	 * Half the scaled display width, less half the small-card gap, plus the drawable margin on
	 * both sides. With width 1000 and scale 0.92, that is 460 - gap/2 + 2 * margin, where gap/2 is
	 * integer division.
	 */
	int SMALL_CARD_WIDTH = (int) (DISPLAY_WIDTH * MAX_CARD_SCALE / 2 - SMALL_CARD_GAP / 2 + CardDrawable.CARD_MARGIN * 2);
	int SMALL_CARD_HEIGHT = (int) (SMALL_CARD_WIDTH * 0.9f);

	int CARD_VIEW_WIDTH = PERFECT_RIGHT - PERFECT_LEFT;

	/**
	 * The content height (133dp plus three text lines) is divided by the largest scale, so the
	 * card is that tall once drawn at that scale. For example, 400px of content at 0.92 gives 434.
	 */
	int CARD_VIEW_HEIGHT = (int) ((dpToPx(133) + ViewUtil.getTextLineHeight(10) + ViewUtil.getTextLineHeight(25) + ViewUtil.getTextLineHeight(13)) / MAX_CARD_SCALE);	
	int COLLAPSED_CARD_VIEW_HEIGHT = dpToPx(145);

	/**
	 * Factor that shrinks a full card view to the small card height.
	 */
	float SMALL_TO_NORMAL_SCALE = (float) SMALL_CARD_HEIGHT / CARD_VIEW_HEIGHT;

	/**
	 * Display width at the largest card scale, e.g. 920 for width 1000 at 0.92.
	 */
	int SCALED_WIDTH = (int) (DISPLAY_WIDTH * MAX_CARD_SCALE);

	int TOOLBAR_HEIGHT = dpToPx(20) + ViewUtil.getTextLineHeight(17);
	int DRAGGABLE_HEIGHT = dpToPx(36);
	int DRAGGABLE_WIDTH = dpToPx(72);
	int CARD_TOP = dpToPx(25);
	int BUTTONS_TOP_MARGIN = dpToPx(15);
	int BUTTONS_BOTTOM_MARGIN = dpToPx(25);
	int SWIPE_HEIGHT = dpToPx(58);

	// Vertically centres the swipe intro on the scaled card
	int SWIPE_INTRO_TOP = (int) (CARD_TOP + (CARD_VIEW_HEIGHT * MAX_CARD_SCALE - SWIPE_HEIGHT) / 2);

	int PULL_POINTER_SIZE = dpToPx(33);

	int BARCODE_TOP_MARGIN = dpToPx(18);

	int BARCODE_LEFT_MARGIN = MeasureRepo.BARCODE_MARGIN;
	int BARCODE_RIGHT_MARGIN = BARCODE_LEFT_MARGIN;
	
	int BARCODE_HEIGHT = dpToPx(80);
	/**
	 * Card view width less the barcode margins on both sides.
	 */
	int BARCODE_WIDTH = PERFECT_RIGHT - PERFECT_LEFT - BARCODE_LEFT_MARGIN - BARCODE_RIGHT_MARGIN;

	
	int UPDATED_AT_TOP_MARGIN = dpToPx(13);
	int UPDATED_AT_END_MARGIN = MeasureRepo.UPDATED_AT_END;

	int AMOUNT_TOP_MARGIN = dpToPx(7);
	int AMOUNT_END_MARGIN = MeasureRepo.AMOUNT_END;
	int AMOUNT_OVERVIEW_LEFT_MARGIN = MeasureRepo.AMOUNT_OVERVIEW_LEFT;
	int AMOUNT_COLLAPSED_BOTTOM_MARGIN = dpToPx(19.5f);

	int AMOUNT_SIZE_CARD = (int) spToPx(25);
	int AMOUNT_SIZE_OVERVIEW = (int) spToPx(17);
	/**
	 * Negative, because the overview text is smaller. Each size is truncated first: at a scale of
	 * 2.5, 42 - 62 gives -20.
	 */
	int AMOUNT_SIZE_DIFF = AMOUNT_SIZE_OVERVIEW - AMOUNT_SIZE_CARD;

	int CURRENCY_END_MARGIN = MeasureRepo.CURRENCY_END;

	int PLUS_CARD_SIZE = dpToPx(45);
	int PLUS_OVERVIEW_SIZE = dpToPx(30);

	/**
	 * Kept in sp, not converted to pixels like the other sizes.
	 */
	public static final int LOCKED_TEXT_SIZE_SP = 17;

	int LOCK_CARD_HEIGHT = dpToPx(40);
	int LOCK_CARD_WIDTH = dpToPx(35);

	int LOCK_OVERVIEW_HEIGHT = dpToPx(25);
	int LOCK_OVERVIEW_WIDTH = dpToPx(23);

	int DEFAULT_LOCK_PADDING = dpToPx(15);
	
	int LOCK_LEFT_OVERVIEW = MeasureRepo.LOCK_OVERVIEW_LEFT;
	int LOCK_BOTTOM_OVERVIEW = dpToPx(19.5f);

	int NAME_TO_BARCODE_DST = dpToPx(40);

	int EXPIRATION_PADDING_VERTICAL = dpToPx(9);

	int EXPIRATION_INFO_SIZE = dpToPx(50);
	int EXPIRATION_INFO_PADDING_VERTICAL = dpToPx(15);
	int EXPIRATION_INFO_PADDING_HORIZONTAL = dpToPx(14);

	int EXPIRATION_CLOSE_SIZE = dpToPx(50);
	int EXPIRATION_CLOSE_PADDING = dpToPx(16);

	int OVERLAY_PADDING_HORIZONTAL = dpToPx(32);
	int OVERLAY_PADDING_VERTICAL = dpToPx(14);

	int OVERLAY_CLOSE_SIZE = dpToPx(52);
	int OVERLAY_CLOSE_PADDING = dpToPx(16);

	float MIN_ALPHA = 0.4f;

	//Logo parameters
	int LOGO_WIDTH_CARD = dpToPx(160);
	int LOGO_HEIGHT_CARD = dpToPx(50);
	int LOGO_MARGIN_LEFT_CARD = MeasureRepo.LOGO_LEFT;
	int LOGO_BOTTOM_MARGIN_CARD = dpToPx(25);

	int LOGO_WIDTH_OVERVIEW = dpToPx(154);
	int LOGO_HEIGHT_OVERVIEW = dpToPx(48);
	int LOGO_MARGIN_LEFT_OVERVIEW = MeasureRepo.LOGO_OVERVIEW_LEFT;
	int LOGO_MARGIN_TOP_OVERVIEW = dpToPx((float)9.45);

	int NAME_LEFT_MARGIN_CARD = MeasureRepo.NAME_LEFT;
	int NAME_RIGHT_MARGIN_CARD = dpToPx(15);
	int NAME_BOTTOM_MARGIN_CARD = dpToPx(17) + ViewUtil.getTextLineHeight(13);
	
	int NAME_TOP_MARGIN_OVERVIEW = dpToPx(20);
	int NAME_LEFT_MARGIN_OVERVIEW = MeasureRepo.NAME_OVERVIEW_MARGIN;
	int NAME_RIGHT_MARGIN_OVERVIEW = MeasureRepo.NAME_OVERVIEW_MARGIN;

	int NUMBER_LEFT_MARGIN_CARD = MeasureRepo.NUMBER_LEFT;
	int NUMBER_TOP_MARGIN = dpToPx(2);
	int NUMBER_RIGHT_MARGIN_CARD = dpToPx(15);

	int NUMBER_LEFT_MARGIN_OVERVIEW = MeasureRepo.NUMBER_OVERVIEW_MARGIN;
	int NUMBER_RIGHT_MARGIN_OVERVIEW = MeasureRepo.NUMBER_OVERVIEW_MARGIN;

	int REMOVE_BUTTON_SIZE = dpToPx(40);
	
	int LOCKED_ICON_SIZE = dpToPx(70);
	int LOCKED_LEFT_MARGIN = MeasureRepo.LOCKED_IMG_LEFT;
	
	int LOCKED_TEXT_LEFT_MARGIN = MeasureRepo.LOCKED_TEXT_LEFT;
	int LOCKED_TEXT_RIGHT_MARGIN = MeasureRepo.LOCKED_TEXT_RIGHT;
	
	int PAGER_COLLAPSED_TOP = dpToPx(26);

	String EVENT_ID_OVER_VIEW_SHOWN = "overViewShown";
	String EVENT_ID_CURRENT_CARD_SHOWN = "currentCardShown";
	String EVENT_ID_CARD_VIEW_SHOWN = "cardViewShown";

	float TEXT_SIZE_BTN = spToPx(14);

	/**
	 * Half the width freed by scaling the display to MAX_CARD_SCALE. Since MAX_CARD_SCALE is (W -
	 * 2 * gap) / W, this equals CARD_EDGE_GAP up to float rounding: with width 1000 and scale 0.92
	 * it is 40.
	 */
	int EDIT_MODE_TEXT_MARGIN = (int) ((Constants.DISPLAY_WIDTH - Constants.DISPLAY_WIDTH * Constants.MAX_CARD_SCALE) / 2);
	
	int BALANCE_UPD_COLOR = 0xd900000b;
	
	// Tag marking the intro page
	String INTRO_TAG = "intro";

}
