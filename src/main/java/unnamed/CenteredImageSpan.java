/*
 * Draws an image inside text at a given height, centred vertically on the line. getDrawable loads
 * the image once through ImageCache, scales its width to keep the aspect ratio and builds a
 * centring offset into its bounds. draw then shifts the canvas so the image sits mid-line for
 * baseline alignment, or flush with the line bottom otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends DynamicDrawableSpan {

    private final Context context;
    private final int resourceId;
    /**
     * Target height in pixels, which is also the width until the image is loaded.
     */
    private final int drawableSize;
    private final int lineHeight;
    private WeakReference<Drawable> drawableRef;
    private Drawable drawable;
    private int spanWidth;
    private int spanHeight;
    private int verticalOffset;

    public CenteredImageSpan(Context context, final int resourceId, final int drawableSize, final int lineHeight, final int verticalAlignment) {
        super(verticalAlignment);
        this.context = context;
        this.resourceId = resourceId;
        this.drawableSize = drawableSize;
        this.spanHeight = this.drawableSize;
        this.spanWidth = this.drawableSize;
        this.lineHeight = lineHeight;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            // If a step after loading throws, for example on a zero intrinsic height, the loaded
            // drawable is kept with its bounds unset.
            try {
                drawable = ImageCache.getInstance().getDrawable(context, resourceId);
                spanHeight = drawableSize;
                // Keeps the aspect ratio: size 48 with a 100x50 image gives width 96, and a line
                // height of 60 gives offset (60-48)/2 = 6, so the bounds become 0,6,96,54.
                spanWidth = drawableSize * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                verticalOffset = (lineHeight - spanHeight) / 2;
                drawable.setBounds(0, verticalOffset, spanWidth, verticalOffset + spanHeight);
            } catch (Exception e) {
                // A drawable that failed to load gives an empty one, which measures and draws as
                // nothing.
                if (drawable == null) {
                    drawable = new ColorDrawable(Color.TRANSPARENT);
                }
            }
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom,
    final Paint paint) {
        final Drawable drawable = getCachedDrawable();
        canvas.save();
        // For non-baseline alignment, this shift puts the image's bottom edge on the line bottom.
        final int transY = bottom - drawable.getBounds().bottom;
        // Baseline case: the line centre, minus half the image height, minus verticalOffset to
        // cancel the offset already in the bounds. With top 0, bottom 60 and bounds 6..54 this
        // gives 30 - 24 - 6 = 0, so the image is drawn at 6..54.
        canvas.translate(x, (mVerticalAlignment == ALIGN_BASELINE) ? (bottom - top) / 2 + top
            - (drawable.getBounds().bottom - drawable.getBounds().top) / 2 - verticalOffset : transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        if (drawableRef == null || drawableRef.get() == null) {
            drawableRef = new WeakReference<>(getDrawable());
        }
        return drawableRef.get();
    }
}
