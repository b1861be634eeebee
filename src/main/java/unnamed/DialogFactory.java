/*
 * Builds the app's themed dialogs. DialogBuilder wraps a MaterialDialog.Builder, colors it from
 * ThemeManager, and adapts its button and list callbacks to a plain
 * DialogInterface.OnClickListener. The static show* helpers fill a DialogBuilder with lists of
 * string resources, but despite their names they only build and return the dialog, and the caller
 * must show it, for example through showSafely. applyThemeOnShow handles plain support
 * AlertDialogs instead, recoloring them once they appear, so it has to be called before show.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class DialogFactory {


    public static void showSafely(Dialog dialog){
        // Any exception thrown by show is swallowed and the method just returns, so callers get no
        // sign of whether the dialog appeared.
        try{
            dialog.show();
        }catch (Exception e){
            return;
        }
    }


    public static void applyThemeOnShow(final AlertDialog dialog) {
        // In the default theme no listener is installed and the dialog keeps its stock colors.
        if(ThemeManager.getInstance().isNightMode() || ThemeManager.getInstance().isCustomTheme()){
            // A Dialog holds a single show listener, so this replaces any listener set earlier.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface shownDialog) {
                    // Clearing itself means the recoloring runs on the first show only. A dialog
                    // shown again keeps the colors already applied.
                    dialog.setOnShowListener(null);
                    // The dialog's views are looked up only once it is shown, inside onShow,
                    // rather than when this method is called.
                    View rootView=dialog.findViewById(android.R.id.content);
                    if(rootView!=null){
                        rootView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
                    }
                    // Each of the three buttons is null-checked before coloring, so dialogs
                    // missing some of them are handled.
                    Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    int textColor = ThemeManager.getInstance().getTextColor();
                    if(negativeButton != null){
                        negativeButton.setTextColor(textColor);
                    }
                    if(neutralButton != null){
                        neutralButton.setTextColor(textColor);
                    }
                    if(positiveButton != null){
                        positiveButton.setTextColor(textColor);
                    }
                }
            });
        }
    }

    public static AlertDialog.Builder createBaseBuilder(Context context){
        // Unlike createBuilder, this returns an unthemed support AlertDialog builder.
        return new AlertDialog.Builder(context);
    }

    public static DialogBuilder createBuilder(Context context){
        return new DialogBuilder(context);
    }

    public static Dialog showItems(Context context, DialogInterface.OnClickListener listener, CharSequence ... items){
        // Each item click reaches the listener with the tapped index as which.
        return createBuilder(context).setItems(items, listener).build();
    }

    public static Dialog showTrackActions(Context context, DialogInterface.OnClickListener listener, Status status, boolean isSelf){
        // There are always six entries, so listener indices are stable: 0 comment, 1 repost, 2
        // like or unlike, 3 favorite or unfavorite, 4 copy, 5 delete or the follow action.
        String[] items = new String[6];
        String comment = context.getString(R.string.comment_count, CommentFormatter.formatCount(status.getCommentsCount()));
        String repost = context.getString(R.string.repost_count, CommentFormatter.formatCount(status.getRepostsCount()));
        // The label switches on the status's current liked state, and the formatted count is shown
        // either way.
        String attitude = context.getString(status.isLiked() ? R.string.unlike_count : R.string.like_count, CommentFormatter.formatCount(status.getAttitudesCount()));
        String favorite = context.getString(status.isFavorited() ? R.string.unfavorite : R.string.favorite);
        String copy = context.getString(R.string.copy_text);

        items[0] = comment;
        items[1] = repost;
        items[2] = attitude;
        items[3] = favorite;
        items[4] = copy;

        if(isSelf) {
            items[5] = context.getString(R.string.delete);
        }else {
            // Defaults to true, so a status without user info gets the unfollow label. Only a
            // known user who is not followed gets the follow label.
            boolean canCancelFollow = true;
            User user = status.getUserInfo();
            if (user != null && !user.isFollowing()) {
                canCancelFollow = false;
            }

            items[5] = context.getString(canCancelFollow ? R.string.unfollow : R.string.follow);
        }

        return createBuilder(context)
                .setItems(items, listener)
                .build();
    }

    public static Dialog showSimpleActions(Context context, boolean hasDelete, DialogInterface.OnClickListener listener){
        // Example: hasDelete true gives five entries with delete at index 4. False gives four
        // entries and no delete slot at all.
        String[] items = new String[hasDelete ? 5 : 4];

        int position = 0;

        String comment = context.getString(R.string.comment);
        String repost = context.getString(R.string.repost);
        String copy = context.getString(R.string.copy_text);
        String follow = context.getString(R.string.follow_author);
        String delete = context.getString(R.string.delete);
        items[position++] = comment;
        items[position++] = repost;
        items[position++] = copy;
        items[position++] = follow;

        if(hasDelete) {
            // No increment is needed because delete always takes the last slot.
            items[position] = delete;
        }

        return createBuilder(context)
                .setItems(items, listener)
                .build();
    }

    public static Dialog showCommonMenu(Context context, DialogInterface.OnClickListener listener){
        String share = context.getString(R.string.share);
        String feedBack = context.getString(R.string.repost);
        String support = context.getString(R.string.support);
        String quitLogin = context.getString(R.string.copy_text);
        // Listener indices 0 to 3 follow this array order.
        String[] items = new String[]{
                share, feedBack, support, quitLogin
        };

        return createBuilder(context)
                .setItems(items, listener)
                .build();
    }

    public static Dialog showSingleItemMenu(Context context, DialogInterface.OnClickListener listener){
        // There is only one entry, so the listener only ever sees index 0.
        String support = context.getString(R.string.menu_delete);
        String[] items = new String[]{
                support
        };

        return createBuilder(context)
                .setItems(items, listener)
                .build();
    }

    public static Dialog showShareMenu(Context context, String title, DialogInterface.OnClickListener listener) {
        // Returns null without building a dialog when the title is missing, so callers must handle
        // a null result.
        if(title == null){
            return null;
        }

        String[] items;
        // Every branch, including the fallback, produces three entries, and index 2 is always the
        // copy-link action. Example: a title starting with the topic prefix gives topic open,
        // topic join and link copy.
        if(title.startsWith("com.example.share.mention:")) {
            items = new String[]{context.getString(R.string.mention_user), context.getString(R.string.mention_profile), context.getString(R.string.link_copy)};
        }else if(title.startsWith("com.example.share.topic:")) {
            items = new String[]{context.getString(R.string.topic_open), context.getString(R.string.topic_join), context.getString(R.string.link_copy)};
        }else {
            items = new String[]{context.getString(R.string.link_open), context.getString(R.string.link_browser), context.getString(R.string.link_copy)};
        }

        return createBuilder(context)
                .setItems(items, listener)
                .build();
    }

    /**
     * Each instance wraps one MaterialDialog.Builder. The setters change it in place and return
     * this, so calls chain and end in build or show.
     */
    static public class DialogBuilder {
        Context context;
        MaterialDialog.Builder builder;
        public DialogBuilder(Context context) {
            // The dark or light theme comes from AppSettings, while the background and content
            // colors come from ThemeManager.
            this.builder = new MaterialDialog.Builder(context)
                    .theme(AppSettings.isNightMode() ? Theme.DARK : Theme.LIGHT);
            this.builder.backgroundColor(ThemeManager.getInstance().getBackgroundColor());
            this.builder.contentColor(ThemeManager.getInstance().getPrimaryColor());
            // Used to resolve string ids in the button overloads that take an int.
            this.context = context;
        }

        public Dialog build(){
            return this.builder.build();
        }

        public Dialog show(){
            // Builds and shows the dialog in one step, unlike build.
            return this.builder.show();
        }

        public DialogBuilder setBackgroundRes(int id){
            this.builder.backgroundColorRes(id);
            return this;
        }

        public DialogBuilder setTitle(int id){
            this.builder.title(id);
            return this;
        }

        public DialogBuilder setTitle(CharSequence title){
            this.builder.title(title);
            return this;
        }

        public DialogBuilder setMessage(int id){
            this.builder.content(id);
            return this;
        }

        public DialogBuilder setMessage(CharSequence message){
            this.builder.content(message);
            return this;
        }

        public DialogBuilder setPositiveButton(final DialogInterface.OnClickListener listener){
            // Defaults the label to the ok string. The int and CharSequence overloads all lead to
            // the one that registers the callback.
            return setPositiveButton(R.string.ok, listener);
        }

        public DialogBuilder setPositiveButton(int id, final DialogInterface.OnClickListener listener){
            return setPositiveButton(this.context.getString(id), listener);
        }

        public DialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener){
            this.builder.positiveText(text)
                    .positiveColor(ThemeManager.getInstance().getTextColor())
                    .onPositive(new MaterialDialog.SingleButtonCallback(){
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if(listener != null){
                                // which is passed as 0 for every button, so a listener shared by
                                // several buttons cannot tell them apart by that argument. A null
                                // listener is allowed, and the press is then ignored here.
                                listener.onClick(dialog, 0);
                            }
                        }
                    });
            return this;
        }

        public DialogBuilder setNegativeButton(final DialogInterface.OnClickListener listener){
            return setNegativeButton(R.string.cancel, listener);
        }

        public DialogBuilder setNegativeButton(int id, final DialogInterface.OnClickListener listener){
            return setNegativeButton(this.context.getString(id), listener);
        }

        public DialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener){
            this.builder.negativeText(text)
                    .negativeColor(ThemeManager.getInstance().getTextColor())
                    .onNegative(new MaterialDialog.SingleButtonCallback(){
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if(listener != null){
                                // Same adaptation as the positive button, again with which fixed
                                // at 0.
                                listener.onClick(dialog, 0);
                            }
                        }
                    });
            return this;
        }


        /**
         * There is no overload without a label for the neutral button, so a label must always be
         * given.
         */
        public DialogBuilder setNeutralButton(int id, final DialogInterface.OnClickListener listener){
            return setNeutralButton(this.context.getString(id), listener);
        }

        public DialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener){
            this.builder.neutralText(text)
                    .neutralColor(ThemeManager.getInstance().getTextColor())
                    .onNeutral(new MaterialDialog.SingleButtonCallback(){
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if(listener != null){
                                listener.onClick(dialog, 0);
                            }
                        }
                    });
            return this;
        }


        public DialogBuilder setCancelable(boolean cancelable){
            builder.cancelable(cancelable);
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener){
            builder.dismissListener(listener);
            return this;
        }

        public DialogBuilder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener){
            builder.items(items)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            if(listener != null){
                                // position is the zero-based index into items, matching the arrays
                                // the show helpers build.
                                listener.onClick(dialog, position);
                            }
                        }
                    });
            return this;
        }

        public DialogBuilder setSingleChoiceItems(CharSequence[] items, int selectedIndex, final DialogInterface.OnClickListener listener){
            builder.items(items)
                    .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            if(listener != null){
                                listener.onClick(dialog, which);
                            }
                            // Returning true lets the library accept the choice, so every tap is
                            // kept.
                            return true;
                        }
                    });

            // The choice widgets take the ThemeManager tint color.
            builder.widgetColor(ThemeManager.getInstance().getTintColor());

            return this;
        }

        public DialogBuilder setCustomView(View view){
            // The true flag wraps the view in a scroll view, so tall content scrolls inside the
            // dialog.
            builder.customView(view, true);
            return this;
        }
    }

}
