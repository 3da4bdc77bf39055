package ch.coop.mdls.supercard.shakeandwin.error;

/**
 * Interface for the error view
 */
public interface ErrorInterface
{

	/**
	 * Set the data for the view
	 *
	 * @param errorModel The data to display
	 */
	void setData( ErrorModel errorModel );

	/**
	 * Called in case of button clicks
	 */
	public void buttonClicked();
}
