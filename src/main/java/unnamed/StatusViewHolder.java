package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.SuperImageView;

/**
 * Row for one status. Mode 0 shows the follower-count line; any other mode hides it.
 */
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

        // Initial tint only. bind replaces the colour per item.
        titleView.setTextColor(NightModeHelper.getTintColor());
        avatarView = ((SuperImageView) findView(R.id.iv_list_layout_avatar));

        // Avatar and favourite-icon clicks are routed through the holder's listener to
        // onItemClick.
        registerClickView(avatarView);
        registerClickView(actionView);
    }

    @Override
    public void bind(Context context, User status, int position) {
        super.bind(context, status, position);
        avatarView.setImageUrl(status.getAvatar());
        nameView.setText(status.getName());

        // Verified type 0 shows no badge; any other type picks its icon.
        if (status.getVerifiedType() != 0) {
            badgeView.setBackgroundResource(User.getVerifiedIcon(status.getVerifiedType()));
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        // The title text and the type icon share this colour, so they always match.
        int color;
        if (status.isFollowing()) {
            color = ThemeManager.getInstance().getPrimaryColor();
        } else {
            color = ThemeManager.getInstance().getSecondaryTextColor();
        }
        titleView.setText(status.getFollowingText());
        titleView.setTextColor(color);

        typeIconView.setImageDrawable(DrawableResources.getTintedDrawable(getIconResource(status), color));

        // Clearing the text as well as hiding the view keeps a recycled row from holding old
        // content.
        if (DataUtils.isEmpty(status.getDesc())) {
            timeView.setText(null);
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(status.getDescSpanned(timeView));
            timeView.setVisibility(View.VISIBLE);
        }

        if (mode == 0) {
            repostCountView.setText(ResourceUtil.getFormattedString(R.string.num_fan, new Object[]{status.getFollowerCountText()}));
            repostCountView.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly, so recycled rows in other modes never show a stale count.
            repostCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Following with followMe gives the mutual icon, and following alone gives the followed icon.
     * Not following always gives the unfollowed icon, whatever followMe is.
     */
    private static int getIconResource(User status) {
        return status.isFollowing() ? status.isFollowMe() ? R.mipmap.ic_userinfo_followed_me : R.mipmap.ic_userinfo_followed : R.mipmap.ic_userinfo_unfollowed;
    }


}
