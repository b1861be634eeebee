/*
 * Holds only one helper, which packs the account into a Bundle under "account" so it can be passed
 * to setArguments before the fragment is shown.
 */
package unnamed;

import android.os.Bundle;

/**
 * The custom post source screen that SchemeDispatchActivity opens in FragmentActivity for an
 * account, which its arguments carry. The code holds nothing more of it.
 */
public class CustomWeiboSourceFragment extends BaseFragment {

    public static Bundle createArguments(User2 account) {
        Bundle args = new Bundle();
        args.putSerializable("account", account);
        return args;
    }
}
