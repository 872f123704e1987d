/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package quavitro.android.stickyninjasd;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "quavitro.android.stickyninjasd.permission.C2D_MESSAGE";
    }
}
