/*
 * A thin facade over a FragmentHost whose only state is the host reference. Lifecycle dispatches,
 * state saving and restoring, menu events and view creation go to the host's fragmentManager.
 * Pending transactions, retention, back presses, loaders and dumps go to the host itself. Return
 * values come back unchanged, and the controller adds no ordering or state checks, so the fragment
 * manager receives calls in exactly the order the owner makes them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Forwards lifecycle, menu and state calls to the host and its fragment manager.
 */
public class FragmentController {
    /**
     * Set once in the constructor and never replaced; every method depends on it being non-null.
     */
    private final FragmentHost<?> host;

    /**
     * The constructor is private, so this factory is the only way to build a controller.
     */
    public static final FragmentController newInstance(FragmentHost<?> callbacks) {
        return new FragmentController(callbacks);
    }

    private FragmentController(FragmentHost<?> callbacks) {
        host = callbacks;
    }

    public FragmentManager getFragmentManager() {
        // Goes through the host's getter, while every other forward reads the host's
        // fragmentManager field directly.
        return host.getFragmentManager();
    }

    public BaseFragment findFragmentByWho(String who) {
        return host.fragmentManager.findFragmentByWho(who);
    }

    public void attachFragment(BaseFragment parent) {
        // The host fills two parameters of attachController, and parent is passed through
        // unchanged.
        host.fragmentManager.attachController(host, host, parent);
    }

    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        return host.fragmentManager.onCreateView(parent, name, context, attrs);
    }

    public void dispatchCreate() {
        host.fragmentManager.dispatchCreate();
    }

    public Parcelable saveAllState() {
        // The Parcelable returned here and the state returned by retainNonConfig are the two
        // values that restoreAllState accepts later.
        return host.fragmentManager.saveAllState();
    }

    public void restoreAllState(Parcelable savedState, FragmentManagerState nonConfigState) {
        host.fragmentManager.restoreAllState(savedState, nonConfigState);
    }

    public FragmentManagerState retainNonConfig() {
        return host.fragmentManager.retainNonConfig();
    }

    /**
     * Each dispatch method here maps one-to-one onto the fragment manager method of the same name,
     * with no extra work.
     */
    public void dispatchStart() {
        host.fragmentManager.dispatchStart();
    }

    public void dispatchResume() {
        host.fragmentManager.dispatchResume();
    }

    public void dispatchPause() {
        host.fragmentManager.dispatchPause();
    }

    public void dispatchStop() {
        host.fragmentManager.dispatchStop();
    }

    public void dispatchDestroyView() {
        host.fragmentManager.dispatchDestroyView();
    }

    public void dispatchDestroy() {
        host.fragmentManager.dispatchDestroy();
    }

    public void dispatchDetach() {
        host.fragmentManager.dispatchDetach();
    }

    public void dispatchReset() {
        host.fragmentManager.dispatchReset();
    }

    public void dispatchPictureInPictureChanged(boolean isInPictureInPictureMode) {
        host.fragmentManager
                .dispatchPictureInPictureChanged(isInPictureInPictureMode);
    }

    public void dispatchMultiWindowChanged(boolean isInMultiWindowMode) {
        host.fragmentManager
                .dispatchMultiWindowChanged(isInMultiWindowMode);
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        host.fragmentManager.dispatchConfigurationChanged(newConfig);
    }

    public void dispatchConfigChanged() {
        host.fragmentManager.dispatchConfigChanged();
    }

    public boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The boolean menu results pass back the manager's answer, so the host can tell whether
        // any fragment added a menu or handled the item.
        return host.fragmentManager.dispatchCreateOptionsMenu(menu, inflater);
    }

    public boolean dispatchPrepareOptionsMenu(Menu menu) {
        return host.fragmentManager.dispatchPrepareOptionsMenu(menu);
    }

    public boolean dispatchOptionsItemSelected(MenuItem item) {
        return host.fragmentManager.dispatchOptionsItemSelected(item);
    }

    public boolean dispatchContextItemSelected(MenuItem item) {
        return host.fragmentManager.dispatchContextItemSelected(item);
    }

    public void dispatchOptionsMenuClosed(Menu menu) {
        host.fragmentManager.dispatchOptionsMenuClosed(menu);
    }

    public boolean hasOptionsMenu() {
        return host.fragmentManager.hasOptionsMenu();
    }

    public void execPendingTransactions() {
        // These calls go to the host rather than its fragment manager.
        host.execPendingTransactions();
    }

    public void setHostRetained(boolean retain) {
        host.setHostRetained(retain);
    }

    public void noteStateNotSaved() {
        host.noteStateNotSaved();
    }

    public void dispatchBackPressed() {
        host.dispatchBackPressed();
    }

    public SimpleArrayMap<String, FragmentRecord> getAllLoaders() {
        // The map is keyed by string; passing it back to restoreLoaders hands the same records to
        // the host again.
        return host.getAllLoaders();
    }

    public void restoreLoaders(SimpleArrayMap<String, FragmentRecord> loaders) {
        host.restoreLoaders(loaders);
    }

    /**
     * Print the Fragments's state into the given stream.
     *
     * @param prefix Text to print at the front of each line.
     * @param fd     The raw file descriptor that the dump is being sent to.
     * @param writer A PrintWriter to which the state is written.
     * @param args   additional arguments to the dump request.
     */
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Forwards all four arguments unchanged to the host's dump.
        host.dump(prefix, fd, writer, args);
    }
}
