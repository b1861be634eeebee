/*
 * Checks that PhotoEditActivity saves an edited copy of an 8x4 grey PNG. The test opens the
 * properties panel, a child fragment tagged "properties" inside the container's fragment, raises
 * brightness and picks the preset at position 1, then saves. The result intent's "path" extra must
 * point at a picture of the same width whose pixels match the expected colour. Native graphics
 * mode is needed so that pixels are actually encoded and decoded.
 */
package com.dalsaza.share.module.photoedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

import com.dalsaza.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditActivityTest {

    @Test
    public void savesThePictureWithThePanelsBrightnessAndPreset() throws Exception {
        // A single flat colour makes every pixel the same, so one sample checks the whole picture.
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "grey.png");
        Bitmap grey = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 120, 140));
        try (FileOutputStream out = new FileOutputStream(source)) {
            grey.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppCompatActivity editor = Robolectric.buildActivity(PhotoEditActivity.class,
                PhotoEditActivity.createIntent(RuntimeEnvironment.getApplication(), source.getPath())).setup().get();
        // The click adds the panel through a fragment transaction, which the idle below commits
        // before it is looked up.
        editor.findViewById(R.id.photo_edit_properties).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment panel = editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentByTag("properties");
        ((SeekBar) panel.getView().findViewById(R.id.seekbar_brightness)).setProgress(150);
        // The filter list is laid out by hand at 1000x100 so that the holder at position 1 exists
        // to be clicked.
        panel.getView().findViewById(R.id.rv_filter_view).measure(0, 0);
        panel.getView().findViewById(R.id.rv_filter_view).layout(0, 0, 1000, 100);
        ((android.support.v7.widget.RecyclerView) panel.getView().findViewById(R.id.rv_filter_view))
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        editor.findViewById(R.id.photo_edit_save).performClick();

        ShadowActivity result = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(result.getResultIntent().getStringExtra("path"));
        // Width 8 shows that the source size is kept.
        assertEquals(8, saved.getWidth());
        // 50 brighter (150, 170, 190), then mono: 0.213 R + 0.715 G + 0.072 B
        int pixel = saved.getPixel(4, 2);
        // 0.213 x 150 + 0.715 x 170 + 0.072 x 190 = 31.95 + 121.55 + 13.68 = 167.18, so the
        // channels sit near 167; the margin of 3 allows for rounding, and equal red and blue show
        // that the picture is grey.
        assertTrue(Math.abs(Color.red(pixel) - 167) <= 3 && Math.abs(Color.blue(pixel) - 167) <= 3);
    }
}
