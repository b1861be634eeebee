/*
 * Delivers one page of users to the status list view. The result array holds the users at index 0
 * and the total count at index 1. The count is passed on only when the page has users, and the
 * users are always handed to updateData.
 */
package unnamed;

import java.util.ArrayList;

class LoadSubscriber extends LoadPresenter<StatusListContract.View>.LoadCallback<Object[]>{

    final StatusListPresenter presenter;

    LoadSubscriber(StatusListPresenter attachPresenter, boolean isRefresh) {
        attachPresenter.super(isRefresh);
        this.presenter = attachPresenter;
    }

    @Override
    public void onSuccess(StatusListContract.View view, Object[] result) {
        super.onSuccess(view, result);

        final ArrayList<User> users = (ArrayList<User>) result[0];
        final long fansCount = (Long) result[1];

        if(!DataUtils.isCollectionEmpty(users))
        {
            view.onFansCountChanged(fansCount);
        }

        view.updateData(isRefresh, users);
    }
}
