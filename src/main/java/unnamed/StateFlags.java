/*
 * An immutable holder for one flag: whether more items can be loaded.
 */
package unnamed;

/**
 * What a list can do after an update.
 */
public class StateFlags {
    private final boolean hasMore;

    public StateFlags(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
