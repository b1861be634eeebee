package unnamed;

import android.graphics.drawable.Drawable;

public class ButtonResources {
    /**
     * The primary state tints with a fixed color resource. Otherwise the tint is the theme's
     * current icon color, read on each call.
     */
    public static Drawable getFirstIcon(boolean isPrimary){
        return isPrimary ?
                DrawableResources.getTintedDrawable(2130837870, ResourceUtil.getColor2(2131755110)) :
                DrawableResources.getTintedDrawable(2130837871, ThemeManager.getInstance().getIconColor());
    }

    public static Drawable getSecondIcon(boolean isPrimary){
        return isPrimary ?
                DrawableResources.getTintedDrawable(2130837918, ResourceUtil.getColor2(2131755088)) :
                DrawableResources.getTintedDrawable(2130837919, ThemeManager.getInstance().getIconColor());
    }

    public static String getFirstText(boolean isPrimary){
        // Primary and non-primary states use different string resources.
        return ResourceUtil.getString2(isPrimary ? 2131362009 : 2131362008);
    }

    public static String getSecondText(boolean isPrimary){
        return ResourceUtil.getString2(isPrimary ? 2131362013 : 2131362012);
    }
}
