/*
 * Pairs a presenter that favourites, reposts or deletes a status with view callbacks that receive
 * that status and an error kind.
 */
package unnamed;

public interface StatusActionContract2 {
    interface View2 extends BaseMvpView {
        void onFavoriteResult(Status status, int errorKind);

        void onRepostResult(Status status, int errorKind);

        void onDeleteResult(Status status, int errorKind);
    }

    interface Presenter extends MvpPresenter<View2> {
        void favorite(Status status);

        void repost(Status status);

        void delete(Status status);
    }
}
