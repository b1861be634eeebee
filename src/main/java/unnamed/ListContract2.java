/*
 * Pairs the nearby-user list view with a presenter that takes a location, a gender and a pager
 * before loading pages.
 */
package unnamed;

public class ListContract2 {
    interface View2 extends ListViewContract<User> {}
    interface Presenter extends MvpPresenter<ListContract2.View2> {
        void setLocation(float longitude, float latitude);

        void setGender(int gender);

        void setPager(Pager pager);

        void loadPage(boolean refresh);
    }
}
