/*
 * Checks that ThemeSettingsFragment writes its preferences through to AppSettings and updates its
 * dependent rows. It also checks that a cropped picture returned through onActivityResult becomes
 * the drawer cover. The first test reuses SettingsScreensTest.open. The second builds the activity
 * itself to keep the controller, so it can read the result code, and idles the main looper until
 * the cover type changes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.SwitchPreference;

import com.dalsaza.share.module.setting.SettingChildActivity;
import com.dalsaza.share.module.util.SystemFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {

    @Test
    public void themeSettingsAreReadBack() {
        // Seeded before the screen opens, so the font_size change at the end can be checked to
        // remove this key.
        PrefUtil.getAppSettings().edit().putString("status_primary_font_size", "3").commit();
        ThemeSettingsFragment theme = (ThemeSettingsFragment) SettingsScreensTest.open(ThemeSettingsFragment.class);
        assertEquals("默认封面", theme.findPreference("drawer_cover_type").getSummary());

        ((ListPreference) theme.findPreference("navigation_position")).setValue("3");
        assertEquals(3, AppSettings.getNavigationPosition());
        // Navigation position 3 must disable hiding the navigation on scroll while the toolbar-fix
        // option stays enabled.
        assertFalse(theme.findPreference("navigation_hide_on_scroll").isEnabled());
        assertTrue(theme.findPreference("toolbar_fix_on_scroll").isEnabled());

        ((SwitchPreference) theme.findPreference("show_status_options")).setChecked(false);
        assertFalse(theme.findPreference("show_status_collect_btn").isEnabled());

        ((ListPreference) theme.findPreference("font_size")).setValue("3");
        // Choosing a font size is expected to remove the status_primary_font_size key seeded at
        // the start.
        assertFalse(PrefUtil.getAppSettings().contains("status_primary_font_size"));
    }

    @Test
    public void croppedPictureBecomesTheDrawerCover() throws Exception {
        ActivityController<SettingChildActivity> controller = Robolectric.buildActivity(SettingChildActivity.class,
                SystemFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ThemeSettingsFragment.class, null,
                        SettingChildActivity.class)).setup();
        ThemeSettingsFragment theme = (ThemeSettingsFragment) controller.get().getFragmentManager()
                .findFragmentById(com.dalsaza.share.R.id.appbar);
        // Three arbitrary bytes stand in for the crop output. The length check of 3 below expects
        // the cover file to receive exactly that many bytes.
        File cropped = FileUtil.createTempMediaFile(false);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[]{1, 2, 3});
        }
        // coverType is set directly and request code 2 is passed; 2 is also the drawer cover type
        // the test waits for.
        theme.coverType = 2;
        theme.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("output", Uri.fromFile(cropped)));
        // Polls up to 500 times at 10 ms until the cover type becomes 2; the assertions afterwards
        // catch a timeout.
        for (int i = 0; i < 500 && AppSettings.getDrawerCoverType() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, AppSettings.getDrawerCoverType());
        assertEquals(3, CoverPresenter.getCoverFile().length());
        // The settings activity is expected to set RESULT_OK once the cover has changed.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }
}
