/*
 * Holds the custom permission name string used for push message delivery.
 */
package meldebex.android.TempletShop;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="meldebex.android.TempletShop.permission.JPUSH_MESSAGE";
    }
}
