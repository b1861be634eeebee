package unnamed;

/**
 * The answer of like/to_me. Its callers read nothing from it yet.
 */
public class LikeListResponse {
}
