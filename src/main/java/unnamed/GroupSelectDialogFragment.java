package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.groupmanage.GroupManageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户所在分组修改
 */
public class GroupSelectDialogFragment extends BaseDialogFragment {

    private ArraySet<String> selectedGids = new ArraySet<>();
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
        dialogFragment.g(args);
        dialogFragment.a(fragmentManager, "selectGroup");
        return dialogFragment;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    @Override
    public Dialog a(Bundle savedInstanceState) {
        if (j() == null) {
            return super.a(savedInstanceState);
        }

        targetUid = j().getString("targetUid");
        existGids = (ArrayList<String>) j().getSerializable("existGids");
        groupLists = (ArrayList<GroupList>) j().getSerializable("groupLists");

        if (existGids == null) {
            existGids = new ArrayList<>();
        } else {
            selectedGids.clear();
            for (String gid : existGids) {
                selectedGids.add(gid);
            }
        }

        if (groupLists == null) {
            groupLists = new ArrayList<>();
        }

        String[] items = new String[groupLists.size()];
        boolean[] selectedIds = new boolean[groupLists.size()];
        for (int i = 0; i < groupLists.size(); ++i) {
            GroupList groupList = groupLists.get(i);
            items[i] = groupList.getDisplayName();
            String gid = groupList.getGroupUid();
            if (gid == null) {
                selectedIds[i] = true;
                pendingGroupNames.add(groupList.f());
            } else {
                selectedIds[i] = existGids.contains(gid);
            }
        }

        AlertDialog dialog = DialogFactory.a(l()).a(2131362251)
                .a(items, selectedIds, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        GroupList groupList = groupLists.get(which);
                        String gid = groupList.getGroupUid();
                        if (gid == null) {
                            if (isChecked) {
                                pendingGroupNames.add(groupList.f());
                            } else {
                                pendingGroupNames.remove(groupList.f());
                            }
                        } else if (isChecked) {
                            selectedGids.add(gid);
                        } else {
                            selectedGids.remove(gid);
                        }
                    }
                })
                .b(2131361856, null)
                .a(2131361857, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSelection();
                    }
                })
                .c(2131362209, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        a(new Intent(l(), GroupManageActivity.class));
                    }
                }).b();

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
        if (!existGids.isEmpty() || !gIds.isEmpty() || !gNames.isEmpty()) {
            GroupUpdateFragment.newInstance(o(), targetUid, gIds, gNames, existGids);
        }
    }
}
