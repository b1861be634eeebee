/*
 * A settings screen that fills its preferences from the notification XML and opts into preference
 * listening. Whenever the "persistent_notification" key changes, it starts or stops
 * SharePersistentService to match the new value.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.dalsaza.share.service.SharePersistentService;

/**
 * Settings of the persistent notification, which opens this screen: switching it off stops the
 * service that posts it, switching it on starts it.
 */
public class NotificationSettingFragment extends BasePreferenceFragment {

    @Override
    protected String getFragmentTitle() {
        return ResourceUtil.getString(R.string.notification_settings);
    }

    @Override
    protected boolean isListeningPrefs() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_notification);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("persistent_notification".equals(key)) {
            // Reads the value that was just written. The false default applies only if the key was
            // removed, and in that case the service is stopped.
            if (sharedPreferences.getBoolean(key, false)) {
                SharePersistentService.start();
            } else {
                SharePersistentService.stop();
            }
        }
    }
}
