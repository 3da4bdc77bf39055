/*
 * Maps layout names to constants. byName matches names case-insensitively, so "COUNTER" yields
 * Counter, and it returns null for an unknown or null name.
 */
package ch.coop.mdls.supercard.shakeandwin;

/**
 * Enum describing the layout type
 */
public enum LayoutType
{

	Default("default"),
	Counter("counter"),
	Login("login");

	private String mName;

	LayoutType( String name )
	{
		mName = name;
	}

	public static LayoutType byName( String name )
	{
		for ( LayoutType layoutType : LayoutType.values() )
		{
			if ( layoutType.mName.equalsIgnoreCase( name ) )
			{
				return layoutType;
			}
		}

		return null;
	}

	@Override
	public String toString()
	{
		return "LayoutType{" +
			"mName='" + mName + '\'' +
			'}';
	}
}
