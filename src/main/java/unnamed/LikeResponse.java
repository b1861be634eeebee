package unnamed;

/**
 * The answer of like/cancel_like, like/update, like/destroy and remind/set_count. Its callers
 * read nothing from it.
 */
public class LikeResponse {
}
