/*
 * Declares a Status list-view contract for actions, with no added members.
 */
package unnamed;

public interface StatusActionCallbacks {
    interface ActionCallback extends ListViewContract<Status> {

    }
}
