/*
 * Sectioned adapter that shows keyword headers above rows of selectable users. SearchKeyword is
 * the header item, and KeywordHolder shows it by its alias when one is set, otherwise by its
 * keyword. UserItemHolder binds a SelectableUser's check state, avatar, name lines and sign. The
 * adapter starts with an empty list, and headers compare equal by keyword alone.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.AvatarImageView;

import java.util.Collections;

public class SearchHistoryAdapter extends SectionedAdapter<SearchHistoryAdapter.SearchKeyword, SelectableUser> {

    public SearchHistoryAdapter(Context context) {
        super(context, Collections.emptyList());
    }

    @Override
    public BaseHolder createHeaderViewHolder(ViewGroup parent) {
        return new KeywordHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.item_search_keyword, parent, false));
    }

    @Override
    public BaseHolder createItemViewHolder(ViewGroup parent) {
        return new UserItemHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.item_following_checked, parent, false));
    }

    public static class UserItemHolder extends BaseHolder<SelectableUser> {

        TextView nameView;
        TextView subtitleView;
        TextView descriptionView;
        AvatarImageView avatar;
        CheckBox checkBox;

        public UserItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.textView_name);
            subtitleView = (TextView) findView(R.id.textView_no_accounts);
            descriptionView = (TextView) findView(R.id.textView_description);
            avatar = (AvatarImageView) findView(R.id.imageView_avatar);
            checkBox = (CheckBox) findView(R.id.checkBox);
            registerClickView(avatar);
            registerClickView(checkBox);
        }

        @Override
        public void bindData(Context context, SelectableUser user, int position) {

            // The bound position is stored as the checkbox tag, so it stays current for the row
            // after rebinding.
            checkBox.setTag(position);
            checkBox.setChecked(user.isChecked());
            final User data = user.getUser();
            // With no User, only the checkbox is updated; the text and avatar views keep whatever
            // a recycled holder last showed.
            if(data != null){
                User.bindDescription(data, nameView, subtitleView);
                avatar.setImageUrl(data.getAvatar());
                // An empty sign hides the description row entirely instead of leaving a blank
                // line.
                if (DataUtils.isEmpty(data.getSign())) {
                    descriptionView.setText(null);
                    descriptionView.setVisibility(View.GONE);
                } else {
                    descriptionView.setText(data.getSign());
                    descriptionView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static class KeywordHolder extends BaseHolder<SearchKeyword> {

        TextView textView;

        public KeywordHolder(View itemView) {
            super(itemView);
            textView = (TextView) findView(R.id.textView);
        }

        @Override
        public void bindData(Context context, SearchKeyword keyword, int position) {
            textView.setText(keyword.getDisplayText());
        }
    }

    public static class SearchKeyword implements SectionedAdapter.HeaderItem {

        /**
         * Used alone for equals and hashCode; alias affects only what is displayed.
         */
        String keyword;
        String alias;

        /**
         * Leaves both fields null, so getDisplayText returns null until a keyword or alias is set.
         */
        public SearchKeyword(){

        }

        public SearchKeyword(String keyword){
            setKeyword(keyword);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getDisplayText() {
            // Example: keyword "abc" with alias "A" shows "A"; with no alias it shows "abc".
            return alias == null ? keyword : alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SearchKeyword that = (SearchKeyword) o;

            // Two headers with the same keyword are equal even when their aliases differ, and two
            // null keywords are also equal.
            return keyword != null ? keyword.equals(that.keyword) : that.keyword == null;

        }

        @Override
        public int hashCode() {
            return keyword != null ? keyword.hashCode() : 0;
        }
    }
}
