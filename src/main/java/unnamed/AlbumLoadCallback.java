/*
 * Handles a loaded status page: on a refresh it first writes the page to the presenter's cache,
 * then hands the raw page plus its split pictures and statuses to the view.
 */
package unnamed;

import java.util.ArrayList;

import unnamed.ProfileContentContract.ProfileContentView;

class AlbumLoadCallback extends LoadPresenter<ProfileContentView>.LoadCallback<ArrayList<Status>> {

    final AlbumPresenter albumPresenter;

    AlbumLoadCallback(AlbumPresenter albumPresenter, boolean isRefresh) {
        // The qualified super call makes this presenter the enclosing instance of the inner
        // LoadCallback.
        albumPresenter.super(isRefresh);
        this.albumPresenter = albumPresenter;
    }

    @Override
    public void onSuccess(ProfileContentView view, ArrayList<Status> statuses) {
        super.onSuccess(view, statuses);

        if (isRefresh) {
            albumPresenter.writeCache(statuses);
        }

        ListPair<ArrayList<Status>, ArrayList<ImageLink>> splitPictures = AlbumPresenter.splitPictures(statuses);

        view.showTimelines(statuses, splitPictures.getStatuses(), splitPictures.getPictures(), isRefresh);
    }
}
