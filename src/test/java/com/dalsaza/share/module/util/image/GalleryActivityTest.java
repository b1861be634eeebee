/*
 * Checks the gallery end to end against the stub server. The pictures of status 5020 are fetched,
 * and the gallery opens at index 1. The test waits for volley to deliver a bitmap, then picks save
 * from the menu. That starts ImageSaveService, which the test runs itself because Robolectric
 * records a started service without running it. The save must write a non-empty file named after
 * the picture URL's last segment and post one success notification.
 */
package com.dalsaza.share.module.util.image;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dalsaza.share.service.ImageSaveService;

import com.dalsaza.share.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiSigner;
import unnamed.AppSettings;
import unnamed.ImageLink;
import unnamed.R;
import unnamed.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A status' pictures open in the gallery at the tapped one, and saving it writes the file. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    @Rule
    public final StubServerRule signedIn = new StubServerRule(true);

    @Test
    public void opensAtTheTappedPictureAndSavesIt() throws Exception {
        Map<String, String> params = new HashMap<>();
        ApiSigner.sign(params);
        params.put("id", "5020");
        Status status = Status.fromData(ApiClient.getMainApi().getStatus(params).blockingGet());
        // Copied into an ArrayList because GalleryActivity.start takes that type for its list of
        // pictures.
        ArrayList<ImageLink> pictures = new ArrayList<>(status.getImageUrlList());
        assertEquals(3, pictures.size());

        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity timeline = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GalleryActivity.start(timeline, pictures, 1);
        Intent started = shadowOf(timeline).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.image_pager);
        // The index passed to start selects the pager page.
        assertEquals(1, pager.getCurrentItem());
        String shown = pictures.get(1).getUrl();
        // the picture shows: volley fetches it from the image host's path on the configured server
        ImageView page = (ImageView) pager.getChildAt(0);
        for (int i = 0; i < 500 && page.getDrawable() == null; i++) {
            // idleFor also advances the main looper's clock, so delayed work can run too, not only
            // what is already queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNotNull(((BitmapDrawable) page.getDrawable()).getBitmap());

        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_image));
        Intent save = shadowOf(gallery).getNextStartedService();
        // startCommand(0, 1) runs the service's start with no flags and start id 1.
        ServiceController<ImageSaveService> service = Robolectric.buildService(ImageSaveService.class, save).create().startCommand(0, 1);
        // The file is expected in the app's image directory, named by the text after the URL's
        // last slash, for example "c.jpg" from ".../path/c.jpg".
        File saved = new File(AppSettings.getImageDir(), shown.substring(shown.lastIndexOf('/') + 1));
        NotificationManager notifications = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Polls until the service stops itself, which happens after the download and write, before
        // checking the file.
        for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(saved.length() > 0);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(app.getString(R.string.image_save_success),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }
}
