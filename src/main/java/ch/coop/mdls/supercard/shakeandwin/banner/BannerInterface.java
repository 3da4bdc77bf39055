package ch.coop.mdls.supercard.shakeandwin.banner;

/**
 * Interface for the banner view to implement
 */
public interface BannerInterface
{
	/**
	 * Method for definition of the Model
	 * @param bannerData The model specifics
	 */
	void setData( BannerModel bannerData );

	/**
	 * Start the banner animation
	 */
	void startAnimation();
}
