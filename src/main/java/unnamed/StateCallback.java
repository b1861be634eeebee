/*
 * Reports whether the empty view shows and whether more data remains.
 */
package unnamed;

public interface StateCallback {

    void onStateChanged(boolean isShowEmptyView, boolean hasMore);

}
