/*
 * Checks three settings paths, each read through a screen newly opened with
 * SettingsScreensTest.open. First, the auto-night range dialog, whose time picker result must be
 * stored in AppSettings and shown as the preference summary. Second, switching auto night mode on
 * while the current time falls inside the night window, which must make the next screen report
 * night mode and ThemeManager's background colour. Third, a stored theme name, which must colour
 * the next toolbar's title.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NightModeAndThemeTest {

    @Test
    public void nightRangeSetThroughTheDialogIsStored() {
        NightModeSettingsFragment night = (NightModeSettingsFragment) SettingsScreensTest.open(NightModeSettingsFragment.class);
        // Calls the click handler directly with the range preference, which shows an AlertDialog;
        // clicking its date field puts a TimePickerDialog into the current BaseActivity's
        // fragments.
        night.onPreferenceClick(night.findPreference("auto_night_mode_duration"));
        AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
        range.findViewById(R.id.date_time_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) BaseActivity.getCurrent().getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        ((RadialPickerLayout) picker.getView().findViewById(R.id.time_picker)).setTime(23, 15);
        picker.getView().findViewById(R.id.done_button).performClick();
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The start is stored as minutes after midnight, 23 × 60 + 15 = 1395; the summary pairs it
        // with an end of 06:00 that this test never set.
        assertEquals(23 * 60 + 15, AppSettings.get("auto_night_mode_duration_start", 0));
        assertEquals("23:15 - 06:00", night.findPreference("auto_night_mode_duration").getSummary());
    }

    @Test
    public void autoNightModeOnGivesTheNextScreenNightColours() {
        NightModeHelper.resetToggleTime();
        // now is minutes since midnight, and the window runs from an hour before it to an hour
        // after it, both taken mod 1440 so that it can wrap past midnight. For example, at 00:30
        // (30) the start is 1410 and the end is 90.
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        NightModeHelper.setNightStartMinutes((now + 1440 - 60) % 1440);
        NightModeHelper.setNightEndMinutes((now + 60) % 1440);
        PreferenceFragment night = SettingsScreensTest.open(NightModeSettingsFragment.class);
        ((SwitchPreference) night.findPreference("auto_night_mode")).setChecked(true);
        // Opening another screen creates a new activity, and the night mode and background colour
        // are checked there.
        SettingsScreensTest.open(SoundSettingsFragment.class);
        assertTrue(AppSettings.isNightMode());
        assertEquals(0xFF121212, ThemeManager.getInstance().getBackgroundColor());
    }

    @Test
    public void themeColourShowsOnTheNextToolbar() {
        // The theme is stored before the screen opens; the title is then found in the toolbar by
        // its text, and its colour is compared.
        AppSettings.put("theme", "blue");
        View toolbar = SettingsScreensTest.open(SoundSettingsFragment.class).getActivity().findViewById(R.id.toolbar);
        ArrayList<View> titles = new ArrayList<>();
        toolbar.findViewsWithText(titles, "声音与振动", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0xFF1E88E5, ((TextView) titles.get(0)).getCurrentTextColor());
    }
}
