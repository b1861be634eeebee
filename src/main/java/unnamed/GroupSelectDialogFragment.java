/*
 * Lets the user check which groups the user targetUid belongs to, then passes the result to
 * GroupUpdateFragment. newInstance builds the arguments and shows the dialog itself, and
 * onCreateDialog seeds selectedGids from existGids and builds the checked rows. Groups with a gid
 * are tracked by id in selectedGids, and groups without one by name in pendingGroupNames. The
 * multi-choice listener keeps both sets in step with the checkboxes, and the OK button turns them
 * into lists in saveSelection.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArraySet;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dalsaza.share.module.groupmanage.GroupManageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户所在分组修改
 */
public class GroupSelectDialogFragment extends BaseDialogFragment {

    private ArraySet<String> selectedGids = new ArraySet<>();
    /**
     * Names of rows whose gid is null. ArraySet drops duplicates, so two such rows with the same
     * name count once, and unchecking either removes the name.
     */
    private ArraySet<String> pendingGroupNames = new ArraySet<>();
    private String targetUid;
    private ArrayList<String> existGids;
    private List<GroupList> groupLists;

    public static GroupSelectDialogFragment newInstance(FragmentManager fragmentManager, String uid,
                                                        ArrayList<GroupList> groupLists, ArrayList<String> existGids) {
        GroupSelectDialogFragment dialogFragment = new GroupSelectDialogFragment();
        Bundle args = new Bundle();
        args.putString("targetUid", uid);
        args.putSerializable("groupLists", groupLists);
        args.putSerializable("existGids", existGids);
        dialogFragment.setArguments(args);
        // Besides building the fragment, this shows it under the tag selectGroup, so the caller
        // only keeps the returned reference.
        dialogFragment.show(fragmentManager, "selectGroup");
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments there is nothing to list, so the base dialog is returned and the
        // fields stay unset.
        if (getArguments() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        targetUid = getArguments().getString("targetUid");
        existGids = (ArrayList<String>) getArguments().getSerializable("existGids");
        groupLists = (ArrayList<GroupList>) getArguments().getSerializable("groupLists");

        if (existGids == null) {
            existGids = new ArrayList<>();
        } else {
            // selectedGids is a separate set, so toggling checkboxes never alters existGids, which
            // saveSelection still passes on as the original membership. Ids in existGids that no
            // listed group carries stay selected.
            selectedGids.clear();
            for (String gid : existGids) {
                selectedGids.add(gid);
            }
        }

        if (groupLists == null) {
            groupLists = new ArrayList<>();
        }

        String[] items = new String[groupLists.size()];
        boolean[] checkedItems = new boolean[groupLists.size()];
        for (int i = 0; i < groupLists.size(); ++i) {
            GroupList groupList = groupLists.get(i);
            items[i] = groupList.getDisplayName();
            String gid = groupList.getGroupUid();
            if (gid == null) {
                // A group with no gid always starts checked and is entered into pendingGroupNames,
                // so confirming without touching it still sends its name.
                checkedItems[i] = true;
                pendingGroupNames.add(groupList.getName());
            } else {
                checkedItems[i] = existGids.contains(gid);
            }
        }

        AlertDialog dialog = DialogFactory.createBaseBuilder(getContext()).setTitle(R.string.group_choice_title)
                .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the row index, and it matches groupLists order because the
                        // labels were built from the same list.
                        GroupList groupList = groupLists.get(which);
                        String gid = groupList.getGroupUid();
                        if (gid == null) {
                            if (isChecked) {
                                pendingGroupNames.add(groupList.getName());
                            } else {
                                pendingGroupNames.remove(groupList.getName());
                            }
                        } else if (isChecked) {
                            selectedGids.add(gid);
                        } else {
                            selectedGids.remove(gid);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSelection();
                    }
                })
                .setNeutralButton(R.string.manage_group, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getContext(), GroupManageActivity.class));
                    }
                }).create();

        DialogFactory.applyThemeOnShow(dialog);
        return dialog;
    }

    private void saveSelection() {
        ArrayList<String> gIds = new ArrayList<>();
        ArrayList<String> gNames = new ArrayList<>();
        for (String gid : selectedGids) {
            gIds.add(gid);
        }
        for (String name : pendingGroupNames) {
            gNames.add(name);
        }
        AppLog.logDebug("current select group Id : %s", gIds);
        // GroupUpdateFragment is skipped only when the user had no groups and nothing is checked.
        // Unchecking every previously existing group still starts it, with empty id and name
        // lists.
        if (!existGids.isEmpty() || !gIds.isEmpty() || !gNames.isEmpty()) {
            GroupUpdateFragment.newInstance(getFragmentManager(), targetUid, gIds, gNames, existGids);
        }
    }
}
