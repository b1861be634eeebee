/*
 * Adds a fragment to a container view through a support FragmentManager in one committed
 * transaction, either directly or through a provider.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Preconditions;

public class FragmentUtils {
    public static void addFragment(FragmentManager fragmentManager, BaseFragment fragment, int containerId){
        // Throws NullPointerException for a null manager or fragment before any transaction
        // begins.
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment);
        // commit schedules the add rather than running it at once, and it throws if the activity
        // state is already saved.
        transaction.commit();
    }

    public static void addFragmentFromProvider(FragmentManagerProvider provider, BaseFragment fragment, int containerId){
        addFragment(provider.getFragmentManager(), fragment, containerId);
    }
}
