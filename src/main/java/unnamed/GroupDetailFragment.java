/*
 * Fetches a user's group lists while shown as a dialog, then hands them to the group selection
 * dialog and closes itself. newInstance stores the uid in the arguments and shows the fragment at
 * once. onDialogReady reads the uid back, builds the signed request and runs it off the main
 * thread. The response is reordered so suggested groups come first, each group gets a display
 * name, and the ids of groups with inGroup set to 1 are collected. Both results travel as a
 * two-element array to the main-thread observer, which opens the selection dialog when the list is
 * non-empty.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class GroupDetailFragment extends SimpleDialogFragment {

    public static GroupDetailFragment newInstance(FragmentManager fm, String uid) {
        GroupDetailFragment fragment = new GroupDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);

        // The fragment is shown here under the tag "getGroup". The uid reaches onDialogReady only
        // through the arguments bundle set above, under the key "uid".
        fragment.show(fm, "getGroup");

        return fragment;
    }

    @Override
    public void onDialogReady(Bundle savedInstanceState) {
        super.onDialogReady(savedInstanceState);

        // Everything below needs the uid from the arguments; with none, no request is made.
        if(getArguments() != null) {
            final String uid = getArguments().getString("uid");
            UrlBuilder map = new UrlBuilder();
            // The parameter map is passed to ApiSigner.sign and addCommonParams before fuid and
            // is_follow are added to it.
            ApiSigner.sign(map.getParams());
            ApiSigner.addCommonParams(map.getParams());
            map.addParam("fuid", uid);
            map.addParam("is_follow", 0);
            // flatMap turns the single response into one result. The reordering and naming below
            // run inside it, before observeOn hands the result to the main thread.
            ApiClient.getGroupApi().getGroups(map.getParams())
                    .flatMap(new Function<GroupListResponse, SingleSource<Object[]>>() {
                        @Override
                        public SingleSource<Object[]> apply(GroupListResponse listResponse) throws Exception {
                            ArrayList<String> groupIds = new ArrayList<>();
                            if(listResponse != null && !DataUtils.isCollectionEmpty(listResponse.getGroups())) {
                                // size is read once. Each move below adds one element and removes
                                // one, so the size stays valid for the whole loop.
                                final int size = listResponse.getGroups().size();
                                final List<Group> list = listResponse.getGroups();
                                // move suggested groups in front of the first non-suggested one
                                for(int i = 0; i < size; i++) {
                                    Group group = list.get(i);
                                    if(group.getSuggest() != 1) continue;

                                    // Each suggested group at i is inserted before the first
                                    // non-suggested group at some j < i, and remove(i + 1) drops
                                    // its old copy, which the insert shifted by one. Trace with
                                    // A0, B1, C0, D1, where the digit is suggest: i=1 moves B
                                    // before A, giving B, A, C, D; i=3 skips B and moves D before
                                    // A, giving B, D, A, C. Suggested groups keep their relative
                                    // order, and so do the rest.
                                    for(int j = 0; j<i; j++) {
                                        Group group1 = list.get(j);
                                        if(group1.getSuggest() != 1) {
                                            list.add(j, group);
                                            list.remove(i + 1);
                                            break;
                                        }
                                    }
                                }

                                // Collects the ids of groups the user is in (inGroup 1, non-null
                                // id) and sets each display name. Suggested groups get theirs
                                // through the list_suggest_format string; the rest use their plain
                                // name.
                                for (Group group : listResponse.getGroups()) {
                                    if(group.getInGroup() == 1 && group.getIdStr() != null) {
                                        groupIds.add(group.getIdStr());
                                    }
                                    if (group.getSuggest() == 1) {
                                        group.setDisplayName(ResourceUtil.getFormattedString(R.string.list_suggest_format, group.getName()));
                                    } else {
                                        group.setDisplayName(group.getName());
                                    }
                                }
                            }

                            // Index 0 holds the converted lists and index 1 the collected ids;
                            // handleResult casts them back in that order. A null or empty response
                            // still produces a result, with no ids.
                            return Single.just(new Object[]{GroupList.fromGroupList(listResponse, uid), groupIds});
                        }
                    }).subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new SingleObserver<Object[]>() {
                        @Override
                        public void onSuccess(Object[] o) {
                            handleResult(o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // The disposable goes to the base class through addSubscription.
                            addSubscription(d);
                        }

                        public void handleResult(Object[] objects) {
                            final ArrayList<GroupList> groupList = (ArrayList<GroupList>) objects[0];
                            final ArrayList<String> addClassIds = (ArrayList<String>) objects[1];
                            // The selection dialog opens only for a non-empty list; this dialog
                            // dismisses itself in both cases.
                            if(!DataUtils.isCollectionEmpty(groupList)) {
                                GroupSelectDialogFragment.newInstance(getFragmentManager(), uid, groupList, addClassIds);
                            }
                            dismissSelf();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are classified into a kind and shown, and then the dialog is
                            // dismissed, just as on success.
                            NetworkErrors.showErrorKind(NetworkErrors.classifyError(e));
                            dismissSelf();
                        }
                    });
        }
    }
}
