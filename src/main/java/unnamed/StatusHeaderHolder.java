/*
 * Holds the header views of a status row and fills them from a Status: the name, the avatar when
 * the setting allows it and a user exists, and a line joining date and source. Static helpers tell
 * whether a clicked view id belongs to the header, and open the author's profile with a
 * transition.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.ui.widget.image.SuperImageView;

/**
 * The top of a status row: the author's avatar and name, and the time and source. A tap on the
 * avatar or the name opens the author's profile.
 */
public class StatusHeaderHolder {

    public interface Provider {
        StatusHeaderHolder getActionHolder();
    }

    public SuperImageView avatarView;
    public TextView nameView;
    public TextView infoView;
    public View contentView;

    public StatusHeaderHolder(View itemView, int mode) {
        contentView = itemView.findViewById(R.id.status_header);
        avatarView = (SuperImageView) itemView.findViewById(R.id.status_header_avatar);
        nameView = (TextView) itemView.findViewById(R.id.status_header_name);
        infoView = (TextView) itemView.findViewById(R.id.status_header_info);
    }

    public static boolean isHeaderView(int id) {
        // Only the avatar and the name count, so a click on the info line is not a header click.
        return id == R.id.status_header_avatar || id == R.id.status_header_name;
    }

    public static void onHeaderClick(Context context, SelectableAdapter adapter, View view, int position, User user) {
        // A null user opens nothing.
        if (user != null) {
            PersonalHomepageActivity.startWithTransition(context, view, user);
        }
    }

    public void bind(Context context, Status status) {
        User user = status.getUserInfo();
        nameView.setText(user != null ? user.getName() : null);
        if (AppSettings.isShowAvatar() && user != null) {
            avatarView.setImageUrl(user.getAvatar());
            avatarView.setVisibility(View.VISIBLE);
        } else {
            avatarView.setVisibility(View.GONE);
        }
        String date = status.getDisplayDate();
        String channel = status.getChannel();
        // Empty parts are dropped: date "2h" with channel "web" gives "2h" and "web" joined by two
        // spaces, and a missing channel gives just the date.
        infoView.setText(TextUtils.isEmpty(channel) ? date : TextUtils.isEmpty(date) ? channel : date + "  " + channel);
    }

    public void reload() {
        // Only a visible avatar reloads, so rows with avatars turned off fetch nothing.
        if (avatarView.getVisibility() == View.VISIBLE) {
            avatarView.reload();
        }
    }
}
