/*
 * Settings screens built on this class store their preferences under one named preferences file
 * and give their title to the host activity's toolbar. While resumed they can listen for
 * preference changes, registering in onResume and unregistering in onPause.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.dalsaza.share.module.util.SystemFragmentActivity;

/**
 * Base of the settings screens. Their preferences are kept in AppSettings' store, so every key a
 * screen writes is the one AppSettings reads. The title is the host's toolbar title.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, SystemFragmentActivity.TitleProvider {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before any subclass inflates its preferences after super.onCreate, so those
        // preferences bind to this named file rather than to the default one.
        getPreferenceManager().setSharedPreferencesName("app_setting");
    }

    /**
     * True to get onSharedPreferenceChanged while the screen is resumed.
     */
    protected boolean isListeningPrefs() {
        return false;
    }

    protected abstract String getFragmentTitle();

    @Override
    public void onResume() {
        super.onResume();
        // isListeningPrefs must return the same value in onResume and onPause. Otherwise a
        // listener is left registered, or one that was never registered is removed.
        if (isListeningPrefs()) {
            PrefUtil.getAppSettings().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isListeningPrefs()) {
            PrefUtil.getAppSettings().unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public String getTitle() {
        return getFragmentTitle();
    }
}
