package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalsaza.share.module.card.list.CardListActivity;

public class CardFragment extends StatusActionListFragment implements CardContract.CardView2 {
    String cardId;
    CardContract.Presenter presenter;
    PagingState pagingState;

    public static CardFragment newInstance(String cardId) {
        CardFragment fragment = new CardFragment();
        // Stores the id under "cardId", the same key onInitData reads from saved state.
        Bundle bundle = createArguments(cardId);
        fragment.setArguments(bundle);
        return fragment;
    }


    public static Bundle createArguments(String cardId) {
        Bundle bundle = new Bundle();
        bundle.putString("cardId", cardId);
        return bundle;
    }

    /** A card page's arguments: its container and the title its host shows. */
    public static Bundle createArguments(String cardId, String title) {
        Bundle bundle = createArguments(cardId);
        bundle.putString("title", title);
        return bundle;
    }

    /** The arguments of a card page's link (…?containerid=…&title=…). */
    public static Bundle createArgumentsFromUri(Uri uri) {
        return createArguments(uri == null ? null : uri.getQueryParameter("containerid"),
                uri == null ? null : uri.getQueryParameter("title"));
    }

    @Override
    protected void onInitData(Bundle arguments) {
        super.onInitData(arguments);
        if (arguments != null) {
            cardId = arguments.getString("cardId");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager must exist before the presenter, which takes its page size (20) as the request
        // count. The presenter is null until here, so refresh and load more must not run earlier.
        // A card list page learns the container and title it shows (a link gives them only here).
        if (getActivity() instanceof CardListActivity && getArguments() != null) {
            ((CardListActivity) getActivity()).setCardIdAndTitle(cardId, getArguments().getString("title"));
        }
        setPager(pagingState = new PagingState());
        setUpdater(new ListDataUpdater<Status>(statusAdapter, pagingState));
        presenter = new CardPresenter(this, cardId, pagingState.getPageSize());
        reload();
    }


    @Override
    protected void onLazyLoad() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh requests the current page and load more the following one. Neither call advances
        // the counter itself.
        presenter.loadPage(pagingState.getCurrentPage(), true);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        presenter.loadPage(pagingState.getNextPage(), false);
    }

    @Override
    public void setCardData(CardData cardData) {
        // A card list page takes the page's own title and shows its share item.
        if (getActivity() instanceof CardListActivity) {
            ((CardListActivity) getActivity()).setCardData(cardData);
        }
    }
}
