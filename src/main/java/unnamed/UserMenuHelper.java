/*
 * showMenu builds a helper for the user and opens a two-item list. The first item opens a text
 * dialog prefilled with the current remark; the second shares the user's name and profile URL
 * through the system chooser. Confirming the dialog sends the remark through RemarkPresenterImpl,
 * which answers through onRemarkResult. Only then is the User's remark changed locally and a toast
 * shown.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

/**
 * The profile's user menu: set the user's remark (RemarkPresenterImpl) or share the user's
 * profile link.
 */
public class UserMenuHelper implements RemarkContract.View2 {
    private final Activity activity;
    private final User user;
    private final RemarkPresenterImpl presenter;

    private UserMenuHelper(Activity activity, User user) {
        this.activity = activity;
        this.user = user;
        // The helper is its own presenter's view, so the presenter's answers come back to
        // onRemarkResult on this instance.
        this.presenter = new RemarkPresenterImpl(this);
    }

    public static void showMenu(Activity activity, User user) {
        final UserMenuHelper helper = new UserMenuHelper(activity, user);
        CharSequence[] items = {activity.getString(R.string.user_menu_remark), activity.getString(R.string.user_menu_share)};
        DialogFactory.createBuilder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in items: 0 for the remark, any other
                        // value for sharing.
                        if (which == 0) {
                            helper.showRemarkDialog();
                        } else {
                            helper.share();
                        }
                    }
                })
                .show();
    }

    void showRemarkDialog() {
        final EditText input = new EditText(activity);
        // Prefilled, so confirming without edits sends the current remark again.
        input.setText(user.getRemark());
        DialogFactory.createBuilder(activity)
                .setTitle(R.string.user_menu_remark)
                .setCustomView(input)
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is sent as typed, empty text included; the dialog itself does
                        // not check it.
                        presenter.updateRemark(user.getUid(), input.getText().toString());
                    }
                })
                .show();
    }

    void share() {
        // The shared text is the user's name, a space, then the homepage URL that ApiSigner builds
        // from the uid.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, user.getName() + " " + ApiSigner.getUserHomepageUrl(user.getUid()));
        // createChooser makes the system ask for a target every time, titled with the share item's
        // label.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.user_menu_share)));
    }

    @Override
    public void onRemarkResult(String remark, int result) {
        // Every result is first handed to NetworkErrors; the remark is applied only when
        // isEmptyKind accepts the result.
        NetworkErrors.showErrorKind(result);
        if (NetworkErrors.isEmptyKind(result)) {
            user.setRemark(remark);
            ToastUtil.showToast(R.string.remark_updated);
        }
    }

    @Override
    public void setPresenter(MvpPresenter presenter) {
    }

    @Override
    public void addReleasable(MvpPresenter presenter) {
    }
}
