/*
 * An immutable pair of two values of any types, each read back through its own getter, with no
 * check that the two match in length.
 */
package unnamed;

/**
 * The album's split of a page (AlbumPresenter.splitPictures): one status per picture, and the
 * pictures, index for index.
 */
public class ListPair<S, P> {
    private final S statuses;
    private final P pictures;

    public ListPair(S statuses, P pictures) {
        this.statuses = statuses;
        this.pictures = pictures;
    }

    public S getStatuses() {
        return statuses;
    }

    public P getPictures() {
        return pictures;
    }
}
