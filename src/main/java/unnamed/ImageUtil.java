/*
 * Image checks and conversions: size limits read from decoded bounds, extension tests, turning a
 * content or file Uri into a readable file path, and JPEG compression that applies the EXIF
 * rotation first. The bounds checks decode only the header, so no pixel memory is allocated. When
 * the media store gives no path, getPathFromUri may copy the content into a new temporary file
 * through FileUtil.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalsaza.share.module.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUtil {

    public static boolean exceedsScreenBounds(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the header is read. For an unreadable file outWidth and outHeight are -1, so the
        // result is false.
        BitmapFactory.decodeFile(filepath, options);

        int w = options.outWidth;
        int h = options.outHeight;
        boolean exceeds = w > 3072 || h > 3072;
        if (exceeds && w > 0) {
            // Scaled to the screen width, an image that fits within the screen height is not counted
            float scale = DeviceUtils.getScreenWidth() / (float) w;
            // Example: a 4000x1000 image on a 1080x1920 screen gives a scale of 0.27 and a scaled
            // height of 270, which is below 1920, so it is not counted.
            exceeds = !(h * scale < DeviceUtils.getScreenHeight());
        }

        return exceeds;
    }

    public static boolean isOversized(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);

        int w = options.outWidth;
        int h = options.outHeight;
        // Either side over 2048 pixels counts, so a 2049x10 image is oversized.
        return w > 2048 || h > 2048;
    }

    public static boolean isUnsupportedImageType(String filepath) {
        // The test is case-sensitive: "photo.JPG" and any png are unsupported, and so is null.
        return filepath == null || !(filepath.endsWith(".gif") || filepath.endsWith(".jpg") || filepath.endsWith(".jpeg"));
    }

    public static boolean isBitmapOversized(Bitmap bitmap) {
        return bitmap != null && (bitmap.getWidth() > 2048 || bitmap.getHeight() > 2048);
    }

    public static boolean isGifFile(String path) {
        return !TextUtils.isEmpty(path) && path.endsWith(".gif");
    }

    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        final String uriString = uri.toString();
        if (uriString == null) {
            return null;
        }
        // A plain prefix test on the whole string, so any Uri whose text begins with "file" takes
        // its path directly.
        if (uriString.startsWith("file")) {
            return uri.getPath();
        }

        String path = null;
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(uri, column, null, null, null);
        if (cursor != null) {
            try {
                // A row whose DATA value is null still returns null here, without the copy
                // fallback below.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    return cursor.getString(columnIndex);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }

            // Reached only when the query returned a cursor but no path. A null cursor skips the
            // copy and yields null.
            try {
                // No file path available: copy the content into a local temporary file
                if (uriString.startsWith("content")) {
                    ParcelFileDescriptor inputPFD = BaseApplication.getInstance().getContentResolver().openFileDescriptor(uri, "r");
                    if (inputPFD != null) {
                        FileInputStream is = new FileInputStream(inputPFD.getFileDescriptor());
                        // The temp file goes in the application cache directory. It gets .gif only
                        // when the Uri text ends in .gif, and .jpg otherwise.
                        File newFile = FileUtil.createTempMediaFile(isGifFile(uriString));
                        // copyStreamToFile closes the stream. path stays null if the copy fails.
                        boolean rst = FileUtil.copyStreamToFile(is, newFile);
                        if (rst) {
                            path = newFile.getAbsolutePath();
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return path;
    }

    public static boolean isFileTooLarge(String path) {
        File file = new File(path);
        // The limit is 4 MiB, which is 4,194,304 bytes. A missing file has length 0 and gives
        // false.
        return file.length() > 1024 * 1024 * 4;
    }

    public static byte[] compressToBytes(String file, boolean isPreview) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Decodes the whole image at full size. The file must decode to a bitmap before compress
        // is called on it.
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        int degrees = getExifRotation(file);
        bitmap = rotateBitmap(degrees, bitmap);
        // Quality is 20 for previews and 100 otherwise. The rotated pixels are written, so the
        // output needs no EXIF orientation.
        bitmap.compress(Bitmap.CompressFormat.JPEG, isPreview ? 20 : 100, baos);
        return baos.toByteArray();
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            // filter true smooths the resampling. With degrees 0 the same bitmap instance is
            // returned, not a copy.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    public static int getExifRotation(String filepath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Mirrored orientations, a missing tag
            // and read errors all give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

}
