/*
 * An implementation sends the given ShareParams to its single target.
 */
package unnamed;

/** Sends a share to one app through its SDK. */
public interface ShareHandler {
    void share(ShareParams params);
}
