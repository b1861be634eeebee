/*
 * Reuses the feed's page mapper and keeps only the User rows it produces, dropping the group
 * titles and any other row type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * Turns a card list page into the rows a list shows.
 */
public class CardMappers {

    /**
     * The users of the page's card groups, without their titles (FeedPresenterImpl's mapper gives
     * both).
     */
    public static Function<CardListPage, SingleSource<List<User>>> toUserList() {
        return new Function<CardListPage, SingleSource<List<User>>>() {
            @Override
            public SingleSource<List<User>> apply(CardListPage page) throws Exception {
                List<User> users = new ArrayList<>();
                // blockingGet makes the calling thread wait for the feed mapper's result. An error
                // from that mapper is thrown out of apply, which fails the outer stream.
                for (Object item : Single.wrap(FeedPresenterImpl.getResponseMapper().apply(page)).blockingGet()) {
                    if (item instanceof User) {
                        users.add((User) item);
                    }
                }
                return Single.just(users);
            }
        };
    }
}
