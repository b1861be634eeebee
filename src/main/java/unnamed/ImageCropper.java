/*
 * Builder that collects crop settings into one Bundle and launches the crop activity with it under
 * the "CROP_IMAGE_EXTRA_BUNDLE" extra. of sets the source and destination, the with methods add a
 * ratio, a size limit and colours, and start launches the crop from a fragment or an activity. The
 * result Intent is read back with getOutput or getError. The key constants name the Bundle entries
 * that each method writes.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalsaza.share.module.photoedit.CropImageActivity;

/**
 * Crops a picture as uCrop's UCrop does (that library is not served): of(source, destination),
 * then a ratio, a largest size and colours, and start() opens CropImageActivity. Its result
 * gives getOutput, or RESULT_ERROR with getError.
 */
public class ImageCropper {
    /**
     * This code differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell an
     * error result apart.
     */
    public static final int RESULT_ERROR = 96;

    static final String SOURCE = "source";
    static final String OUTPUT = "output";
    static final String ERROR = "error";
    static final String RATIO_X = "ratio_x";
    static final String RATIO_Y = "ratio_y";
    static final String MAX_WIDTH = "max_width";
    static final String MAX_HEIGHT = "max_height";
    static final String TOOLBAR_COLOR = "toolbar_color";
    static final String STATUS_BAR_COLOR = "status_bar_color";
    static final String WIDGET_COLOR = "widget_color";
    static final String CONTROLS_COLOR = "controls_color";

    /**
     * All settings accumulate here; calling a with method again overwrites the earlier values
     * under the same keys.
     */
    private final Bundle args = new Bundle();

    public static ImageCropper of(Uri source, Uri destination) {
        ImageCropper cropper = new ImageCropper();
        // Uri is Parcelable, so both addresses go into the Bundle as they are.
        cropper.args.putParcelable(SOURCE, source);
        cropper.args.putParcelable(OUTPUT, destination);
        return cropper;
    }

    public ImageCropper withAspectRatio(float x, float y) {
        // Stored as given, for example 16 and 9 for a wide crop; nothing here checks for zero.
        args.putFloat(RATIO_X, x);
        args.putFloat(RATIO_Y, y);
        return this;
    }

    public ImageCropper withMaxSize(int width, int height) {
        args.putInt(MAX_WIDTH, width);
        args.putInt(MAX_HEIGHT, height);
        return this;
    }

    public ImageCropper withOptions(Options options) {
        // putAll copies only the colours that were set, and a later call with the same keys
        // replaces them.
        args.putAll(options.colors);
        return this;
    }

    /**
     * The result comes back to the fragment's onActivityResult under requestCode.
     */
    public void start(Context context, Fragment fragment, int requestCode) {
        // Uses android.app.Fragment's startActivityForResult, so a support fragment can't be
        // passed; context only builds the Intent.
        fragment.startActivityForResult(new Intent(context, CropImageActivity.class)
                .putExtra("CROP_IMAGE_EXTRA_BUNDLE", args), requestCode);
    }

    public static Uri getOutput(Intent result) {
        // Reads the destination back from the result Intent; gives null when the extra is absent,
        // and result itself must not be null.
        return result.getParcelableExtra(OUTPUT);
    }

    public static Throwable getError(Intent result) {
        // The cast assumes the error was stored as a Throwable; when the extra is absent, it gives
        // null.
        return (Throwable) result.getSerializableExtra(ERROR);
    }

    /**
     * The crop screen's colours: its bar, the status bar, the bar's title and action, and the
     * area around the picture.
     */
    public static class Options {
        /**
         * Each setter writes one key, so colours never set are simply absent from the Bundle.
         */
        final Bundle colors = new Bundle();

        public void setToolbarColor(int color) {
            colors.putInt(TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            colors.putInt(STATUS_BAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            colors.putInt(WIDGET_COLOR, color);
        }

        public void setActivityControlsColor(int color) {
            colors.putInt(CONTROLS_COLOR, color);
        }
    }

    // ---- Profile editor: an activity asks for the crop ----
    /** The result comes back to the activity's onActivityResult under requestCode. */
    public void start(android.app.Activity activity, int requestCode) {
        // Launches exactly as the fragment form does, except that the activity builds the Intent
        // and receives the result.
        activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
                .putExtra("CROP_IMAGE_EXTRA_BUNDLE", args), requestCode);
    }
}
