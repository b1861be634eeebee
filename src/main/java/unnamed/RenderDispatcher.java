package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class RenderDispatcher {


    /**
     * The saved state is read from the container's current occupant before the new fragment is put
     * in.
     */
    public static void dispatch(int container, Fragment fragment, FragmentManager fragmentManager) {
        // Carry over the saved state of the fragment currently in the container
        fragment.setInitialSavedState(fragmentManager.saveFragmentInstanceState(fragmentManager.findFragmentById(container)));
        fragmentManager.beginTransaction().replace(container, fragment).commitAllowingStateLoss();
    }


}
