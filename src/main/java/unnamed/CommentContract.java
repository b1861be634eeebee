/*
 * Defines the comment list contract: a view that receives comment pages and per-comment action
 * results, and the presenter that drives it.
 */
package unnamed;

public interface CommentContract {

    interface View extends ListViewContract<Comment> {
        void onCommentPage(CommentPage page, boolean isRefresh);
        void onCommentResult(Comment comment, int error);
    }

    interface Presenter extends MvpPresenter<View> {
    }

}
