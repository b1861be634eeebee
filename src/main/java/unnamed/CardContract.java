/*
 * Pairs a presenter loading numbered card pages with a status list view that also takes card data.
 */
package unnamed;

public interface CardContract {

    interface Presenter extends MvpPresenter<CardView2> {

        void loadPage(int page, boolean isRefresh);
    }

    interface CardView2 extends ListViewContract<Status> {
        void setCardData(CardData cardData);
    }
}
