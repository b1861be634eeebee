/*
 * Declares a Status list-view contract for fragments, with no added members.
 */
package unnamed;

public interface StatusFragmentCallbacks {
    interface FragmentCallback extends ListViewContract<Status> {

    }
}
