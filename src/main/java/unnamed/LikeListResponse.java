package unnamed;

/**
 * The answer of like/to_me: a page of the likes on the account's statuses and comments, each in
 * a comment's shape whose like_type says what was liked (1 a comment, 2 a status).
 */
public class LikeListResponse extends CommentPageResponse {
}
