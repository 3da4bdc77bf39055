// Stand-in for the Salesforce Marketing Cloud SDK (push registration): this device's registration.
package com.salesforce.marketingcloud.registration;

import java.util.Map;

public interface RegistrationManager
{
	String getContactKey();

	String getDeviceId();

	String getSystemToken();

	Map<String, String> getAttributes();

	Editor edit();

	interface Editor
	{
		Editor setContactKey(String contactKey);

		Editor setAttribute(String key, String value);

		boolean commit();
	}
}
