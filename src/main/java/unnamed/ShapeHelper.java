/*
 * Builds GradientDrawable backgrounds with a fill color, an optional dashed stroke, and either one
 * corner radius or separate radii for each corner; it can also apply a rounded shape to a view.
 * The simple creators delegate to the stroked ones with zero stroke width, dash width and dash
 * gap, so only the fill shows. One instance is created on the first getInstance call.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class ShapeHelper {
    private static ShapeHelper mInstance;
    public static ShapeHelper getInstance(){
        if(mInstance == null){
            mInstance = new ShapeHelper();
        }
        return mInstance;
    }

    public void setRoundBackground(View view, int color, float radius){
        applyBackground(view, createRoundShape(color, radius));
    }

    private void applyBackground(View view, Drawable drawable) {
        if(view != null) {
            // setBackground exists only from API 16, so older versions use setBackgroundDrawable;
            // a null view is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    public Drawable createShape(int color){
        // A radius of 0 gives a plain filled rectangle; BackgroundHelper uses this shape as its
        // ripple mask.
        return createStrokedRoundShape(color, 0, color, 0F, 0F, 0F);
    }

    public Drawable createRoundShape(int color, float cornerRadius) {
        return createStrokedRoundShape(color, 0, color, cornerRadius, 0F, 0F);
    }

    public Drawable createCornerShape(int color, float[] radii){
        return createStrokedCornerShape(color, 0, color, radii, 0F, 0F);
    }

    public Drawable createStrokedRoundShape(int shapeColor, int strokeWidth, int strokeColor, float cornerRadius,
                                            float dashWidth, float dashGap) {
        final GradientDrawable gradientDrawable = createGradientShape(shapeColor, strokeWidth, strokeColor, dashWidth, dashGap);
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    private GradientDrawable createGradientShape(int shapeColor, int strokeWidth, int strokeColor, float dashWidth,
                                                 float dashGap) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(shapeColor);
        // A stroke width of 0 draws no outline, and a dashWidth of 0 draws a solid line instead of
        // dashes.
        gradientDrawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        return gradientDrawable;
    }

    public Drawable createStrokedCornerShape(int shapeColor, int strokeWidth, int strokeColor, float[] radii,
                                             float dashWidth, float dashGap){
        final GradientDrawable gradientDrawable = createGradientShape(shapeColor, strokeWidth, strokeColor, dashWidth, dashGap);
        // radii holds four x/y pairs, one per corner, in the order top-left, top-right,
        // bottom-right, bottom-left.
        gradientDrawable.setCornerRadii(radii);
        return gradientDrawable;
    }
}
