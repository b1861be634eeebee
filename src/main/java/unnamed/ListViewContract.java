/*
 * Joins PagedListView and BaseMvpView, fitting the view bound of ListPresenter3.
 */
package unnamed;

public interface ListViewContract<T> extends PagedListView<T>, BaseMvpView {

}
