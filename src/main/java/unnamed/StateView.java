/*
 * The contract a list screen implements so presenters can switch it between loading, empty,
 * content and result states.
 */
package unnamed;

/**
 * A view that shows loading, empty, content or the result of a load.
 */
public interface StateView {
    void showLoading();

    void showEmpty();

    void showContent();

    void showLoadingIfEmpty();

    /**
     * @param code 1 on success, else the NetworkErrors kind of the failure
     */
    void showResult(boolean isRefresh, int code);
}
