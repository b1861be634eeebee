/*
 * Shows a screen-sized preview of the image named in the arguments, lets a properties panel adjust
 * brightness, contrast and a preset, and saves a full-size copy with the same adjustments. Each
 * panel callback stores its value and rebuilds one ColorMatrix through createMatrix, which is set
 * as the preview's color filter. save decodes the original file, turns it by its EXIF rotation and
 * draws it through a Paint holding that same matrix into a new ARGB bitmap. It then writes that
 * bitmap as a JPEG to a new temp media file and finishes the activity with the file's path.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaza.share.module.photoedit.PropertiesBSFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Edits the picture at the argument "path" with the properties panel's brightness, contrast and
 * preset, and saves the result as a new JPEG whose path it returns under "path".
 */
public class PhotoEditFragment extends BaseFragment implements PropertiesBSFragment.Properties {
    private String path;
    private ImageView image;
    /** The panel's seek bar values, 0 to 200; 100 leaves the picture as it is. */
    private int brightness = 100;
    private int contrast = 100;
    /**
     * 0 keeps the original colours, any positive value removes the colour, and 2 also adds a warm
     * tint.
     */
    private int preset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_photo_edit, container, false);
        path = getArguments().getString("path");
        image = (ImageView) root.findViewById(R.id.photo_edit_image);
        // The preview is decoded at screen size with the EXIF rotation applied, so it only serves
        // for display; save works from the full file.
        image.setImageBitmap(ImageLoader.decodeThumbnail(path, DeviceUtils.getScreenWidth(),
                DeviceUtils.getScreenHeight(), ImageUtil.getExifRotation(path)));
        root.findViewById(R.id.photo_edit_properties).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PropertiesBSFragment panel = new PropertiesBSFragment();
                panel.setProperties(PhotoEditFragment.this);
                panel.show(getChildFragmentManager(), "properties");
            }
        });
        root.findViewById(R.id.photo_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return root;
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        this.brightness = brightness;
        // The filter is always rebuilt from all three stored values, so the order of the panel's
        // changes does not matter.
        image.setColorFilter(new ColorMatrixColorFilter(createMatrix()));
    }

    @Override
    public void onContrastChanged(int contrast) {
        this.contrast = contrast;
        image.setColorFilter(new ColorMatrixColorFilter(createMatrix()));
    }

    @Override
    public void onPresetSelected(int presetPosition) {
        this.preset = presetPosition;
        image.setColorFilter(new ColorMatrixColorFilter(createMatrix()));
    }

    /**
     * Contrast scales around the middle grey, brightness shifts every colour by up to 100, then the
     * preset (original, mono, sepia) applies.
     */
    ColorMatrix createMatrix() {
        // Worked example: contrast 150 with brightness 100 gives scale 1.5 and shift 128 × (1 −
        // 1.5) = −64. Grey 128 then maps to 1.5 × 128 − 64 = 128 and stays where it is, while
        // other values spread away from it.
        float scale = contrast / 100f;
        // brightness − 100 adds between −100 and +100 to each channel; for example, brightness 150
        // at contrast 100 gives a shift of 50.
        float shift = brightness - 100 + 128 * (1 - scale);
        ColorMatrix matrix = new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0});
        // Starts as the identity, so preset 0 leaves the adjusted colours as they are.
        ColorMatrix presetMatrix = new ColorMatrix();
        if (preset > 0) {
            presetMatrix.setSaturation(0);
        }
        if (preset == 2) {
            ColorMatrix tone = new ColorMatrix();
            // Keeps red in full and scales green to 0.95 and blue to 0.82 of the grey value; for
            // example, grey 200 becomes (200, 190, 164).
            tone.setScale(1f, 0.95f, 0.82f, 1f);
            presetMatrix.postConcat(tone);
        }
        // postConcat applies the preset after the brightness and contrast step, so the grey and
        // the tint work on colours that are already adjusted.
        matrix.postConcat(presetMatrix);
        return matrix;
    }

    private void save() {
        // Bitmap.compress writes pixels only, so the EXIF rotation is built into the pixels here
        // by turning the image before drawing.
        Bitmap source = ImageUtil.rotateBitmap(ImageUtil.getExifRotation(path), BitmapFactory.decodeFile(path));
        // Drawing through the paint is what puts the filter into the pixels; the preview's filter
        // only changes how the image is shown.
        Bitmap edited = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(createMatrix()));
        new Canvas(edited).drawBitmap(source, 0, 0, paint);
        File file = FileUtil.createTempMediaFile(false);
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality 95 out of 100.
            edited.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // If the write fails, the activity stays open and no result is set.
            ToastUtil.showToast(R.string.photo_edit_save_failed);
            return;
        }
        // Returns the new file's path under "path", the same key the input path came in under.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
        getActivity().finish();
    }
}
