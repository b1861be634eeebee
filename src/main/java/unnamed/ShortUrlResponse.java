package unnamed;

/**
 * The answer of a short-URL lookup. Its callers read nothing from it yet.
 */
public class ShortUrlResponse {
}
