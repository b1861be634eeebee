/*
 * The profile passed to newInstance is stored as JSON in the arguments and parsed back in
 * onInitData. onViewCreated fills the three labelled rows. updateUserInfo replaces the profile and
 * refills the rows only while a view exists; otherwise the next onViewCreated shows the new data.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The profile's info tab: the user's name, gender and description, shown again whenever the
 * profile is reloaded (updateUserInfo).
 */
public class UserInfoFragment extends BaseContentFragment {
    private ApiResponse userInfo;

    public static UserInfoFragment newInstance(ApiResponse userInfo) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        // Kept as a JSON string in the Bundle, so the profile comes back with the arguments when
        // the fragment is recreated.
        args.putString("wbUserInfo", JsonUtil.toJson(userInfo));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData(Bundle arguments) {
        userInfo = JsonUtil.fromJsonClass(arguments.getString("wbUserInfo"), ApiResponse.class);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_user_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind();
    }

    public void updateUserInfo(ApiResponse result) {
        userInfo = result;
        // Without a view there is nothing to fill; the new profile is kept and bound in
        // onViewCreated.
        if (getView() != null) {
            bind();
        }
    }

    private void bind() {
        // With no profile the rows keep the text the layout gives them.
        if (userInfo == null) {
            return;
        }
        setText(R.id.user_info_name, R.string.user_info_name, userInfo.getScreenName());
        setText(R.id.user_info_gender, R.string.user_info_gender,
                getString("m".equals(userInfo.getGender()) ? R.string.gender_male : R.string.gender_female));
        setText(R.id.user_info_sign, R.string.user_info_sign, userInfo.getSign());
    }

    /**
     * Each row reads as label, two spaces, then value; a null value leaves just the label followed
     * by the two spaces.
     */
    private void setText(int viewId, int labelRes, String value) {
        ((TextView) findView(viewId)).setText(getString(labelRes) + "  " + (value == null ? "" : value));
    }
}
