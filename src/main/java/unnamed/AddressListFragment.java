/*
 * Shows a selectable, paged list of users near a GeoLocation, with a header that filters the list
 * by gender. newInstance puts the location into the argument bundle, and onInitData reads it back.
 * onViewCreated dereferences it, so onInitData must already have run. onViewCreated wires the
 * presenter, adapter, pager and updater, passes the coordinates and the shared pager to the
 * presenter, then adds the header and starts loading. Refresh and load-more both call
 * presenter.loadPage. Picking a new gender in the dialog updates the header, stores the index in
 * the presenter and refreshes from the first page.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class AddressListFragment extends BaseListFragment<User> implements ListContract2.View2 {
    /**
     * Coordinates from this location are sent with every page request; it comes from the "address"
     * argument.
     */
    private GeoLocation address;
    ListContract2.Presenter presenter;
    PageCounter pager;
    UserListAdapter userAdapter;
    /**
     * Index into genderOptions, which is also sent as the gender code; 0 matches the header's
     * initial text and ListPresenter2's default gender field.
     */
    int selectedGenderIndex = 0;
    String[] genderOptions;
    TextView genderText;

    public static AddressListFragment newInstance(GeoLocation address) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onInitData, and GeoLocation must be Serializable for
        // putSerializable.
        args.putSerializable("address", address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle data) {
        this.address = (GeoLocation) data.get("address");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        getRecyclerView().setLayoutManager(layoutManager);

        addReleasable(presenter = new ListPresenter2(this));
        setAdapter(userAdapter = new UserListAdapter(getContext(), new ArrayList<User>()));
        // The same PageCounter object goes to the base class, the updater and (below) the
        // presenter, so they all read and advance one page state.
        setPager(pager = new PageCounter());
        setUpdater(new ListDataUpdater(userAdapter, pager));

        // The presenter takes longitude first, the reverse of the usual lat/long order.
        presenter.setLocation(address.getLongitude(), address.getLatitude());
        presenter.setPager(pager);
        userAdapter.setSelectable(true);
        // This must run after userAdapter is assigned, since it adds a header to it.
        addGenderHeader();
        showLoading();
        reload();
    }

    @Override
    protected void onLazyLoad() {
        // A lazy load is treated as a refresh, so it always requests the first page.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // true makes the presenter ask pager.getKey(true) for the page key, restarting paging;
        // onLoadMore passes false to continue.
        presenter.loadPage(true);
    }

    @Override
    public void onLoadMore() {
        presenter.loadPage(false);
    }

    @Override
    protected void handleResult(boolean isSuccess, final int errorKind) {
        // The content is shown one second later whatever isSuccess is, and errorKind is passed on
        // to NetworkErrors unchanged.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showContent();
                NetworkErrors.showErrorKind(errorKind);
            }
        }, 1000);
    }

    private void addGenderHeader() {
        // Inflated against the recycler for layout params but not attached, since the adapter
        // places it as a header.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_gender, getRecyclerView(), false);
        userAdapter.addHeaderView(headerView);
        genderOptions = getResources().getStringArray(R.array.gender);
        genderText = (TextView) headerView.findViewById(R.id.tv_gender);
        // Starts on the first option so the label agrees with selectedGenderIndex 0.
        genderText.setText(genderOptions[0]);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });
    }

    private void showGenderDialog() {
        DialogFactory.createBuilder(getContext())
                .setTitle(R.string.select_gender)
                .setNegativeButton(R.string.cancel, null)
                .setSingleChoiceItems(genderOptions, selectedGenderIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Re-picking the current entry only closes the dialog and triggers no
                        // reload.
                        if (selectedGenderIndex != which) {
                            selectedGenderIndex = which;
                            onGenderSelected();
                        }
                    }
                })
                .show();
    }

    public void onGenderSelected() {
        String text = genderOptions[selectedGenderIndex];
        genderText.setText(text);
        showLoading();
        // The list index itself becomes the "gender" request parameter, e.g. picking the second
        // entry sends 1.
        presenter.setGender(selectedGenderIndex);
        this.onRefresh();
    }
}
