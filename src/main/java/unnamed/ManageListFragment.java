/*
 * Lets the user manage their group lists. It shows them through ManageListAdapter, loads and
 * refreshes them through ListPresenter backed by ListRepository, and opens dialogs to create, edit
 * and delete a list. A row click stores the row in selectedItem, which the edit and delete dialogs
 * read later. Back presses are taken over: the presenter compares the on-screen order with the
 * stored lists, and a difference opens a dialog to save or discard the order. storeGroup writes
 * successful creates, edits and deletes to the stored lists. The activity result is set to OK
 * after a non-empty remote load, an edit or a saved order.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ManageListFragment extends BaseListFragment<GroupList> implements ListContract.View2,
        LifecycleDispatcher.BackPressHandler {

    private ListContract.Presenter presenter;

    private ManageListAdapter adapter;

    private Dialog exitDialog;

    private Dialog progressDialog;

    DialogFactory.DialogBuilder createDialogBuilder;

    Dialog createDialog;

    //dialog views
    private EditText nameInput;

    private EditText descriptionInput;

    DialogFactory.DialogBuilder editDialogBuilder;

    Dialog editDialog;

    private GroupList selectedItem;

    private EditText editNameInput;

    private EditText editDescriptionInput;

    Dialog deleteConfirmDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter gets this fragment as its view and a new ListRepository, which loads the
        // stored lists first and then the server's.
        presenter = new ListPresenter(this, new ListRepository());
        // Back presses come here first, to ask about an unsaved order.
        ((BaseActivity) getActivity()).getLifecycleDispatcher().addBackPressHandler(this);

        setUpList();

        // The adapter is created in setUpList before loading starts, because
        // onListLoaded writes into it.
        showLoading();
        presenter.loadList();
    }

    private void setUpList() {
        // setHasOptionsMenu lets onCreateOptionsMenu add the list_manager menu with its add item.
        setHasOptionsMenu(true);

        // The divider is drawn under every row, the last one too.
        final DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        getRecyclerView().addItemDecoration(divider);

        // The adapter starts empty, and onListLoaded fills it through setData.
        adapter = new ManageListAdapter(getActivity(), new ArrayList<GroupList>());
        setAdapter(adapter);
        RecyclerHelper.attachAdapter(getRecyclerView(), adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The clicked row is remembered for the edit and delete dialogs. Those dialogs are
                // reused and read selectedItem when shown or confirmed.
                selectedItem = adapter.getItem(position);
                if(selectedItem == null) return;

                int viewId = v.getId();
                // The row's buttons are told apart by view id. Any other clicked view opens that
                // list's screen with its group uid.
                if(viewId == R.id.item_manage_list_delete) {
                    createDeleteDialog().show();
                } else if(viewId == R.id.item_manage_list_edit) {
                    createEditDialog().show();
                } else {
                    GroupListFragment2.start(getActivity(), selectedItem.getGroupUid());
                }
            }
        });
    }

    public Dialog createExitDialog() {
        // Both dialogs are created together on first use, so progressDialog exists whenever the
        // save button, and through it onOrderSaved, can run.
        if (exitDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            exitDialog = new DialogFactory.DialogBuilder(getActivity())
                    .setMessage(R.string.dialog_no_saved_changed)
                    .setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discard: the order is not saved and the activity finishes.
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.show();
                            // A copy of the adapter's items is saved, so later changes to the
                            // adapter don't alter the list being saved.
                            presenter.saveOrder(new ArrayList<>(adapter.getItems()));
                        }
                    }).build();
        }
        return exitDialog;
    }

    @Override
    public boolean consumeBackPress() {
        // Returning true keeps the default back handling from running. The activity finishes only
        // through onOrderChecked or the exit dialog.
        presenter.checkOrderChanged(adapter.getItems());
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.list_manager, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add item has an action here, and every item still goes on to the base handler.
        if (item.getItemId() == R.id.item_list_add) {
            createListDialog().show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOrderChecked(boolean isChanged) {
        // An unchanged order finishes at once; a changed one asks through the exit dialog first.
        if (isChanged) {
            createExitDialog().show();
        } else {
            finish();
        }
    }

    private void setResultOk() {
        getActivity().setResult(Activity.RESULT_OK);
    }

    public void finish() {
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        presenter.refreshList();
    }

    @Override
    public void onListLoaded(final boolean cache, final List<GroupList> list) {
        // Only a non-empty list from the server sets the result; cached loads never do. With
        // ListRepository, loadList calls this once for the stored lists and once for the server's,
        // and each call replaces the adapter data.
        if ((!DataUtils.isCollectionEmpty(list)) && !cache) {
            setResultOk();
        }
        adapter.setData(list);
        setTaskCompleted(true);
    }

    @Override
    public void onOrderSaved(int errorKind) {
        // The progress dialog shown by the exit dialog is closed in both branches. On failure the
        // screen stays, and pressing back checks the order again.
        progressDialog.dismiss();

        // A saved order sets the result to OK and finishes the activity.
        if (NetworkErrors.isEmptyKind(errorKind)) {
            ToastUtil.showToast(R.string.toast_list_update_success);
            setResultOk();
            finish();
        } else {
            NetworkErrors.showErrorKind(errorKind);
        }
    }

    @Override
    public void onListCreated(int errorKind, GroupList list) {
        if (NetworkErrors.isEmptyKind(errorKind)) {
            // A created list is added to the adapter and to the stored lists.
            adapter.addItem(list);
            storeGroup(list, false);
            ToastUtil.showToast(R.string.toast_list_create_success);
        } else {
            NetworkErrors.showErrorKind(errorKind);
        }
    }

    @Override
    public void onListUpdated(int errorKind, GroupList list) {
        if (NetworkErrors.isEmptyKind(errorKind)) {
            // updateItem finds the row by equality, and storeGroup replaces the stored copy the
            // same way.
            adapter.updateItem(list);
            storeGroup(list, false);
            ToastUtil.showToast(R.string.toast_list_update_success);
            setResultOk();
        } else {
            NetworkErrors.showErrorKind(errorKind);
        }
    }

    @Override
    public void onListDeleted(int errorKind, GroupList list) {
        if (NetworkErrors.isEmptyKind(errorKind)) {
            // removeItem and storeGroup both match, by equality, the list built from the server's
            // Group.
            adapter.removeItem(list);
            storeGroup(list, true);
            ToastUtil.showToast(R.string.toast_list_delete_success);
        } else {
            NetworkErrors.showErrorKind(errorKind);
        }
    }

    public Dialog createListDialog() {
        if(createDialog == null) {
            createDialogBuilder = DialogFactory.createBuilder(getActivity())
                    .setTitle(R.string.create_list)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.submit, null)
                    .setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_input, null));

            createDialog = createDialogBuilder.build();
            createDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // nameInput being null marks the first show. The input views are looked up
                    // from the shown dialog then, and the submit listener that reads them is set
                    // on the builder once.
                    if (nameInput == null) {
                        nameInput = createDialog.findViewById(R.id.dialog_input_name);
                        descriptionInput = createDialog.findViewById(R.id.dialog_input_description);
                        createDialogBuilder.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String name = nameInput.getText().toString();
                                final String description = descriptionInput.getText().toString();
                                // An empty name is refused with a toast and nothing is sent. A
                                // non-empty one is sent, and the dialog is dismissed without
                                // waiting for the result.
                                if (!TextUtils.isEmpty(name)) {
                                    presenter.createList(name, description);
                                    createDialog.dismiss();
                                } else {
                                    ToastUtil.showToast(R.string.please_input_content);
                                }
                            }
                        });
                    }
                }
            });
        }
        return createDialog;
    }

    public Dialog createEditDialog() {
        if(editDialog == null) {
            editDialogBuilder = DialogFactory.createBuilder(getActivity())
                    .setTitle(R.string.edit_list)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.dialog_ok, null)
                    .setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_input, null));

            editDialog = editDialogBuilder.build();
            editDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (editNameInput == null) {
                        editNameInput = editDialog.findViewById(R.id.dialog_input_name);
                        editDescriptionInput = editDialog.findViewById(R.id.dialog_input_description);
                        editDialogBuilder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String name = editNameInput.getText().toString();
                                final String description = editDescriptionInput.getText().toString();
                                if (!TextUtils.isEmpty(name)) {
                                    // Without a selected row no request is sent, but the dialog
                                    // still closes.
                                    if(selectedItem != null) {
                                        // The list is identified by its group uid.
                                        presenter.updateList(selectedItem.getGroupUid(), name, description);
                                    }
                                    editDialog.dismiss();
                                } else {
                                    ToastUtil.showToast(R.string.please_input_content);
                                }
                            }
                        });
                    }

                    // The fields are refilled on every show from the clicked row, since the same
                    // dialog serves all rows.
                    if(selectedItem != null) {
                        editNameInput.setText(selectedItem.getName());
                        editDescriptionInput.setText(selectedItem.getDescription());
                    }
                }
            });
        }

        return editDialog;
    }

    private Dialog createDeleteDialog() {
        if(deleteConfirmDialog == null) {
            deleteConfirmDialog = DialogFactory.createBuilder(getActivity())
                    .setTitle(R.string.delete_list)
                    .setMessage(R.string.delete_list_notice)
                    .setNegativeButton((DialogInterface.OnClickListener)null)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete goes to the list remembered from the last row click. The
                            // negative button has no listener.
                            if(selectedItem != null) {
                                presenter.deleteList(selectedItem.getGroupUid());
                            }
                        }
                    }).build();
        }

        return deleteConfirmDialog;
    }

    /**
     * The stored lists take the change: a new list goes last, an edited one takes its place, a
     * deleted one goes. The stored order stays the saved one.
     */
    private void storeGroup(GroupList list, boolean remove) {
        List<GroupList> stored = AccountManager2.getGroups();
        // indexOf and remove match by GroupList equality, and the index is read before any change.
        // Editing B into B' in A, B, C gives index 1 and A, B', C; creating D finds no index and
        // appends it.
        int index = stored.indexOf(list);
        if (remove) {
            stored.remove(list);
        } else if (index >= 0) {
            stored.set(index, list);
        } else {
            stored.add(list);
        }
        // The renumbered list replaces the stored one for the current uid, the same call
        // LocalListDataSource uses to save an order.
        AccountManager2.saveGroupList(GroupList.reindex(stored), AccountManager2.getUid(), true);
    }
}
