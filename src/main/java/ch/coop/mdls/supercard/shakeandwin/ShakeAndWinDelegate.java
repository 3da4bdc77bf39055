package ch.coop.mdls.supercard.shakeandwin;

import java.util.HashMap;

//=======================================================================================================- Interface ShakeAndWinDelegate
/**
 * Generic delegation interface
 */
public interface ShakeAndWinDelegate
{

	/**
	 * Called in case of events
	 *
	 * @param eventId   Event id
	 * @param eventData Optional data
	 */
	void event( String eventId, HashMap<String, Object> eventData );
}
