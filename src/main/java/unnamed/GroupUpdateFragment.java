/*
 * Sends one update request for a user carrying the group ids and names to add and the group ids to
 * remove. It then shows a toast on success or the classified error on failure, and dismisses
 * itself either way. newInstance packs the three lists into the arguments and shows the fragment;
 * onDialogReady unpacks them, signs the parameter map and runs the request on the io scheduler,
 * delivering on the main thread.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class GroupUpdateFragment extends SimpleDialogFragment {

    public static GroupUpdateFragment newInstance(final FragmentManager fm, String uid, ArrayList<String> addGroupIds, ArrayList<String> addGNames, ArrayList<String> deletedGroupIds) {
        GroupUpdateFragment fragment = new GroupUpdateFragment();

        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        // ArrayList is Serializable, so the three lists can travel in the arguments. onDialogReady
        // reads them back under the same keys "addGids", "addGNames" and "delGids", using
        // unchecked casts.
        bundle.putSerializable("addGids", addGroupIds);
        bundle.putSerializable("addGNames", addGNames);
        bundle.putSerializable("delGids", deletedGroupIds);
        fragment.setArguments(bundle);

        fragment.show(fm, "updateGroup");

        return fragment;
    }


    @Override
    public void onDialogReady(Bundle savedInstanceState) {
        super.onDialogReady(savedInstanceState);

        if(getArguments() != null) {
            String uid = getArguments().getString("uid");
            ArrayList<String> addGroupIds = (ArrayList<String>) getArguments().getSerializable("addGids");
            ArrayList<String> addGNames = (ArrayList<String>) getArguments().getSerializable("addGNames");
            ArrayList<String> deletedGroupIds = (ArrayList<String>) getArguments().getSerializable("delGids");

            UrlBuilder map = new UrlBuilder();
            // The map is passed to ApiSigner.sign before uid and the list parameters are added.
            ApiSigner.sign(map.getParams());
            map.addParam("uid", uid);
            // Each non-empty list becomes one parameter built by DataUtils.join with ","; an empty
            // list leaves its key out of the request.
            if(!DataUtils.isCollectionEmpty(addGroupIds)) {
                map.addParam("add_list_ids", DataUtils.join(addGroupIds, ","));
            }
            if(!DataUtils.isCollectionEmpty(addGNames)) {
                map.addParam("add_list_names", DataUtils.join(addGNames, ","));
            }
            if(!DataUtils.isCollectionEmpty(deletedGroupIds)) {
                map.addParam("del_list_ids", DataUtils.join(deletedGroupIds, ","));
            }
            ApiClient.getGroupApi().updateGroupLists(map.getParams())
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new SingleObserver<GroupListResponse>() {
                        @Override
                        public void onSuccess(GroupListResponse o) {
                            handleResult(o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            addSubscription(d);
                        }

                        // The response body is not read; success only shows the toast and
                        // dismisses the dialog.
                        public void handleResult(GroupListResponse groupListResponse) {
                            ToastUtil.showToast(R.string.group_update_success);
                            dismissSelf();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the classified kind is shown and the dialog is dismissed,
                            // as on success.
                            NetworkErrors.showErrorKind(NetworkErrors.classifyError(e));
                            dismissSelf();
                        }
                    });
        }
    }
}
