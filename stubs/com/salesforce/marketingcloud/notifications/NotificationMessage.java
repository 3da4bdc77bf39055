// Stand-in for the Salesforce Marketing Cloud SDK (push registration): a received push message.
package com.salesforce.marketingcloud.notifications;

import java.util.Map;

public abstract class NotificationMessage
{
	public abstract Map<String, String> payload();
}
