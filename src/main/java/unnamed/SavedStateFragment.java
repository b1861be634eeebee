/*
 * Retained fragment, added without a container, that carries a Bundle across activity recreation.
 * getOrCreate finds it by tag or adds a new one, addSavedState merges bundles into it, and
 * consumeSavedState hands the stored bundle out once.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class SavedStateFragment extends BaseFragment {

    private Bundle savedState = null;

    public SavedStateFragment() {
        setRetainInstance(true);
    }

    public SavedStateFragment addSavedState(Bundle savedState) {
        if (this.savedState == null) {
            // The first Bundle is kept by reference, so later putAll merges write into that
            // caller's object, and later keys win.
            this.savedState = savedState;
        } else {
            this.savedState.putAll(savedState);
        }
        return this;
    }

    public Bundle consumeSavedState(Bundle savedInstanceState) {
        Bundle savedState = this.savedState;
        // Cleared before returning, so a second call falls back to savedInstanceState.
        this.savedState = null;
        return savedState != null ? savedState : savedInstanceState;
    }

    public final static SavedStateFragment getOrCreate(FragmentManager fragmentManager) {
        SavedStateFragment savedStateFragment = (SavedStateFragment) fragmentManager.findFragmentByTag("SavedInstanceFragment");
        if (savedStateFragment == null) {
            savedStateFragment = new SavedStateFragment();
            fragmentManager.beginTransaction().add(savedStateFragment, "SavedInstanceFragment").commitAllowingStateLoss();
        }
        return savedStateFragment;
    }
}
