// Stand-in for the Titanium SDK (the host program): resource ids of the app by "type.name".
package org.appcelerator.titanium.util;

import org.appcelerator.titanium.TiApplication;

public class TiRHelper
{
	public static class ResourceNotFoundException extends ClassNotFoundException
	{
		public ResourceNotFoundException(String resource)
		{
			super("Resource not found: " + resource);
		}
	}

	/**
	 * Looks only in the app's resources, whereas Titanium's TiRHelper.getResource also tries
	 * Android's own ones.
	 */
	public static int getResource(String typeDotName) throws ResourceNotFoundException
	{
		return getApplicationResource(typeDotName);
	}

	public static int getApplicationResource(String typeDotName) throws ResourceNotFoundException
	{
		TiApplication app = TiApplication.getInstance();
		int dot = typeDotName.indexOf('.');
		int id = app == null || dot < 0 ? 0
			: app.getResources().getIdentifier(typeDotName.substring(dot + 1), typeDotName.substring(0, dot), app.getPackageName());
		if (id == 0) {
			throw new ResourceNotFoundException(typeDotName);
		}
		return id;
	}
}
