/*
 * Opens a settings fragment in SettingChildActivity the way the app does and checks that the
 * toolbar shows the fragment's title. The reminder test then changes preferences and reads the
 * results back through AppSettings, the enabled state of dependent rows and preference summaries.
 * The open helper is reused by ThemeSettingsTest and UserListsTest.
 */
package unnamed;

import android.app.Fragment;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.dalsaza.share.R;
import com.dalsaza.share.module.setting.SettingChildActivity;
import com.dalsaza.share.module.util.SystemFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    static PreferenceFragment open(Class<? extends Fragment> screen) {
        SettingChildActivity activity = Robolectric.buildActivity(SettingChildActivity.class, SystemFragmentActivity
                .createIntent(RuntimeEnvironment.getApplication(), screen, null, SettingChildActivity.class)).setup().get();
        // The fragment sits in the R.id.appbar container; this check fails unless the activity
        // shows BasePreferenceFragment.getTitle in its toolbar.
        assertEquals(((BasePreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.appbar)).getTitle(),
                activity.getToolBar().getTitle().toString());
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.appbar);
    }

    @Test
    public void remindSwitchAndRingtoneAreReadBack() {
        PreferenceFragment remind = open(RemindSettingsFragment.class);
        ((SwitchPreference) remind.findPreference("notify_open")).setChecked(false);
        // Unchecking notify_open must turn off AppSettings.isRemindEnabled and also disable the
        // dependent lights row.
        assertFalse(AppSettings.isRemindEnabled());
        assertFalse(remind.findPreference("remind_by_lights").isEnabled());
        // the ringtone row was never looked up, so a changed ringtone threw
        PrefUtil.getAppSettings().edit().putString("remind_by_ringtone", "").commit();
        // With an empty ringtone value written directly to the app settings, the row's summary is
        // expected to read the default-ringtone text.
        assertEquals("默认铃声", remind.findPreference("remind_by_ringtone").getSummary());
    }
}
