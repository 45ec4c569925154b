/*
 * Stand-in for skin-support (skin.support, not served by any registry): resource id checks. Only
 * the members the app calls.
 */
package skin.support.widget;

public final class SkinCompatHelper {
    public static final int INVALID_ID = 0;

    private SkinCompatHelper() {
    }

    /** The id itself when it names an app resource, else INVALID_ID. */
    public static int checkResourceId(int resId) {
        return (resId >>> 24) == 0x7f ? resId : INVALID_ID;
    }
}
