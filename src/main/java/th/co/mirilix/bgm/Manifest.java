/*
 * Holds the custom C2D_MESSAGE permission name as a string constant under a nested permission
 * class.
 */
package th.co.mirilix.bgm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="th.co.mirilix.bgm.permission.C2D_MESSAGE";
    }
}
