/*
 * Retrofit declaration of the main API, with one RxJava Single per endpoint, so no request is sent
 * until the Single is subscribed. Relative paths resolve against the Retrofit instance's base URL;
 * confirmQrCodeLogin gives an absolute URL that replaces it. GET endpoints take their parameters
 * through @QueryMap, form POSTs through @FieldMap, and uploadAvatar sends multipart parts.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface WeiboApi2 {
    /**
     * Query map keys and values become URL query parameters. Retrofit rejects a null key or value
     * in the map with an IllegalArgumentException when the call is built.
     */
    @GET("cardlist")
    Single<CardListPage> getCardList(@QueryMap Map<String, String> paramMap);

    @GET("suggestions/interest_page")
    Single<ChannelList> getInterestSuggestions(@QueryMap Map<String, String> paramMap);

    /**
     * Object values are turned into strings by Retrofit's string converter before form encoding,
     * so callers may put numbers or booleans here.
     */
    @FormUrlEncoded
    @POST("statuses/send")
    Single<ReplyResponse> sendStatus(@FieldMap Map<String, Object> paramMap);

    /**
     * A destroying operation sent as GET, so its ids travel in the URL rather than in a form body.
     */
    @GET("direct_messages/destroy_batch")
    Single<DeleteResult> destroyDirectMessages(@QueryMap Map<String, String> paramMap);

    @GET("direct_messages/conversation")
    Single<DirectMessagePage> getConversation(@QueryMap Map<String, String> paramMap);

    @GET("place/nearby_pois")
    Single<PoiSearchResult> getNearbyPois(@QueryMap Map<String, String> paramMap);

    @GET("place/nearby_timeline")
    Single<StatusResponse> getNearbyTimeline(@QueryMap Map<String, String> paramMap);

    @GET("place/nearby_users")
    Single<UserListResult> getNearbyUsers(@QueryMap Map<String, String> paramMap);

    /**
     * Also a GET even though it changes follower state; its params go in the query string.
     */
    @GET("friendships/followers_destroy")
    Single<ApiResponse> removeFollower(@QueryMap Map<String, String> paramMap);

    @GET("statuses/destroy")
    Single<ReplyResponse> destroyStatus(@QueryMap Map<String, String> paramMap);

    @GET("friendships/friends")
    Single<UserListResult> getFriends(@QueryMap Map<String, String> paramMap);

    @GET("friendships/followers")
    Single<UserListResult> getFollowers(@QueryMap Map<String, String> paramMap);

    @GET("profile")
    Single<ApiResult> getProfile(@QueryMap Map<String, String> paramMap);

    /**
     * FieldMap requires the FormUrlEncoded annotation; the map entries are encoded as the form
     * body.
     */
    @FormUrlEncoded
    @POST("blocks/create")
    Single<ApiResponse> createBlock(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("blocks/destroy")
    Single<ApiResponse> destroyBlock(@FieldMap Map<String, String> paramMap);

    @GET("comments/mentions")
    Single<CommentPageResponse> getMentionComments(@QueryMap Map<String, String> paramMap);

    @GET("comments/to_me")
    Single<CommentPageResponse> getCommentsToMe(@QueryMap Map<String, String> paramMap);

    @GET("comments/by_me")
    Single<CommentPageResponse> getCommentsByMe(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("users/update")
    Single<ApiResponse> updateUser(@FieldMap Map<String, String> paramMap);

    /**
     * As with getUserTimeline, an error whose request names remind/unread_count gets no toast or
     * dialog from ApiErrorHandler.
     */
    @GET("remind/unread_count")
    Single<RemindResponse> getUnreadCount(@QueryMap Map<String, String> paramMap);

    /**
     * Returns a raw JsonElement tree instead of a model, so the caller must read the fields
     * itself.
     */
    @GET("page/get_search_suggest")
    Single<JsonElement> getSearchSuggestions(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("account/login")
    Single<Session> login(@FieldMap Map<String, String> paramMap);

    @Multipart
    @POST("account/avatar_upload")
    Single<ApiResponse> uploadAvatar(@PartMap Map<String, RequestBody> paramMap, @Part MultipartBody.Part filePart);

    /**
     * The absolute URL bypasses the base URL, and the headers map supplies per-call headers
     * alongside the form fields.
     */
    @FormUrlEncoded
    @POST("https://passport.weibo.cn/signin/qrcode/confirm")
    Single<QrCodeResponse> confirmQrCodeLogin(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> paramMap);

    @GET("statuses/friends_timeline")
    Single<StatusResponse> getFriendsTimeline(@QueryMap Map<String, String> paramMap);

    @GET("groups/timeline")
    Single<StatusResponse> getGroupTimeline(@QueryMap Map<String, String> paramMap);

    /**
     * Errors whose request field contains statuses/user_timeline are silenced by ApiErrorHandler
     * through WeiboException.isUserTimelineRequest.
     */
    @GET("statuses/user_timeline")
    Single<StatusResponse> getUserTimeline(@QueryMap Map<String, String> paramMap);

    @GET("favorites")
    Single<StatusTagsResponse> getFavorites(@QueryMap Map<String, String> paramMap);

    @GET("statuses/show")
    Single<ReplyResponse> getStatus(@QueryMap Map<String, String> paramMap);

    @GET("statuses/mentions")
    Single<StatusResponse> getMentionStatuses(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("favorites/create")
    Single<ReplyResponse> createFavorite(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("favorites/destroy")
    Single<ReplyResponse> destroyFavorite(@FieldMap Map<String, String> paramMap);

    /**
     * setLike decodes to LikeResult while cancelLike decodes to LikeResponse, so the two replies
     * are read into different models.
     */
    @FormUrlEncoded
    @POST("like/set_like")
    Single<LikeResult> setLike(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("like/cancel_like")
    Single<LikeResponse> cancelLike(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("comments/create")
    Single<CommentResponse> createComment(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("comments/reply")
    Single<CommentResponse> replyComment(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("statuses/repost")
    Single<RepostResponse> repostStatus(@FieldMap Map<String, String> paramMap);

    @GET("comments/build_comments")
    Single<PageMetaResponse> getBuildComments(@QueryMap Map<String, String> paramMap);

    @GET("comments/show")
    Single<CommentPageResponse> getComment(@QueryMap Map<String, String> paramMap);

    @GET("comments/hot_timeline")
    Single<CommentPageResponse> getHotComments(@QueryMap Map<String, String> paramMap);

    /**
     * Reposts decode to ReplyPageResponse, unlike the comment pages above, which decode to
     * CommentPageResponse.
     */
    @GET("statuses/repost_timeline")
    Single<ReplyPageResponse> getRepostTimeline(@QueryMap Map<String, String> paramMap);

    @GET("like/to_me")
    Single<LikeListResponse> getLikesToMe(@QueryMap Map<String, String> paramMap);

    @GET("like/show")
    Single<UserListResult> getLikeStatus(@QueryMap Map<String, String> paramMap);

    /**
     * A deletion sent as GET with query parameters.
     */
    @GET("comments/destroy")
    Single<CommentResponse> destroyComment(@QueryMap Map<String, String> paramMap);

    @GET("like/update")
    Single<LikeResponse> updateLike(@QueryMap Map<String, String> paramMap);

    @GET("like/destroy")
    Single<LikeResponse> destroyLike(@QueryMap Map<String, String> paramMap);

    @GET("groups/update_lists")
    Single<GroupListResponse> updateGroupLists(@QueryMap Map<String, String> paramMap);

    @GET("groups")
    Single<GroupListResponse> getGroups(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("friendships/remark/update")
    Single<ApiResponse> updateFriendRemark(@FieldMap Map<String, String> paramMap);

    // StatusActionPresenter: follow/unfollow.
    @FormUrlEncoded
    @POST("friendships/create")
    Single<ApiResponse> follow(@FieldMap Map<String, String> paramMap);

    /**
     * Mirror of follow on friendships/destroy, with the same form-encoded field map.
     */
    @FormUrlEncoded
    @POST("friendships/destroy")
    Single<ApiResponse> unfollow(@FieldMap Map<String, String> paramMap);

    // Issue 8: a long article (ArticleActivity) by its object id.
    @GET("articles/show")
    Single<JsonObject> getArticle(@QueryMap Map<String, String> paramMap);
}
