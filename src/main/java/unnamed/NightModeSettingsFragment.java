/*
 * Builds the night-mode settings screen, with one duration entry whose summary shows the night
 * start and end times and which is enabled only while automatic night mode is on. Clicking the
 * entry opens a range dialog that is created once and reused. The chosen times are stored as
 * minutes after midnight through NightModeHelper. The summary is then refreshed and the toggle
 * time reset.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.dalsaza.share.module.base.BaseApplication;

import java.util.Calendar;

public class NightModeSettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {

    Preference durationPref;
    DateRangeDialog nightModeDialog;

    @Override
    protected boolean isListeningPrefs() {
        return true;
    }

    @Override
    public String getFragmentTitle() {
        return BaseApplication.getInstance().getString(R.string.night_mode_settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_night_mode);

        durationPref = findPreference("auto_night_mode_duration");
        durationPref.setOnPreferenceClickListener(this);

        // The enabled state is set once here; afterwards only onSharedPreferenceChanged keeps it
        // in step with the auto switch.
        durationPref.setEnabled(AppSettings.isAutoNightModeEnabled());

        updateDurationSummary();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == durationPref) {
            showTimePicker();
        }

        // Returning false leaves the click unconsumed, even for the duration entry.
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The screen writes AppSettings' own store, so the new value is read back at once.
        if ("auto_night_mode".equals(key)) {
            durationPref.setEnabled(AppSettings.isAutoNightModeEnabled());
        }
    }

    private void updateDurationSummary() {
        durationPref.setSummary(ResourceUtil.getFormattedString(R.string.night_mode_duration_format, NightModeHelper.getNightStartText(), NightModeHelper.getNightEndText()));
    }

    private void showTimePicker() {
        // The first click builds the dialog and its listener. Later clicks only reset its range to
        // the stored times, so it reopens on what was saved rather than on the last values shown.
        if (nightModeDialog == null) {
            nightModeDialog = new DateRangeDialog(getActivity(), NightModeHelper.getNightStartMillis(), NightModeHelper.getNightEndMillis());
            nightModeDialog.setOnDateRangeSetListener((startDateRange, endDateRange) -> {
                int startDateRangeHour = startDateRange.get(Calendar.HOUR_OF_DAY);
                int startDateRangeMinute = startDateRange.get(Calendar.MINUTE);
                int endDateRangeHour = endDateRange.get(Calendar.HOUR_OF_DAY);
                int endDateRangeMinute = endDateRange.get(Calendar.MINUTE);

                // Stored as minutes after midnight: 22:30 becomes 22*60+30 = 1350, and 06:15
                // becomes 375.
                NightModeHelper.setNightStartMinutes(startDateRangeHour * 60 + startDateRangeMinute);
                NightModeHelper.setNightEndMinutes(endDateRangeHour * 60 + endDateRangeMinute);

                updateDurationSummary();
                NightModeHelper.resetToggleTime();
            });
            nightModeDialog.show();
        } else {
            nightModeDialog.setRange(NightModeHelper.getNightStartMillis(), NightModeHelper.getNightEndMillis());
            nightModeDialog.show();
        }
    }
}
