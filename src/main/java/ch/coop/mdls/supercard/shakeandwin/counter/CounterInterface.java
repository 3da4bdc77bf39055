package ch.coop.mdls.supercard.shakeandwin.counter;

/**
 * Interface for the counter view to implement
 */
public interface CounterInterface
{

	/**
	 * Method for definition of the Model
	 *
	 * @param counterModel The model specifics
	 */
	void setData( CounterModel counterModel );

	/**
	 * Called in case of button clicks
	 */
	public void buttonClicked();
}
