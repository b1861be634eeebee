/*
 * Joins StateView and BaseMvpView, satisfying the view bound LoadPresenter requires.
 */
package unnamed;

public interface DataView extends StateView, BaseMvpView {

}
