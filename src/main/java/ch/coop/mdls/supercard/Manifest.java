/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package ch.coop.mdls.supercard;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ch.coop.supermarkt.permission.C2D_MESSAGE";
    }
}
