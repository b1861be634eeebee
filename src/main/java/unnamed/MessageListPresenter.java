/*
 * Loads pages of direct-message conversations and deletes conversations for a MessageListContract
 * view. loadMessages signs the request and maps each UserListPage into a MessagePage through a
 * cached transformer. It runs on the io scheduler, delivers to the main thread, then pushes the
 * conversations to the view and advances nextCursor. deleteMessage reports its outcome through
 * onDeleteResult on success and failure alike.
 */
package unnamed;

import java.util.Map;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class MessageListPresenter extends LoadPresenter<MessageListContract.View2> implements MessageListContract.Presenter {

    /**
     * Count of conversations received since the last refresh, sent as the cursor on load-more.
     */
    int nextCursor;
    private Function<UserListPage, SingleSource<MessagePage>> transformer;

    public MessageListPresenter(MessageListContract.View2 view) {
        super(view);
    }

    @Override
    public void loadMessages(final boolean isRefresh, final boolean showRemind) {
        getView().showLoadingIfEmpty();
        ApiClient.getWeicoApi().getDirectMessageUsers(buildParams(isRefresh))
                .flatMap(getTransformer())
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadCallback<MessagePage>(isRefresh) {
                    @Override
                    public void onSuccess(MessageListContract.View2 view, MessagePage messagePage) {
                        super.onSuccess(view, messagePage);
                        if (messagePage.getConversations() != null) {
                            if (isRefresh) {
                                // A refresh resets the cursor to the page size and load-more adds
                                // to it. Pages of 20 and 20 give 40, so the next request sends
                                // cursor 40. A null list leaves the cursor unchanged.
                                nextCursor = messagePage.getConversations().size();
                            } else {
                                nextCursor += messagePage.getConversations().size();
                            }
                        }

                        view.updateData(isRefresh, messagePage.getConversations());

                        if (isRefresh && showRemind) {
                            // Only a refresh requested with showRemind clears the remind count.
                            RemindDao.getInstance().clearCount(111);
                        }
                    }
                });
    }

    @Override
    public void deleteMessage(final MessageConversation selectedMessage) {
        UrlBuilder urlBuilder = new UrlBuilder();
        ApiSigner.sign(urlBuilder.getParams());
        urlBuilder.addParam("uid", selectedMessage.getUser().getUid());

        ApiClient.getWeiboApi().destroyDirectMessages(urlBuilder.getParams())
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<DeleteResult>() {
                    @Override
                    public void onSuccess(MessageListContract.View2 view, DeleteResult deleteResult) {
                        // A response whose isResult is false becomes 3 instead of 1. The view
                        // decides from that value whether to remove the row.
                        int result = deleteResult.isResult() ? 1 : 3;
                        view.onDeleteResult(selectedMessage, result);
                    }

                    @Override
                    public void onFailure(MessageListContract.View2 view, Throwable t) {
                        view.onDeleteResult(selectedMessage, NetworkErrors.classifyError(t));
                    }
                });
    }

    private Map<String, String> buildParams(boolean isRefresh) {
        UrlBuilder urlBuilder = new UrlBuilder();
        ApiSigner.sign(urlBuilder.getParams());
        // A refresh always asks from cursor 0, whatever nextCursor holds.
        urlBuilder.addParam("cursor", isRefresh ? 0 : nextCursor);
        urlBuilder.addParam("count", ApiSigner.getPageSize());
        return urlBuilder.getParams();
    }

    private Function<UserListPage, SingleSource<MessagePage>> getTransformer() {
        // Built once and reused by every load. An exception thrown in apply reaches the subscriber
        // as an error through flatMap.
        if (transformer == null) {
            transformer = new Function<UserListPage, SingleSource<MessagePage>>() {

                @Override
                public SingleSource<MessagePage> apply(UserListPage userListPage) throws Exception {
                    return Single.just(userListPage.toUserListResult());
                }
            };
        }

        return transformer;
    }
}
