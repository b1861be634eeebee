/*
 * Shows a list of statuses whose rows can be favourited, reposted, deleted or acted on for their
 * author. onViewCreated builds the adapter and wires two presenters into it. Results come back
 * through the View2 callbacks and are shown by StatusActionNotifier for status actions and
 * StatusSnackbarView for user actions. This class then redraws or trims the list.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class StatusActionListFragment extends RefreshableListFragment<Status> implements StatusActionContract.View2, StatusActionContract2.View2 {
    protected StatusListAdapter statusAdapter;
    private boolean showFavoriteButton;
    private StatusActionContract2.Presenter actionPresenter;
    private StatusActionNotifier actionNotifier;
    private StatusActionContract.Presenter statusListPresenter;
    private StatusSnackbarView statusViewHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The setting is read once per view creation. A settings change takes effect only after the
        // view is recreated.
        showFavoriteButton = AppSettings.isFavoriteButtonShown();
        // The adapter starts empty; the list is filled later through updateData.
        statusAdapter = new StatusListAdapter(getContext(), new ArrayList<Status>(), getRecyclerView());
        setAdapter(statusAdapter);

        statusAdapter.setShowComment(AppSettings.isStatusOptionsShown());
        statusAdapter.setShowLike(showFavoriteButton);

        // Each presenter is handed both to the adapter, which sends row actions to it, and to a
        // helper that reports its results.
        actionPresenter = new StatusAttitudePresenter(this);
        actionNotifier = new StatusActionNotifier(this, actionPresenter);
        statusListPresenter = new StatusActionPresenter(this);
        statusViewHelper = new StatusSnackbarView(this, statusListPresenter);
        statusAdapter.setActionListener(actionPresenter);
        statusAdapter.setSaveListener(statusListPresenter);
        statusAdapter.setHeaderVisible(true);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Column widths are static on StatusListAdapter and are recomputed for the new
        // configuration.
        StatusListAdapter.initWidths();
    }

    @Override
    public void onFavoriteResult(Status status, int errorKind) {
        // An empty error kind means success, as in StatusActionNotifier. A successful favourite on
        // a status that is not retweeted gets no snackbar, while failures and retweeted statuses
        // do, and the list is redrawn in every case.
        if (status.isRetweeted() || !NetworkErrors.isEmptyKind(errorKind)) {
            actionNotifier.onFavoriteResult(status, errorKind);
        }
        statusAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRepostResult(Status status, int errorKind) {
        actionNotifier.onRepostResult(status, errorKind);
        // Like state is refreshed after a repost only while the favourite button shows.
        if (showFavoriteButton) {
            statusAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteResult(Status status, int errorKind) {
        actionNotifier.onDeleteResult(status, errorKind);
        // A deleted status leaves the list.
        if (NetworkErrors.isEmptyKind(errorKind)) {
            statusAdapter.removeItem(status);
        }
    }

    @Override
    public void showError(User someone, int errorKind) {
        statusViewHelper.showError(someone, errorKind);
    }

    @Override
    public void showActionResult(boolean followed, User someone, int errorKind) {
        statusViewHelper.showActionResult(followed, someone, errorKind);
    }
}
