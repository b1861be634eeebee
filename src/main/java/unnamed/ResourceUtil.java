/*
 * Resource and theme lookups through the application's resources. Theme attributes are resolved
 * against the current activity, falling back to the application, or against a given context. This
 * matters because an activity's theme can differ from the application's theme.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class ResourceUtil extends AppContext {

    public static TypedValue typedValueCache;

    public static Resources getResources() {
        return getApplication().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        // Formats with the default locale.
        return String.format(getString(resId), formatArgs);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static int getThemeColor(int attr) {
        ContextWrapper activity = BaseActivity.getCurrent();

        if (activity == null) {
            activity = getApplication();
        }

        // If the theme does not define the attribute, the fresh TypedValue's data stays 0, so the
        // result is 0.
        return resolveThemeData(activity, attr);
    }

    public static int resolveThemeData(Context context, int attr) {
        TypedValue themeData = new TypedValue();
        context.getTheme().resolveAttribute(attr, themeData, true);

        return themeData.data;
    }

    public static Drawable getThemeDrawable(Context context, int attr) {
        return context.getResources().getDrawable(resolveThemeResourceId(context, attr));
    }

    public static int resolveThemeResourceId(Context context, int attr) {
        TypedValue themeData = new TypedValue();
        context.getTheme().resolveAttribute(attr, themeData, true);

        // 0 when the attribute holds a literal value rather than a resource reference.
        // getThemeDrawable then throws on resource id 0.
        return themeData.resourceId;
    }

    public static int getDrawableIdByName(String name) {
        Context context = getApplication();

        // Returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static float getDimension(int resId) {
        // One static TypedValue is reused across calls instead of allocating one per lookup.
        TypedValue value = typedValueCache;
        if (value == null) {
            value = typedValueCache = new TypedValue();
        }

        getResources().getValue(resId, value, true);
        if (value.type == TypedValue.TYPE_DIMENSION) {
            // The value is the dimension's number in its own unit, truncated toward zero, so a
            // 2.5dp resource returns 2.0.
            return (int) TypedValue.complexToFloat(value.data);
        }

        throw new Resources.NotFoundException("Resource ID #0x" + Integer.toHexString(resId) + " type #0x" + Integer.toHexString(value.type)
                + " is not valid");
    }

    public static int getDimensionPixelSize(int resId) throws Resources.NotFoundException {
        return getResources().getDimensionPixelSize(resId);
    }

    public static int getThemeDimensionPixelSize(int attr, int defaultValue) {
        final int[] THEME_ATTR = {attr};
        final TypedArray a = getApplication().obtainStyledAttributes(THEME_ATTR);
        int result = a.getDimensionPixelSize(0, defaultValue);
        // The TypedArray must be recycled after reading. The attribute is resolved against the
        // application theme, and defaultValue is returned when it is absent.
        a.recycle();
        return result;
    }

}
