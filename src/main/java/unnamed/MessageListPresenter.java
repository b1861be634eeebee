package unnamed;

import java.util.Map;

public class MessageListPresenter extends LoadPresenter<MessageListContract.View2> implements MessageListContract.Presenter {

    int nextCursor;
    private cfv<UserListPage, cfb<MessagePage>> transformer;

    public MessageListPresenter(MessageListContract.View2 view) {
        super(view);
    }

    @Override
    public void loadMessages(final boolean isRefresh, final boolean showRemind) {
        getView().ap();
        ApiClient.c().D(buildParams(isRefresh))
                .a(getTransformer())
                .b(RxSchedulers.a()).a(RxSchedulers.c())
                .a(new LoadCallback<MessagePage>(isRefresh) {
                    @Override
                    public void onSuccess(MessageListContract.View2 view, MessagePage messagePage) {
                        super.onSuccess(view, messagePage);
                        if (messagePage.a() != null) {
                            if (isRefresh) {
                                nextCursor = messagePage.a().size();
                            } else {
                                nextCursor += messagePage.a().size();
                            }
                        }

                        view.updateData(isRefresh, messagePage.a());

                        if (isRefresh && showRemind) {
                            RemindDao.a().a(111);
                        }
                    }
                });
    }

    @Override
    public void deleteMessage(final MessageConversation selectedMessage) {
        UrlBuilder urlBuilder = new UrlBuilder();
        ApiSigner.e(urlBuilder.getParams());
        urlBuilder.addParam("uid", selectedMessage.a().getUid());

        ApiClient.e().D(urlBuilder.getParams())
                .b(RxSchedulers.a()).a(RxSchedulers.c())
                .a(new ResultCallback<DeleteResult>() {
                    @Override
                    public void onSuccess(MessageListContract.View2 view, DeleteResult deleteResult) {
                        int result = deleteResult.a() ? 1 : 3;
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
        ApiSigner.e(urlBuilder.getParams());
        urlBuilder.addParam("cursor", isRefresh ? 0 : nextCursor);
        urlBuilder.addParam("count", ApiSigner.b());
        return urlBuilder.getParams();
    }

    private cfv<UserListPage, cfb<MessagePage>> getTransformer() {
        if (transformer == null) {
            transformer = new cfv<UserListPage, cfb<MessagePage>>() {

                @Override
                public cfb<MessagePage> a(UserListPage userListPage) throws Exception {
                    return cex.a(userListPage.a());
                }
            };
        }

        return transformer;
    }
}
