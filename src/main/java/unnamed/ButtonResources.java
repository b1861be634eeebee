/*
 * Supplies the icon and label for two toggle buttons. When isPrimary is true, the active icon is
 * tinted with its own active color and paired with the undo label. Otherwise the plain icon is
 * tinted with the theme icon color and paired with the plain label.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class ButtonResources {
    public static Drawable getFirstIcon(boolean isPrimary){
        return isPrimary ?
                DrawableResources.getTintedDrawable(R.drawable.ic_like_active, ResourceUtil.getColor(R.color.like_active)) :
                DrawableResources.getTintedDrawable(R.drawable.ic_like, ThemeManager.getInstance().getIconColor());
    }

    public static Drawable getSecondIcon(boolean isPrimary){
        return isPrimary ?
                DrawableResources.getTintedDrawable(R.drawable.ic_favorite_active, ResourceUtil.getColor(R.color.favorite_active)) :
                DrawableResources.getTintedDrawable(R.drawable.ic_favorite, ThemeManager.getInstance().getIconColor());
    }

    public static String getFirstText(boolean isPrimary){
        return ResourceUtil.getString(isPrimary ? R.string.unlike : R.string.like);
    }

    public static String getSecondText(boolean isPrimary){
        return ResourceUtil.getString(isPrimary ? R.string.unfavorite : R.string.favorite);
    }
}
