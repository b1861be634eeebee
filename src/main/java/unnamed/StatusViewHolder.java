/*
 * Binds a User to a status row: avatar, name, verified badge, follow label and icon, description
 * and, in mode 0, the follower count. Holders are recycled, so bind sets visibility on both
 * branches of each optional view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.SuperImageView;

public class StatusViewHolder extends BaseHolder<User> {

    SuperImageView avatarView;
    TextView nameView;
    View badgeView;
    TextView titleView;
    // 图标
    ImageView typeIconView;
    TextView timeView;
    View actionView;
    TextView repostCountView;
    // 模式，为 0 时显示粉丝数
    int mode = 0;

    public StatusViewHolder(View view, int mode) {
        super(view);
        this.mode = mode;
        nameView = (TextView) findView(R.id.tv_list_layout_name);
        timeView = (TextView) findView(R.id.tv_list_layout_time);
        badgeView = findView(R.id.tv_list_layout_badge);
        repostCountView = (TextView) findView(R.id.tv_list_layout_repost_count);
        titleView = (TextView) findView(R.id.tv_list_layout_title);
        typeIconView = (ImageView) findView(R.id.iv_list_layout_follow_state);
        actionView = findView(R.id.iv_list_layout_collection);

        // Sets an initial tint; bind later overwrites the title color for each user.
        titleView.setTextColor(NightModeHelper.getTintColor());
        avatarView = ((SuperImageView) findView(R.id.iv_list_layout_avatar));

        // Only these two views are registered for clicks; MixedTimelineFragment compares the
        // clicked id with the collection view's id to choose between favorite and profile.
        registerClickView(avatarView);
        registerClickView(actionView);
    }

    @Override
    public void bind(Context context, User user, int position) {
        super.bind(context, user, position);
        avatarView.setImageUrl(user.getAvatar());
        nameView.setText(user.getName());

        // A verified type of 0 hides the badge; any other value picks its icon from
        // User.getVerifiedIcon.
        if (user.getVerifiedType() != 0) {
            badgeView.setBackgroundResource(User.getVerifiedIcon(user.getVerifiedType()));
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        int color;
        // One color drives both the follow label text and the tint of the follow icon.
        if (user.isFollowing()) {
            color = ThemeManager.getInstance().getPrimaryColor();
        } else {
            color = ThemeManager.getInstance().getSecondaryTextColor();
        }
        titleView.setText(user.getFollowingText());
        titleView.setTextColor(color);

        typeIconView.setImageDrawable(DrawableResources.getTintedDrawable(getIconResource(user), color));

        if (DataUtils.isEmpty(user.getDesc())) {
            timeView.setText(null);
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(user.getDescSpanned(timeView));
            timeView.setVisibility(View.VISIBLE);
        }

        // FooterAdapter passes its displayMode here, and TitleAdapter passes 1, which hides the
        // count.
        if (mode == 0) {
            repostCountView.setText(ResourceUtil.getFormattedString(R.string.num_fan, user.getFollowerCountText()));
            repostCountView.setVisibility(View.VISIBLE);
        } else {
            repostCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Following and followed back gives the mutual icon, and following only gives the followed
     * icon. Not following gives the unfollowed icon whatever isFollowMe returns.
     */
    private static int getIconResource(User user) {
        return user.isFollowing() ? user.isFollowMe() ? R.mipmap.ic_userinfo_followed_me : R.mipmap.ic_userinfo_followed : R.mipmap.ic_userinfo_unfollowed;
    }


}
