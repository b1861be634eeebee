/*
 * Builds the whole crop in onCreateView. Colours come from the arguments, the source picture is
 * decoded and cut at once on the main thread, and the result is held in cropped until the done
 * action compresses it. A failed decode or a failed write ends the activity with
 * ImageCropper.RESULT_ERROR and the exception. A successful write ends it with RESULT_OK and the
 * output Uri.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen of ImageCropper, whose arguments it reads: it shows the centre of the picture in
 * the asked ratio, scaled down to the largest size, and its action writes that as a JPEG to the
 * output file and returns it; a failure returns ImageCropper.RESULT_ERROR with the error.
 */
public class CropImageFragment extends BaseFragment {
    /**
     * Set by crop in onCreateView and read only by the done action.
     */
    private Bitmap cropped;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        View root = inflater.inflate(R.layout.fragment_crop_image, container, false);
        root.findViewById(R.id.crop_bar).setBackgroundColor(args.getInt(ImageCropper.TOOLBAR_COLOR));
        getActivity().getWindow().setStatusBarColor(args.getInt(ImageCropper.STATUS_BAR_COLOR));
        ((TextView) root.findViewById(R.id.crop_title)).setTextColor(args.getInt(ImageCropper.WIDGET_COLOR));
        TextView done = (TextView) root.findViewById(R.id.crop_done);
        done.setTextColor(args.getInt(ImageCropper.WIDGET_COLOR));
        ImageView image = (ImageView) root.findViewById(R.id.crop_image);
        image.setBackgroundColor(args.getInt(ImageCropper.CONTROLS_COLOR));
        try {
            cropped = crop(args);
            image.setImageBitmap(cropped);
        } catch (IOException e) {
            finish(ImageCropper.RESULT_ERROR, new Intent().putExtra(ImageCropper.ERROR, e));
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri output = args.getParcelable(ImageCropper.OUTPUT);
                // The output Uri's path is opened as a file, so OUTPUT must be a file Uri.
                try (OutputStream out = new FileOutputStream(output.getPath())) {
                    // The JPEG, at quality 90, overwrites whatever the output file held.
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    finish(Activity.RESULT_OK, new Intent().putExtra(ImageCropper.OUTPUT, output));
                } catch (IOException e) {
                    finish(ImageCropper.RESULT_ERROR, new Intent().putExtra(ImageCropper.ERROR, e));
                }
            }
        });
        return root;
    }

    private Bitmap crop(Bundle args) throws IOException {
        Uri source = args.getParcelable(ImageCropper.SOURCE);
        Bitmap picture;
        try (InputStream in = getActivity().getContentResolver().openInputStream(source)) {
            picture = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null for data it cannot decode. That null is turned into an
        // IOException, so onCreateView reports it like a read failure.
        if (picture == null) {
            throw new IOException("Not a picture: " + source);
        }
        float ratio = args.getFloat(ImageCropper.RATIO_X) / args.getFloat(ImageCropper.RATIO_Y);
        // Example: a 1000 by 600 picture with ratio 16:9 gives width min(1000, 1067) = 1000 and
        // height min(600, 563) = 563, cut from offset (0, 18).
        int width = Math.min(picture.getWidth(), Math.round(picture.getHeight() * ratio));
        int height = Math.min(picture.getHeight(), Math.round(width / ratio));
        Bitmap centre = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
        // With a maximum of 800 by 800, the scale is min(1, 0.8, 1.42) = 0.8, giving 800 by 450.
        // Capping the scale at 1 means a small crop is never enlarged.
        float scale = Math.min(1f, Math.min(args.getInt(ImageCropper.MAX_WIDTH) / (float) width,
                args.getInt(ImageCropper.MAX_HEIGHT) / (float) height));
        return scale < 1f ? Bitmap.createScaledBitmap(centre, Math.round(width * scale), Math.round(height * scale), true) : centre;
    }

    private void finish(int resultCode, Intent result) {
        // setResult comes before finish so that the result is delivered to the caller.
        getActivity().setResult(resultCode, result);
        getActivity().finish();
    }
}
