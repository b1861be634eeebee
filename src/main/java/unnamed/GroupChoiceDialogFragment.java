/*
 * Shows a single-choice list of status groups and reports a newly picked group to the hosting
 * activity. newInstance stores the isAll flag in the arguments. onCreateDialog reads that flag to
 * choose between all groups and user groups, builds the row labels from the same list it keeps in
 * groups, and checks the row at selectedIndex. setSelectedIndex must be called before the dialog
 * is built for the preselection to show.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaza.share.module.groupmanage.GroupManageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组单选对话框
 */
public class GroupChoiceDialogFragment extends BaseDialogFragment {

    private List<StatusGroupFilter> groups;
    private int selectedIndex;
    /**
     * Default used when there are no arguments, so a fragment created without newInstance lists
     * all groups.
     */
    private boolean showAll = true;

    public static GroupChoiceDialogFragment newInstance(boolean isAll) {
        GroupChoiceDialogFragment dialogFragment = new GroupChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAll", isAll);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            showAll = getArguments().getBoolean("isAll");
        }
        // A null result becomes an empty list, so the label array is sized 0 and the dialog shows
        // no rows instead of failing.
        groups = showAll ? StatusGroupFilter.getAllGroups() : StatusGroupFilter.getUserGroups();
        if (groups == null) {
            groups = new ArrayList<>();
        }
        String[] items = new String[groups.size()];
        for (int i = 0; i < groups.size(); ++i) {
            items[i] = groups.get(i).getDisplayName();
        }
        return DialogFactory.createBuilder(getContext()).setTitle(R.string.group_choice_title)
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.manage_group, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getContext(), GroupManageActivity.class));
                    }
                })
                .setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        // Tapping the already selected row only dismisses the dialog. A different
                        // row updates selectedIndex and then notifies, so picking the current
                        // group again fires no callback.
                        if (selectedIndex != which) {
                            selectedIndex = which;
                            notifyGroupChosen(selectedIndex);
                        }
                    }
                }).build();
    }

    /**
     * position indexes groups, the same list the labels were built from, so row i maps to
     * groups.get(i). Nothing is sent unless the activity implements GroupFilterCallback.
     */
    protected void notifyGroupChosen(int position) {
        if (getActivity() instanceof GroupFilterCallback) {
            ((GroupFilterCallback) getActivity())
                    .onResultWithCode(position, groups.get(position));
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
