/*
 * Starts ImageCropper from a settings screen's host fragment, builds CropImageActivity from the
 * intent that start queued, and reads that activity's result. With a 400×300 PNG, a 2:1 ratio and
 * a 100×50 maximum, confirming the crop must write a 100×50 picture to the output path. A source
 * path with no file must end with RESULT_ERROR and an error in the result intent. Native graphics
 * mode makes bitmaps really encode and decode.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceFragment;

import com.dalsaza.share.R;
import com.dalsaza.share.module.photoedit.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropperTest {

    /**
     * The crop activity is not launched on its own: its intent is taken from the host's next
     * started activity and then run through setup by hand.
     */
    private Activity crop(File source, File output) {
        PreferenceFragment host = SettingsScreensTest.open(SoundSettingsFragment.class);
        // Request code 2 and the fragment are passed to start, but the test inspects only the crop
        // activity's own result, not what the host would receive.
        ImageCropper.of(Uri.fromFile(source), Uri.fromFile(output)).withAspectRatio(2f, 1f).withMaxSize(100, 50)
                .withOptions(new ImageCropper.Options()).start(host.getActivity(), host, 2);
        return Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(host.getActivity()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void cropsTheCentreInTheRatioWithinTheLargestSize() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        // The source is written into the app's cache directory, so the file Uri points at a real
        // PNG.
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = crop(source, new File(source.getParent(), "output.jpg"));
        activity.findViewById(R.id.crop_done).performClick();
        ShadowActivity cropper = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, cropper.getResultCode());
        Bitmap cropped;
        // The path comes from the result intent through getOutput, so the test reads the output
        // the cropper reports.
        try (FileInputStream in = new FileInputStream(ImageCropper.getOutput(cropper.getResultIntent()).getPath())) {
            cropped = BitmapFactory.decodeStream(in);
        }
        // From 400×300, the largest centred 2:1 area is 400×200, which the 100×50 limit scales
        // down to exactly 100×50.
        assertEquals(100, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
    }

    @Test
    public void aSourceThatIsNoPictureGivesTheError() {
        // Neither path exists, so there is no picture to decode.
        ShadowActivity cropper = shadowOf(crop(new File("/nonexistent.png"), new File("/nonexistent.jpg")));
        assertEquals(ImageCropper.RESULT_ERROR, cropper.getResultCode());
        assertNotNull(ImageCropper.getError(cropper.getResultIntent()));
    }
}
