/*
 * Searches one user's statuses by keyword. search rejects an empty keyword with a toast; otherwise
 * it hides the keyboard, stores the trimmed keyword and refreshes. Refresh and load-more both call
 * loadContainerStatuses with this fragment's page state, differing only in the refresh flag, and
 * the lazy load only shows content.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

public class StatusSearchFragment extends UserStatusListFragment {
    private String keyword;

    public static StatusSearchFragment newInstance(String uid) {
        final Bundle b = new Bundle();
        b.putString("uid", uid);

        final StatusSearchFragment f = new StatusSearchFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusAdapter.setHeaderCount(0);

        // Container requests use the same count that ApiSigner.getPageSize supplies.
        getListAdapter().setCount(ApiSigner.getPageSize());

        // Refreshing makes getNextKey return pageNumber + 1, an Integer, which the presenter's
        // load-more page cast needs.
        getListAdapter().setRefreshing(true);
    }

    @Override
    protected void onLazyLoad() {
        showContent();
    }

    @Override
    public void onRefresh() {
        getPresenter().loadContainerStatuses(keyword, getListAdapter(), true);
    }

    @Override
    public void onLoadMore() {
        getPresenter().loadContainerStatuses(keyword, getListAdapter(), false);
    }

    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(R.string.search_keyword_nonnull);
        } else {
            KeyboardUtils.hideKeyboard(getActivity().getWindow().getDecorView());
            this.keyword = keyword.trim();
            onRefresh();
            showLoading();
        }
    }
}
