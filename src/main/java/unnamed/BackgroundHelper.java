/*
 * Builds and applies view backgrounds. It makes state-list drawables and color lists that use a
 * pressed color for pressed, selected and focused states, ripple drawables whose mask shape comes
 * from ShapeHelper, and fixed drawable resources. Colors come from ThemeManager, from color
 * resources or from caller ints. The drawable-based setter goes through applyBackground, which
 * ignores a null view and picks the setter for the API level; the ripple and resource setters call
 * the view directly. One instance is created on the first getInstance call and reused after that.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

public class BackgroundHelper {
    private BackgroundHelper(){}

    /**
     * Created on first use and then reused; the private constructor leaves getInstance as the only
     * way to obtain it.
     */
    private static BackgroundHelper mInstance;
    public static BackgroundHelper getInstance(){
        if(mInstance == null){
            mInstance = new BackgroundHelper();
        }
        return mInstance;
    }

    public void setStateBackground(View view, Drawable normalDrawable, Drawable pressedDrawable) {
        applyBackground(view, createStateDrawable(normalDrawable, pressedDrawable));
    }

    private void applyBackground(View view, Drawable drawable) {
        if(view != null) {
            // View.setBackground exists only from API 16, so older versions fall back to
            // setBackgroundDrawable; a null view is skipped silently.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Pressed, selected and focused states use pressedDrawable, every other state uses normalDrawable.
     */
    public Drawable createStateDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        // A StateListDrawable uses the first entry whose states match, so the empty state set must
        // stay last; moved earlier, it would match every state and hide the pressed drawable.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        sld.addState(new int[]{android.R.attr.state_selected, }, pressedDrawable);
        sld.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        sld.addState(new int[]{}, normalDrawable);
        return sld;
    }

    /**
     * As with the drawable above, the first matching spec wins, so the empty default spec must
     * stay at the end and each colors[i] must stay paired with stateSpecList[i].
     */
    public ColorStateList createColorStateList(int normalColor, int pressedColor) {
        // Colors for the states below, in the same order.
        final int[] colors = {
                pressedColor,
                pressedColor,
                pressedColor,
                normalColor
        };
        // Sets the states in which the color will be applied.
        final int[][] stateSpecList = {
                // Pressed
                {android.R.attr.state_pressed},
                // Selected
                {android.R.attr.state_selected},
                // Focused
                {android.R.attr.state_focused},
                // Default
                {}
        };
        // Example: createColorStateList(RED, BLUE) yields BLUE while the view is pressed, selected
        // or focused and RED otherwise.
        return new ColorStateList(stateSpecList, colors);
    }

    public RippleDrawable createDefaultRipple(int mask) {
        // The same ripple color fills both the normal and pressed slots, so the ripple looks the
        // same in every state; mask is a color int, not a resource id.
        return createRippleDrawable(ResourceUtil.getColor(R.color.ripple),
                ResourceUtil.getColor(R.color.ripple),
                mask
        );
    }

    public RippleDrawable createRippleDrawable(int color, int pressed, int mask) {
        // The content layer is null, so only the ripple draws; the mask is a filled
        // GradientDrawable with no rounded corners that limits where the ripple shows.
        return new RippleDrawable(createColorStateList(color, pressed), null, ShapeHelper.getInstance().createShape(mask));
    }

    public void setRippleBackgroundColors(View view, int colorResId, int pressedResId, int maskResId) {
        // All three ids are color resources resolved against the view's own resources; the third
        // becomes the mask fill.
        Resources res = view.getResources();
        int color = res.getColor(colorResId);
        int pressed = res.getColor(pressedResId);
        int mask = res.getColor(maskResId);
        view.setBackground(createRippleDrawable(color, pressed, mask));
    }

    public void setRippleBackground(View view, int resId){
        // resId is resolved to a color and used only for the mask; the ripple color itself comes
        // from the default ripple resource.
        view.setBackground(createDefaultRipple(view.getResources().getColor(resId)));
    }

    public void setDefaultBackground(View view){
        view.setBackgroundResource(R.drawable.bg_list_item);
    }

    public RippleDrawable createThemeRipple(){
        // The white ColorDrawable serves only as a mask covering the whole view, so the theme
        // ripple color spreads over the full bounds.
        return new RippleDrawable(ColorStateList.valueOf(ThemeManager.getInstance().getRippleColor()), null, new ColorDrawable(Color.WHITE));
    }


    public void setPlainBackground(View view){
        view.setBackgroundResource(R.drawable.bg_list_item_plain);
    }

    public void setBackgroundState(View view, boolean pressed){
        // Switches between the two fixed status drawables, replacing any background set earlier.
        if(pressed){
            setPressedBackground(view);
        } else {
            setNormalBackground(view);
        }
    }

    public void setPrimaryStateBackground(View view){
        ThemeManager themeManager = ThemeManager.getInstance();
        // Uses the theme background color normally and the primary pressed color in pressed,
        // selected and focused states.
        setStateBackground(view, new ColorDrawable(themeManager.getBackgroundColor()), new ColorDrawable(themeManager.getPrimaryPressedColor()));
    }

    public void setSecondaryStateBackground(View view){
        ThemeManager themeManager = ThemeManager.getInstance();
        setStateBackground(view, new ColorDrawable(themeManager.getSecondaryColor()), new ColorDrawable(themeManager.getSecondaryPressedColor()));
    }

    public void setPressedBackground(View view){
        view.setBackgroundResource(R.drawable.bg_status_part_pressed);
    }

    public void setNormalBackground(View view){
        view.setBackgroundResource(R.drawable.bg_status_part);
    }
}
