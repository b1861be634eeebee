/*
 * Tints drawables through an SRC_IN color filter, which keeps the image's alpha but replaces its
 * colours with the given one.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableResources extends ResourceUtil {

    public static Drawable getTintedDrawable(int resId, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        return tintDrawable(getDrawable(resId).mutate(), color);
    }

    /**
     * Tints the drawable in place and returns it.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
