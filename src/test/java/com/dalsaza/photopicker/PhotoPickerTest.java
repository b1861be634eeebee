/*
 * Robolectric tests of the photo picker screen, driven through its views. The first fills the
 * media store with three pictures in two buckets. It then checks the album list, the grid counts
 * with the camera cell and filtering by album, and that tapping a picture finishes the screen with
 * it as the "single_photo" result. The second starts from an empty store and taps the camera cell.
 * It checks that the picker asks the camera to write into a media store Uri and, on RESULT_OK,
 * returns the path stored under that Uri.
 */
package com.dalsaza.photopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaza.photopicker.activity.PhotoPickerActivity;
import com.dalsaza.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AlbumItem;
import unnamed.MediaItem;
import unnamed.PhotoOptions;
import unnamed.PhotoOptionsImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    @Test
    public void listsTheMediaStoreByAlbumAndReturnsTheTappedPicture() {
        ContentResolver store = RuntimeEnvironment.getApplication().getContentResolver();
        // Buckets "1" and "2" hold two pictures and one picture: a.jpg and c.jpg share the camera
        // bucket.
        store.insert(Media.EXTERNAL_CONTENT_URI, picture("a.jpg", "1", "DCIM/Camera/"));
        store.insert(Media.EXTERNAL_CONTENT_URI, picture("b.jpg", "2", "Pictures/Screenshots/"));
        store.insert(Media.EXTERNAL_CONTENT_URI, picture("c.jpg", "1", "DCIM/Camera/"));
        Activity picker = openPicker();

        ListView albums = (ListView) picker.findViewById(R.id.photo_album_list);
        GridView photos = (GridView) picker.findViewById(R.id.photo_grid);
        // Three albums from two buckets: the extra entry also appears with an empty store, as the
        // second test shows.
        assertEquals(3, albums.getAdapter().getCount());
        // The album button's label is checked against the text it shows before any album is
        // picked.
        assertEquals("全部图片", ((TextView) picker.findViewById(R.id.photo_album_button)).getText().toString());
        // Four cells for three pictures: the extra one is the camera cell that setShowCamera(true)
        // turns on, at position 0.
        assertEquals(4, photos.getAdapter().getCount());
        // The order of buckets in the list is not fixed, so the camera bucket is found by id at
        // position 1, or else taken to be at 2.
        int camera = "1".equals(((AlbumItem) albums.getAdapter().getItem(1)).getId()) ? 1 : 2;
        // A null view is enough, because the click listener uses the position and id passed here.
        albums.performItemClick(null, camera, camera);
        // The two camera pictures plus the camera cell.
        assertEquals(3, photos.getAdapter().getCount());
        // Position 2 is the second picture because position 0 is the camera cell; its path is kept
        // to compare with the result.
        String tapped = ((MediaItem) photos.getAdapter().getItem(2)).getPath();
        assertTrue(tapped.contains("/DCIM/Camera/"));
        photos.performItemClick(null, 2, 2);

        ShadowActivity result = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(tapped, ((MediaItem) result.getResultIntent().getSerializableExtra("single_photo")).getPath());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void withNoPicturesTheCameraCellReturnsThePhotoTakenIntoTheMediaStore() {
        Activity picker = openPicker();
        picker.findViewById(R.id.photo_album_button).performClick();
        // Runs the work posted to the main looper so the album list has laid out its rows before
        // getChildCount.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildCount counts laid-out rows, unlike the adapter count used in the first test;
        // with an empty store only one album row exists.
        assertEquals(1, ((ListView) picker.findViewById(R.id.photo_album_list)).getChildCount());
        ((GridView) picker.findViewById(R.id.photo_grid)).performItemClick(null, 0, 0);
        // The grid tap just above hit position 0, the camera cell, which starts a capture with an
        // output Uri in EXTRA_OUTPUT.
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The null data intent is like a camera app that writes only to the output Uri, so the
        // picker has to take the photo from there.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);

        // The row behind the output Uri gives the file path the result must carry, so that Uri
        // must point at a row in the media store.
        Cursor row = picker.getContentResolver().query(output, new String[]{Media.DATA}, null, null, null);
        row.moveToFirst();
        assertEquals(row.getString(0), ((MediaItem) shadowOf(picker).getResultIntent().getSerializableExtra("single_photo")).getPath());
    }

    private static Activity openPicker() {
        PhotoOptions options = new PhotoOptionsImpl();
        options.setShowCamera(true);
        options.setThemeStyle(PhotoOptions.STYLE_DARK);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra("pickPhotoPrimitive", true).putExtra("custom_theme", options);
        // setup() runs create, start and resume, so the views exist when the tests look them up.
        return Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
    }

    /**
     * The path argument becomes the display name, and the directory goes into RELATIVE_PATH, which
     * the first test expects to see again in the item's path.
     */
    private static ContentValues picture(String path, String bucketId, String directory) {
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, path);
        values.put(Media.RELATIVE_PATH, directory);
        values.put(Media.MIME_TYPE, "image/jpeg");
        // Robolectric's media store does not derive the bucket from the directory
        values.put(Media.BUCKET_ID, bucketId);
        return values;
    }
}
