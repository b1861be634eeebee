/*
 * Drives the reminder settings screen. It enables the notify-type, vibration and light entries
 * only while reminders are on. It also writes readable summaries for the chosen remind types and
 * for the ringtone. Values are read from AppSettings at creation and read again when one of the
 * handled preference keys changes.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.dalsaza.share.module.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RemindSettingsFragment extends BasePreferenceFragment {

    private Preference remindTypePref;
    private Preference ringtonePref;
    /**
     * The entries switched on and off together by setRemindEnabled; they are filled in onCreate
     * before the first call.
     */
    private List<Preference> remindPrefs = new ArrayList<>();

    @Override
    public String getFragmentTitle() {
        return BaseApplication.getInstance().getString(R.string.remind_settings);
    }

    @Override
    protected boolean isListeningPrefs() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_remind);

        remindPrefs.add(findPreference("remind_notify_type"));
        remindPrefs.add(findPreference("remind_by_vibration"));
        remindPrefs.add(findPreference("remind_by_lights"));
        setRemindEnabled(AppSettings.isRemindEnabled());

        // remind_notify_type is looked up twice: once into remindPrefs for enabling, and once here
        // for its summary.
        remindTypePref = findPreference("remind_notify_type");
        updateRemindTypeSummary();

        ringtonePref = findPreference("remind_by_ringtone");
        updateRingtoneSummary();
    }

    private void updateRingtoneSummary() {
        String ringtoneUri = AppSettings.getRingtoneUri();
        // An empty URI shows the default ringtone label; one that no longer resolves (the
        // ringtone was deleted) shows it as not set.
        if (TextUtils.isEmpty(ringtoneUri)) {
            ringtonePref.setSummary(getString(R.string.default_ringtone));
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(ringtoneUri));
            ringtonePref.setSummary(ringtone != null ? ringtone.getTitle(getActivity()) : getString(R.string.not_set));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // notify_open toggles the whole group, the other two keys refresh one summary each, and
        // any other key is ignored.
        switch (key) {
            case "notify_open":
                setRemindEnabled(AppSettings.isRemindEnabled());
                break;
            case "remind_notify_type":
                updateRemindTypeSummary();
                break;
            case "remind_by_ringtone":
                updateRingtoneSummary();
                break;
            default:
                break;
        }
    }

    private void setRemindEnabled(boolean enable) {
        for (Preference preference : remindPrefs) {
            preference.setEnabled(enable);
        }
    }

    private void updateRemindTypeSummary() {
        Set<String> remindTypes = AppSettings.getRemindTypes();
        // Each stored value is a 1-based index into the remind_types labels, visited in the order
        // of remind_type_values. For example, stored {"1","3"} gives entries[0] + ", " +
        // entries[2] + ", ", and the trailing ", " is then cut off.
        if (!DataUtils.isCollectionEmpty(remindTypes)) {
            String summary = "";
            String[] entries = getResources().getStringArray(R.array.remind_types);
            for (String value : getResources().getStringArray(R.array.remind_type_values)) {
                if (remindTypes.contains(value)) {
                    int entry = Integer.parseInt(value);
                    summary += entries[entry - 1] + ", ";
                }
            }
            // If no stored value matches a known value, the summary stays empty and the previous
            // summary is left unchanged.
            if (!TextUtils.isEmpty(summary) && summary.length() > 2) {
                remindTypePref.setSummary(summary.substring(0, summary.length() - 2));
            }
        } else {
            remindTypePref.setSummary(getString(R.string.not_set));
        }
    }
}
