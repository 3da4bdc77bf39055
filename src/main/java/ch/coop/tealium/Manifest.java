/*
 * Holds a single permission-name string constant, nested in a permission class.
 */
package ch.coop.tealium;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "ch.coop.supermarkt.permission.C2D_MESSAGE";
	}
}
