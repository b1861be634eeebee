/*
 * Binds User items into rows with an avatar, a name, an optional remark and an icon, and opens a
 * user's home page when a row is clicked. The adapter is its own item click listener. The
 * selectable flag switches the icon between a gender icon and a verification icon for each row
 * bound afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.ui.widget.image.SuperImageView;

import java.util.ArrayList;

public class UserListAdapter extends BaseRecyclerAdapter<User> implements OnItemClickListener {

    private boolean selectable;

    @Override
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    public UserListAdapter(Context context, ArrayList<User> data) {
        super(context, data);

        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The avatar view inside the clicked row is passed along for the transition into the home
        // page.
        PersonalHomepageActivity.startWithTransition(getContext(), view.findViewById(R.id.header_photo), getItem(position));
    }

    public UserViewHolder createUserHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.user_item, parent, false));
    }

    public void setSelectable(boolean selectable) {
        // Rows already bound keep their icon until they are bound again.
        this.selectable = selectable;
    }

    class UserViewHolder extends BaseHolder<User> {
        TextView nameView;
        TextView remarkView;
        View divider;
        SuperImageView avatarView;

        UserViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) findView(R.id.title);
            remarkView = (TextView) findView(R.id.content);
            // The view held in divider is the one whose background shows the icon in bind.
            divider = findView(R.id.sex_verify_rl);
            avatarView = (SuperImageView) findView(R.id.header_photo);

            registerClickView(avatarView);
        }

        @Override
        public void bind(Context context, User user, int position) {
            super.bind(context, user, position);

            avatarView.setImageUrl(user.getAvatar());
            nameView.setText(user.getName());
            if (selectable) {
                divider.setBackgroundResource(user.isMale() ? R.drawable.male : R.drawable.female);
            } else {
                divider.setBackgroundResource(User.getVerifiedIcon(user.getVerifiedType()));
            }

            // An empty sign hides the remark line, and the text is cleared so that a recycled row
            // shows no stale remark.
            if (DataUtils.isEmpty(user.getSign())) {
                remarkView.setText(null);
                remarkView.setVisibility(View.GONE);
            } else {
                remarkView.setText(user.getSign());
                remarkView.setVisibility(View.VISIBLE);
            }
        }
    }
}
