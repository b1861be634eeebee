/*
 * An avatar image view that draws rounded shapes itself. For rounded avatar shapes, onDraw turns
 * the current drawable into a bitmap and wraps it in a BitmapShader scaled to cover the view. It
 * then paints a round rectangle whose corner radius is a ratio of the view width. NONE and
 * non-rounded shapes fall back to plain ImageView drawing. The shape is read from ProStatusStore
 * at construction and also picks the placeholder resource; in layout edit mode only a placeholder
 * image is set.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import unnamed.AppSettings;
import unnamed.DrawableUtils;
import unnamed.ImageRequest;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.ProStatusStore;
import unnamed.ViewTransformation;
import unnamed.xh;

/**
 * 自定义绘制圆角的ImageView，使用BitmapShader和Canvas.drawRoundRect绘制
 */
public class AvatarDrawImageView extends ShareImageView {

    private AppSettings.AvatarShape avatarShape;

    private Paint paint;
    private RectF bounds;
    private BitmapShader shader;
    private Matrix matrix;

    public AvatarDrawImageView(Context context) {
        this(context, null);
    }

    public AvatarDrawImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarDrawImageView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        // In edit mode initView is skipped and avatarShape stays null; onDraw tests isInEditMode
        // before it uses the shape.
        if (isInEditMode()) {
            if (getDrawable() == null) {
                setImageResource(2131231158);
            }
            return;
        }
        initView();
    }

    private void initView() {
        setScaleType(ScaleType.CENTER_CROP);
        setAutoSize(true);
        setAvatarShape(ProStatusStore.getAvatarShape());
    }

    @Override
    protected ImageRequest createRequest(ImageRequestManager requestManager) {
        // Loads bitmaps with disk cache strategy xh.a and applies a ViewTransformation of this
        // view to every request.
        return requestManager
                .asBitmap()
                .diskCacheStrategy(xh.a)
                .transformAll(new ViewTransformation(AvatarDrawImageView.this))
                .withDefaults();
    }

    /**
     * The paint, matrix and bounds are created on the first rounded draw and reused; the shader is
     * rebuilt on every draw from the current bitmap.
     */
    private void updateShader(final Bitmap bitmap) {
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            matrix = new Matrix();
            bounds = new RectF();
        }

        paint.setShader(shader);
        bounds.set(0f, 0f, getWidth(), getHeight());
        updateMatrix(bounds, bitmap);
    }

    private void updateMatrix(final RectF bounds, final Bitmap bitmap) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        matrix.set(null);

        float scale;
        // Picks the larger of the two scales so the bitmap covers the bounds. A 50x100 bitmap in a
        // 100x100 view fails the test, giving scale 100/50 = 2 and a 100x200 image. A 200x100
        // bitmap passes the test, giving scale 100/100 = 1. No translation is applied, so the
        // overflow is cut from the right or the bottom.
        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = bounds.height() / (float) bitmapHeight;
        } else {
            scale = bounds.width() / (float) bitmapWidth;
        }

        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void onDraw(Canvas canvas) {
        long start = System.nanoTime();
        if (avatarShape == AppSettings.AvatarShape.NONE || isInEditMode()) {
            super.onDraw(canvas);
            return;
        }

        if (!avatarShape.isRounded()) {
            super.onDraw(canvas);
            return;
        }

        // If no bitmap comes back, nothing is drawn, not even what super.onDraw would draw.
        Bitmap bitmap = DrawableUtils.toBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }

        updateShader(bitmap);
        // The radius scales with width: a ratio of 0.5 on a 96px-wide view gives 48px, which is a
        // circle when the view is square.
        float radius = avatarShape.getRadiusRatio() * getWidth();
        canvas.drawRoundRect(bounds, radius, radius, paint);
        // Logs the elapsed time in milliseconds, from nanoseconds divided by 1000 twice.
        Logger.debug("avatar draw image cost : %s", (System.nanoTime() - start) / 1000 / 1000);
    }

    public void setAvatarShape(AppSettings.AvatarShape avatarShape) {
        this.avatarShape = avatarShape;

        // NONE and SQUARE share one placeholder, SQUARE_CORNER has its own, and every other shape
        // uses a third.
        switch (avatarShape) {
            case NONE:
            case SQUARE:
                setDefaultImageResId(2131231158);
                break;
            case SQUARE_CORNER:
                setDefaultImageResId(2131231160);
                break;
            default:
                setDefaultImageResId(2131231159);
                break;
        }
    }
}
