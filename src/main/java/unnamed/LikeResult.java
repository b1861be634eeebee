package unnamed;

/**
 * The answer of like/set_like. Its callers read nothing from it; the status' new count comes
 * with the next read of the status.
 */
public class LikeResult {
}
