// Stand-in for the Salesforce Marketing Cloud SDK (push registration): how its start went.
package com.salesforce.marketingcloud;

import java.util.List;

public abstract class InitializationStatus
{
	public enum Status
	{
		/**
		 * The SDK's Status also has COMPLETED_WITH_DEGRADED_FUNCTIONALITY, which this stub lacks.
		 */
		SUCCESS, FAILED
	}

	public abstract boolean isUsable();

	public abstract boolean encryptionChanged();

	public abstract List<String> initializedComponents();

	public abstract boolean locationsError();

	public abstract boolean messagingPermissionError();

	public abstract String playServicesMessage();

	public abstract int playServicesStatus();

	public abstract boolean proximityError();

	public abstract boolean sslProviderEnablementError();

	public abstract Status status();

	public abstract boolean storageError();

	public abstract Throwable unrecoverableException();
}
