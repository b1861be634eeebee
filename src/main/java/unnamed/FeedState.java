/*
 * Feed paging state: holds a starting page and the since_id from the latest response, reset to
 * null when a response has no list info.
 */
package unnamed;

public class FeedState extends PageCounter {
    String sinceId;
    int page;

    public FeedState(int firstPage) {
        page = firstPage;
    }

    public void updateSinceId(CardListPage listPage) {
        if (listPage != null && listPage.getCardlistInfo() != null) {
            sinceId = listPage.getCardlistInfo().getSinceId();
        } else {
            sinceId = null;
        }
    }

    public String getSinceId() {
        return sinceId;
    }
}
