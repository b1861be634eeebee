/*
 * Lets code obtain a support FragmentManager from whatever object implements it.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

public interface FragmentManagerProvider {
    FragmentManager getFragmentManager();
}
