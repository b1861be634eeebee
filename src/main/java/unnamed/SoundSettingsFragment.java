/*
 * Runs the sound settings screen. The ringtone-type entry is enabled only while sound is not off,
 * and the vibration-feedback and reminder-vibration entries only while vibration is on. The
 * ringtone-type summary lists the chosen types. States come from AppSettings at creation and from
 * the changed SharedPreferences on updates.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.dalsaza.share.module.base.BaseApplication;

import java.util.Set;

public class SoundSettingsFragment extends BasePreferenceFragment {

    Preference soundOffPref;
    Preference ringtoneTypePref;
    Preference vibrationFeedbackPref;
    Preference remindVibrationPref;

    @Override
    public String getFragmentTitle() {
        return BaseApplication.getInstance().getString(R.string.sound_settings);
    }

    @Override
    protected boolean isListeningPrefs() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_sound);

        soundOffPref = findPreference("sound_off");
        ringtoneTypePref = findPreference("ringtone_type");
        vibrationFeedbackPref = findPreference("vibration_feedback");
        // remind_by_vibration is also on the reminder screen; here it follows the vibration
        // switch.
        remindVibrationPref = findPreference("remind_by_vibration");

        setRingtoneEnabled(!AppSettings.isSoundOff());
        updateRingtoneTypeSummary();

        setVibrationEnabled(AppSettings.isVibrationOn());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (key.equals("sound_off")) {
            // The defaults keep entries enabled when a key is absent: sound_off defaults to false,
            // which enables the ringtone entry, and vibration_on defaults to true.
            setRingtoneEnabled(!sharedPreferences.getBoolean(key, false));
        } else if (key.equals("vibration_on")) {
            setVibrationEnabled(sharedPreferences.getBoolean(key, true));
        } else if (key.equals("ringtone_type")) {
            updateRingtoneTypeSummary();
        }
    }

    private void setRingtoneEnabled(boolean enable) {
        ringtoneTypePref.setEnabled(enable);
    }

    private void setVibrationEnabled(boolean enable) {
        vibrationFeedbackPref.setEnabled(enable);
        remindVibrationPref.setEnabled(enable);
    }

    private void updateRingtoneTypeSummary() {
        Set<String> ringtoneTypes = AppSettings.getRingtoneTypes();
        // Each stored value is a 1-based index into ringtone_types, so stored {"2"} yields
        // entries[1]. The trailing ", " is trimmed, and if nothing matches, the old summary stays.
        if (!DataUtils.isCollectionEmpty(ringtoneTypes)) {
            String summary = "";
            String[] entries = getResources().getStringArray(R.array.ringtone_types);
            for (String value : getResources().getStringArray(R.array.ringtone_type_values)) {
                if (ringtoneTypes.contains(value)) {
                    int entry = Integer.parseInt(value);
                    summary += entries[entry - 1] + ", ";
                }
            }
            if (!TextUtils.isEmpty(summary) && summary.length() > 2) {
                ringtoneTypePref.setSummary(summary.substring(0, summary.length() - 2));
            }
        } else {
            ringtoneTypePref.setSummary(getString(R.string.not_set));
        }
    }
}
