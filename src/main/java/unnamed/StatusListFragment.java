/*
 * Lists User rows for one uid using a FooterAdapter and a ListFooter pager, with loading handled
 * by a StatusRepository built for the same uid. The uid comes from the arguments made by
 * newArguments and falls back to the current account when absent.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class StatusListFragment extends BaseListFragment<User> implements UserListContract.UserListView{
    private FooterAdapter adapter;
    private StatusRepository presenter;

    @Override
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public BaseRecyclerAdapter<User> getAdapter() {
        return getAdapter2();
    }

    @Override
    public Pager getPager() {
        return getFooter();
    }

    public static Bundle newArguments(String uid) {
        Bundle arguments = new Bundle();
        arguments.putString("uid", uid);
        return arguments;
    }
    public ListFooter getFooter() {
        return footer;
    }
    private String uid;
    private ListFooter footer;

    @Override
    protected void onInitData(Bundle arguments) {
        super.onInitData(arguments);
        uid = getArguments().getString("uid");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUserRows();
        if (uid == null) {
            uid = AccountManager2.getUid();
        }
        // The false from showAvatar() becomes the adapter's showAvatar flag.
        setAdapterWithListeners(adapter = new FooterAdapter(getActivity(), showAvatar()), true);
        // The pager starts at 0 and is shared with the updater, so the updater and getPager report
        // the same paging state.
        setPager(footer = new ListFooter(0));
        setUpdater(new ListDataUpdater<User>(getAdapter2(), footer));
        // Created last so it receives the uid after any fallback.
        presenter = new StatusRepository(this, uid);
    }

    public FooterAdapter getAdapter2() {
        return adapter;
    }

    protected boolean showAvatar() {
        return false;
    }

    public StatusRepository getPresenter() {
        return presenter;
    }

}
