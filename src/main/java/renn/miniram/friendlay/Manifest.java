/*
 * Permission name strings kept as constants in a nested class for reference from code.
 */
package renn.miniram.friendlay;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "renn.miniram.friendlay.permission.C2D_MESSAGE";
        public static final String GetuiService = "getui.permission.GetuiService";
    }
}
