/*
 * Creating the persistent service makes it go to the foreground with a notification on channel
 * "4", titled "Share 正在运行". Tapping that notification opens the settings screen for the
 * notification bar. Turning on its "persistent_notification" switch starts the service again, so
 * the two pieces form a round trip through the settings screen.
 */
package com.dalsaza.share.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.SwitchPreference;

import com.dalsaza.share.R;
import com.dalsaza.share.module.setting.SettingChildActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BasePreferenceFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharePersistentServiceTest {

    @Test
    public void postsItsNotificationWhichOpensItsSettings() {
        SharePersistentService service = Robolectric.buildService(SharePersistentService.class).create().get();
        // The notification is read from the foreground record, which the service sets during
        // create.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getNotificationChannel("4"));
        assertEquals("Share 正在运行", shadowOf(notification).getContentTitle());
        // Stops the service before the settings are opened, so the later start comes from the
        // switch and not from this instance.
        service.onDestroy();

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        SettingChildActivity settings = Robolectric.buildActivity(SettingChildActivity.class, tap).setup().get();
        // The preference fragment is looked up under the appbar id, where the settings screen
        // places it.
        BasePreferenceFragment screen = (BasePreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.appbar);
        assertEquals("通知栏", settings.getToolBar().getTitle().toString());
        ((SwitchPreference) screen.findPreference("persistent_notification")).setChecked(true);
        assertEquals(SharePersistentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
