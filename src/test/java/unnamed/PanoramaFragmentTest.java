/*
 * Robolectric tests that open PanoramaFragment inside FragmentActivity with a file path and check
 * either the bitmap given to the panorama view or the error toast. The open helper builds and sets
 * up the activity, then polls the main looper, because the result is not yet there right after
 * setup. Polling stops when a toast appears or when the first child of R.id.panoView has a
 * drawable; the image helper reads that child. Native graphics mode lets real PNG encoding and
 * decoding run.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.util.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaFragmentTest {

    private static Activity open(String path) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class, FragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), PanoramaFragment.class, PanoramaFragment.newArguments(path))).setup().get();
        // Polls at most 100 times with 20 ms sleeps, about two seconds, and stops early on a toast
        // or a drawable. It never fails by itself, so a timeout shows up as the caller's assertion
        // failing.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null && image(activity).getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static ImageView image(Activity activity) {
        // Assumes the panorama container's first child is an ImageView; any other child type makes
        // the cast throw ClassCastException.
        return (ImageView) ((ViewGroup) activity.findViewById(R.id.panoView)).getChildAt(0);
    }

    @Test
    public void thePanoramaViewGetsTheImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pano.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 32 PNG. The width 64 is what the assertion checks, so the loaded
            // bitmap must keep its full width.
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(64, ((BitmapDrawable) image(open(file.getPath())).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aFileThatCannotBeReadSaysSo() throws Exception {
        // No file exists at this path, so loading must fail and the fragment is expected to show
        // the read_bitmap_error string as a toast.
        open("/nonexistent.jpg");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.read_bitmap_error), ShadowToast.getTextOfLatestToast());
    }
}
