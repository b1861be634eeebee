/*
 * Supplies drawables by resource id, replacing selected ids with bitmaps decoded from the app's
 * assets. getDrawable looks the id up in a lazily built table of ids and file names. A mapped id
 * goes through getBitmap, which returns the bitmap from a soft-reference map or loads it from the
 * asset folder, scaled to a square emoticon size. Unmapped ids fall back to the normal resources.
 * A single instance, created eagerly, is shared through getInstance.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.dalsaza.share.module.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {

    private static ImageCache instance = new ImageCache();
    private SparseArray<String> drawableNames;
    /**
     * Keyed by asset file name. Soft references let the platform free bitmaps under memory
     * pressure, and a freed bitmap is reloaded the next time it is asked for.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache;

    public static ImageCache getInstance() {
        return instance;
    }

    private ImageCache() {

    }

    private Bitmap getBitmap(String bitmapName)
    {
        Bitmap bitmap = null;
        final HashMap<String, SoftReference<Bitmap>> cache = getBitmapCache();
        final SoftReference<Bitmap> value = cache.get(bitmapName);
        if (value != null)
            bitmap = value.get();
        // Covers both a missing entry and a cleared reference. A failed load stores a reference to
        // null, so the next call tries again.
        if (bitmap == null)
        {
            bitmap = loadBitmap(bitmapName);
            cache.put(bitmapName, new SoftReference<Bitmap>(bitmap));
        }
        return bitmap;
    }

    private HashMap<String, SoftReference<Bitmap>> getBitmapCache() {
        HashMap<String, SoftReference<Bitmap>> cache;

        if (this.bitmapCache != null)
            cache = this.bitmapCache;
        else
        {
            this.bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
            cache = this.bitmapCache;
        }
        return cache;
    }

    private String getAssetFolder()
    {
        return "sbq" + File.separator;
    }

    private Bitmap loadBitmap(String bitmapName)
    {
        String folder = null;
        if (bitmapName != null)
            folder = getAssetFolder();
        if ((bitmapName == null) || (folder == null))
            return null;

        return decodeAssetBitmap(bitmapName, folder);
    }

    private Bitmap decodeAssetBitmap(String bitmapName, String folder)
    {
        final AssetManager asset = BaseApplication.getInstance().getAssets();
        Bitmap bitmap = null;
        // The path is the asset folder followed by the file name. Try-with-resources closes the
        // stream whether decoding succeeds or throws.
        try (InputStream in = asset.open(folder + bitmapName))
        {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                int size = BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_emoticon_size);
                // Scales to size x size whatever the source shape. createScaledBitmap can return
                // the same object when no scaling is needed, so the source is recycled only when a
                // new bitmap was made.
                Bitmap temp = Bitmap.createScaledBitmap(bitmap, size, size, true);
                if (bitmap != temp) {
                    bitmap.recycle();
                    bitmap = temp;
                }
            }
        }
        catch (IOException e)
        {
            // A missing or unreadable asset gives null instead of an exception.
            bitmap = null;
        }
        return bitmap;
    }

    private SparseArray<String> getDrawableNames() {
        SparseArray<String> drawableNames;
        if (this.drawableNames != null) {
            drawableNames = this.drawableNames;
        } else {
            // Built on first use. Only ids in this table are read from assets.
            this.drawableNames = new SparseArray<String>();
            this.drawableNames.put(R.mipmap.ic_default_journal_author_cover, "xbq_nw.tmp");
            drawableNames = this.drawableNames;
        }
        return drawableNames;
    }

    /**
     * get Drawable by resource id
     */
    public Drawable getDrawable(Context context, int resid) {
        Drawable drawable = null;
        final String drawableName = getDrawableNames().get(resid);
        if (drawableName != null)
        {
            final Bitmap bitmap = getBitmap(drawableName);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        else {
            drawable = context.getResources().getDrawable(resid);
        }
        return drawable;
    }
}
