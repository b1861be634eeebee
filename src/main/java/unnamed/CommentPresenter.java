/*
 * Builds one signed request per page for the comment group it was made with, and fetch picks the
 * API call by the group's kind. Each kind's response becomes a CommentPage, whose rows are handed
 * to the view on the main thread. The group is fixed for the presenter's life, so every page of
 * one list uses the same kind, status and comment. Deleting a comment goes through its own request
 * and reports back with that comment, so the view can find its row.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * Loads one comment group into a CommentListFragment, a cursor page at a time: the comments,
 * reposts or likes of a status, the replies on a comment's floor, or the account's comment boxes
 * (mentions, comments to and by the account, likes to it); deletes the account's own comments.
 */
public class CommentPresenter extends ListPresenter3<Comment, CommentContract.View> implements CommentContract.Presenter {

    /**
     * STATUS_AT_ME and LIKE_BY_ME have no case in fetch and fall to its default, as STATUS_COMMENT
     * does.
     */
    public enum CommentGroupType {
        STATUS_AT_ME, COMMENT_AT_ME, COMMENT_TO_ME, COMMENT_BY_ME, LIKE_TO_ME, LIKE_BY_ME,
        STATUS_COMMENT, STATUS_REPOST, STATUS_LIKE, COMMENT_FLOOR
    }

    /**
     * A tab of comments: its kind and title, and for the kinds of one status (and one comment's
     * floor) that status and comment.
     */
    public static class CommentGroup implements Serializable {
        private final CommentGroupType type;
        private final String title;
        /**
         * Null for the account's own boxes. The status kinds need it, since loadComments sends its
         * id and likesOf attaches it to each like.
         */
        private final Status status;
        /**
         * Only COMMENT_FLOOR reads it, and for that kind it must not be null.
         */
        private final Comment comment;

        public CommentGroup(CommentGroupType type, String title) {
            this(type, title, null, null);
        }

        public CommentGroup(CommentGroupType type, String title, Status status, Comment comment) {
            this.type = type;
            this.title = title;
            this.status = status;
            this.comment = comment;
        }

        public CommentGroupType getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }

    private final CommentGroup group;

    public CommentPresenter(CommentContract.View view, CommentGroup group) {
        super(view);
        this.group = group;
    }

    public void loadFirstPage(int count) {
        // A null cursor skips max_id, so the first page requested is the newest one.
        loadComments(null, true, count);
    }

    /** A null or "0" cursor asks for the newest page; another the page that starts at it. */
    public void loadComments(String cursor, final boolean refresh, int count) {
        Map<String, String> params = new HashMap<>();
        ApiSigner.sign(params);
        params.put("count", String.valueOf(count));
        // Example: loadComments("123", false, 20) sends count=20 and max_id=123, while
        // loadComments("0", true, 20) sends only count.
        if (cursor != null && !"0".equals(cursor)) {
            params.put("max_id", cursor);
        }
        // The id is added whenever the group carries a status, whatever its kind.
        if (group.status != null) {
            params.put("id", group.status.getId());
        }
        fetch(params).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadCallback<CommentPage>(refresh) {
                    @Override
                    public void onSuccess(CommentContract.View view, CommentPage page) {
                        // updateData runs before onCommentPage, so the rows are already in the
                        // view when it hears the page's other values. isRefresh is the flag passed
                        // to LoadCallback.
                        view.updateData(isRefresh, page.getComments());
                        view.onCommentPage(page, isRefresh);
                    }
                });
    }

    private Single<CommentPage> fetch(Map<String, String> params) {
        switch (group.type) {
            case STATUS_REPOST:
                return ApiClient.getCommentApi().getRepostTimeline(params).map(new Function<ReplyPageResponse, CommentPage>() {
                    @Override
                    public CommentPage apply(ReplyPageResponse data) {
                        return Comment.parseReplyPage(data);
                    }
                });
            case STATUS_LIKE:
                // The likes tab reads a user list, not comments, so likesOf wraps each user as a
                // row.
                return ApiClient.getWeiboApi().getLikeStatus(params).map(new Function<UserListResult, CommentPage>() {
                    @Override
                    public CommentPage apply(UserListResult data) {
                        return likesOf(data);
                    }
                });
            case COMMENT_FLOOR:
                // cid is added only for the floor kind, to the same map that already holds id and
                // max_id. A group without a comment throws here.
                params.put("cid", group.comment.getId());
                return ApiClient.getWeiboApi().getComment(params).map(PARSE);
            case COMMENT_AT_ME:
                return ApiClient.getCommentApi().getMentionComments(params).map(PARSE);
            case COMMENT_TO_ME:
                return ApiClient.getCommentApi().getCommentsToMe(params).map(PARSE);
            case COMMENT_BY_ME:
                return ApiClient.getCommentApi().getCommentsByMe(params).map(PARSE);
            case LIKE_TO_ME:
                return ApiClient.getWeiboApi().getLikesToMe(params).map(PARSE);
            default:
                return ApiClient.getCommentApi().getCommentsShow(params).map(PARSE);
        }
    }

    /**
     * One shared, stateless mapper for every kind whose response is a plain comments page.
     */
    private static final Function<CommentPageResponse, CommentPage> PARSE = new Function<CommentPageResponse, CommentPage>() {
        @Override
        public CommentPage apply(CommentPageResponse data) {
            return Comment.parseCommentPage(data);
        }
    };

    /** The users who liked the status, each a row of the status with no text. */
    private CommentPage likesOf(UserListResult data) {
        List<Comment> likes = new ArrayList<>();
        List<User> users = User.fromResponse(data);
        if (users != null) {
            for (User user : users) {
                Comment like = new Comment();
                like.setUserInfo(user);
                // The text is empty because a like row has no comment of its own.
                like.setContent("");
                like.setStatus(group.status);
                likes.add(like);
            }
        }
        CommentPage page = new CommentPage();
        // When there are no users, the comment list is null rather than empty. The total comes
        // from the user list result.
        page.setComments(likes.isEmpty() ? null : new ArrayList<>(likes));
        page.setTotalNumber(data.getTotalNumber());
        return page;
    }

    /** The view hears NetworkErrors.SUCCESS (the comment is gone) or the failure's kind. */
    public void deleteComment(final Comment comment) {
        Map<String, String> params = new HashMap<>();
        ApiSigner.sign(params);
        params.put("cid", comment.getId());
        // The response body is not read; success alone means the comment is gone.
        ApiClient.getWeiboApi().destroyComment(params)
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<CommentResponse>() {
                    @Override
                    public void onSuccess(CommentContract.View view, CommentResponse result) {
                        view.onCommentResult(comment, NetworkErrors.SUCCESS);
                    }

                    @Override
                    public void onFailure(CommentContract.View view, Throwable e) {
                        view.onCommentResult(comment, NetworkErrors.classifyError(e));
                    }
                });
    }
}
