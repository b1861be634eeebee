/*
 * An image view that, after the inherited drawing, paints a small badge in its bottom-right
 * corner. It shows a GIF badge when the image URL ends in "gif", or otherwise a cut badge when the
 * inherited bitmap entry reports a cut image. Badges are decoded from resources and scaled to an
 * overlay size read from dimensions at construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dalsaza.share.ui.widget.image.StatusImageView;

import java.lang.ref.WeakReference;

public class OverlayImageView extends StatusImageView {

    public static WeakReference<Bitmap> gifBitmapRef;
    public static WeakReference<Bitmap> cutBitmapRef;

    private int overlayWidth;
    private int overlayHeight;

    private Paint paint;

    private String imageUrl;

    public OverlayImageView(Context context) {
        this(context, null);
    }

    public OverlayImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();

        // Skipped in the layout editor, where the overlay size stays at 0.
        if (!isInEditMode()) {
            initSize();
        }
    }

    private void initSize() {
        overlayWidth = ResourceUtil.getDimensionPixelSize(R.dimen.default_overlay_width);
        overlayHeight = ResourceUtil.getDimensionPixelSize(R.dimen.default_overlay_height);
    }

    @Override
    public void setImageUrl(final String imageUrl) {
        super.setImageUrl(imageUrl);
        // Kept for isGif, which tests only the suffix and is case-sensitive, so "a.gif" matches
        // and "a.GIF" does not.
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas != null && getWidth() > 0 && getHeight() > 0) {
            if (isGif()) {
                final Bitmap bitmap = getGifBitmap();
                if (bitmap != null) {
                    // Bottom-right placement: a 300x200 view with a 40x30 badge draws the badge at
                    // (260, 170).
                    canvas.drawBitmap(bitmap, getWidth() - bitmap.getWidth(), getHeight() - bitmap.getHeight(), paint);
                }
            } else if (isCutImage()) {
                final Bitmap overlayBitmap = getCutBitmap();
                if (overlayBitmap != null) {
                    canvas.drawBitmap(overlayBitmap, getWidth() - overlayBitmap.getWidth(), getHeight() - overlayBitmap.getHeight(), paint);
                }
            }
        }
    }

    private Bitmap getGifBitmap() {
        return loadOverlayBitmap(gifBitmapRef, R.mipmap.ic_picture_gif);
    }

    private Bitmap getCutBitmap() {
        return loadOverlayBitmap(cutBitmapRef, R.mipmap.ic_picture_cut);
    }

    private Bitmap loadOverlayBitmap(WeakReference<Bitmap> bitmapRef, int idRes) {
        // Decodes the resource whenever the given reference is null or cleared, then scales it to
        // the overlay width and height. The unscaled source is recycled only when scaling produced
        // a different bitmap.
        if (bitmapRef == null || bitmapRef.get() == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), idRes);
            Bitmap temp = Bitmap.createScaledBitmap(bitmap, overlayWidth, overlayHeight, true);
            if (bitmap != temp) {
                bitmap.recycle();
            }
            bitmapRef = new WeakReference<>(temp);
        }

        return bitmapRef.get();
    }

    private boolean isGif() {
        return imageUrl != null && imageUrl.endsWith("gif");
    }

    private boolean isCutImage() {
        final BitmapCacheEntry entry = getBitmapContainer();
        // A null entry counts as not cut.
        return entry != null ? entry.isCut() : false;
    }
}
