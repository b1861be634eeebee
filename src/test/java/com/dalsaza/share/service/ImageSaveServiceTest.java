/*
 * Calls ImageSaveService.markFailed directly on a created service to check how failures are
 * reported. An error with code 3004 while subscribed ends the subscription, so WAUtils.isAd
 * reports false, and the fixed message is toasted. Other failures post a notification per task
 * whose action retries that task's own picture.
 */
package com.dalsaza.share.service;

import android.app.NotificationManager;
import android.content.Context;

import com.dalsaza.share.module.other.WAUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings;
import unnamed.ImageSaveTask;
import unnamed.WeiboException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A save the purchase server refuses (the activation code used too often) ends Pro and says so. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaveServiceTest {
    @Test
    public void aPayErrorEndsProAndShowsTheFixedMessage() {
        // The subscription must be on beforehand so the test shows the error switching it off.
        AppSettings.setSubscribed(true);
        WeiboException refused = new WeiboException();
        refused.setErrorCode("3004");
        ImageSaveService service = Robolectric.buildService(ImageSaveService.class).create().get();
        service.markFailed(new ImageSaveTask("https://images.example/a.jpg", 7), refused);
        assertFalse(WAUtils.isAd());
        // The toast shows the fixed text for this code, not the exception's own message, which is
        // empty here.
        assertEquals("图片保存失败: 授权已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFailedSaveRetriesItsOwnPicture() {
        ImageSaveService service = Robolectric.buildService(ImageSaveService.class).create().get();
        // The two tasks carry 1 and 2, and the retry notification for a.jpg is read under id 1. So
        // each failure keeps its own notification, and the second does not replace the first.
        service.markFailed(new ImageSaveTask("https://images.example/a.jpg", 1), new IllegalStateException());
        service.markFailed(new ImageSaveTask("https://images.example/b.jpg", 2), new IllegalStateException());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The action's PendingIntent saved intent carries the task back as the parcelable extra
        // "imageSave", which is what a retry restarts with.
        ImageSaveTask retried = shadowOf(shadowOf(manager).getNotification(1).actions[0].actionIntent)
                .getSavedIntent().getParcelableExtra("imageSave");
        assertEquals("https://images.example/a.jpg", retried.getUrl());
    }
}
