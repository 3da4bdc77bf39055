// Stand-in for the Salesforce Marketing Cloud SDK (push registration): the push state of this device.
package com.salesforce.marketingcloud.messages.push;

import org.json.JSONObject;

public interface PushMessageManager
{
	JSONObject getPushDebugInfo();

	String getPushToken();

	boolean isPushEnabled();

	void registerTokenRefreshListener(PushTokenRefreshListener listener);

	interface PushTokenRefreshListener
	{
		void onTokenRefreshed(String token);
	}
}
