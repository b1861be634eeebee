/*
 * Adapter for the selected-user strip: each cell shows a user's avatar and, while that user is
 * selected, a mask overlay. setCurrentChecked and updateItemChecked flip an item's selected flag
 * and refresh that one cell only when the flag actually changes. In dark mode, each holder
 * replaces the overlay's plain colour background with a rounded bitmap whose corner radius scales
 * with the theme's alpha.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.share.ui.widget.image.AvatarImageView;

import java.util.List;

public class SelectableUserAdapter extends BaseRecyclerAdapter<SelectableUser> {

    public SelectableUserAdapter(Context context, List<SelectableUser> data) {
        super(context, data);
    }

    @Override
    public BaseHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder.
        return createHolder(parent, viewType);
    }

    public UserViewHolder createHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.item_following_selected, parent, false));
    }

    public void setCurrentChecked(boolean checked){
        SelectableUser user = getCurrentItem();
        // If there is no current item, nothing changes.
        if(user != null)
            updateItemChecked(checked, user, getCurrentPosition());
    }

    public void updateItemChecked(boolean checked, SelectableUser item, int pos){
        // Setting the state it already has skips notifyItemChanged, so the cell is not rebound.
        if(item.isSelected() != checked){
            item.setSelected(checked);
            notifyItemChanged(pos);
        }
    }

    public int countItems() {
        return getItemCount();
    }

    public static class UserViewHolder extends BaseHolder<SelectableUser> {

        AvatarImageView avatar;
        View overlay;

        public UserViewHolder(View itemView) {
            super(itemView);

            avatar = (AvatarImageView) findView(R.id.imageView_avatar);
            overlay = findView(R.id.view_mask);

            // 夜间模式下把纯色背景转换成圆角图
            Drawable btnBackground = overlay.getBackground();
            final ThemeManager.ThemeState themeState = AppSettings.getThemeState();
            if (themeState.isDarkMode()) {
                // Only a ColorDrawable is converted; any other background is left as it is.
                if (btnBackground instanceof ColorDrawable) {
                    // A 2x2 bitmap filled with the colour is enough, because a solid colour looks
                    // the same when scaled up.
                    Bitmap canvasBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(canvasBitmap);
                    btnBackground.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    btnBackground.draw(canvas);

                    RoundedBitmapDrawable mDrawable = RoundedBitmapDrawableFactory.create(itemView.getResources(), canvasBitmap); //得到一个圆角图形图像
                    float radius = ResourceUtil.getDimensionPixelSize(R.dimen.btn_radius_size);

                    // Example: an alpha of 0.5 with a 20 px radius gives 10 px corners.
                    mDrawable.setCornerRadius(themeState.getAlpha() * radius);
                    overlay.setBackground(mDrawable);
                }
            }
        }

        @Override
        public void bindData(Context context, SelectableUser item, int position) {
            // Visibility is set in both directions because holders are recycled.
            if(item.isSelected())
                overlay.setVisibility(View.VISIBLE);
            else
                overlay.setVisibility(View.GONE);
            final User user = item.getUser();
            // With no user, the avatar keeps whatever image the recycled cell last showed.
            if(user != null){
                avatar.setImageUrl(user.getAvatar());
            }
        }
    }

}
