/*
 * Shows the privacy settings screen and sends a click on its blacklist entry to a UserListFragment
 * hosted through FragmentActivity.
 */
package unnamed;

import android.os.Bundle;
import android.preference.Preference;

import com.dalsaza.share.module.util.FragmentActivity;

public class PrivacySettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {

    @Override
    protected String getFragmentTitle() {
        return ResourceUtil.getString(R.string.privacy_settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_privacy);

        findPreference("blacklist").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key != null) {
            // Keys are routed by name. Returning true marks the blacklist click as handled, while
            // a null or unlisted key falls through to return false.
            switch (key) {
                case "blacklist":
                    startActivity(FragmentActivity.createIntent(getActivity(), UserListFragment.class, null));
                    return true;
            }
        }

        return false;
    }
}
