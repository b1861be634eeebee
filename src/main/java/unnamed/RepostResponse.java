package unnamed;

/**
 * The answer of statuses/repost. Its callers read nothing from it.
 */
public class RepostResponse {
}
