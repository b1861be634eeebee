/*
 * Pairs a remark-result callback, carrying the remark and a result code, with an empty presenter
 * contract.
 */
package unnamed;

public class RemarkContract {
    public interface View2 extends BaseMvpView {
        void onRemarkResult(String remark, int result);
    }

    public interface Presenter extends MvpPresenter<View2> {
    }
}
