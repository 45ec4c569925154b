/*
 * Stand-in for skin-support (skin.support, not served by any registry): skinned resources. No skin
 * pack is loaded, so each lookup answers from the app's own resources. Only the members the app
 * calls.
 */
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    private SkinCompatResources() {
    }

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawableCompat(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
