package unnamed;

import com.google.gson.JsonElement;
import io.reactivex.Observable;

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

/**
 * Paths are relative to the Retrofit base URL and carry no .json suffix. Query and field maps
 * reject null keys or values at call time.
 */
public interface WeiboApi2 {
    /**
     * GET calls put every map entry in the query string; an empty map sends no extra parameters.
     */
    @GET("cardlist")
    Observable<CardListPage> getCardList(@QueryMap Map<String, String> paramMap);

    @GET("suggestions/interest_page")
    Observable<ChannelList> getInterestSuggestions(@QueryMap Map<String, String> paramMap);

    /**
     * Map values are Objects; each is turned into its string form before form encoding.
     */
    @FormUrlEncoded
    @POST("statuses/send")
    Observable<ReplyResponse> sendStatus(@FieldMap Map<String, Object> paramMap);

    /**
     * This and the other destroy and remove calls below use GET, so all parameters travel in the
     * query string rather than a form body.
     */
    @GET("direct_messages/destroy_batch")
    Observable<DeleteResult> destroyDirectMessages(@QueryMap Map<String, String> paramMap);

    @GET("direct_messages/conversation")
    Observable<DirectMessagePage> getConversation(@QueryMap Map<String, String> paramMap);

    @GET("place/nearby_pois")
    Observable<PoiSearchResult> getNearbyPois(@QueryMap Map<String, String> paramMap);

    @GET("place/nearby_timeline")
    Observable<StatusResponse> getNearbyTimeline(@QueryMap Map<String, String> paramMap);

    @GET("place/nearby_users")
    Observable<UserListResult> getNearbyUsers(@QueryMap Map<String, String> paramMap);

    @GET("friendships/followers_destroy")
    Observable<ApiResponse> removeFollower(@QueryMap Map<String, String> paramMap);

    @GET("statuses/destroy")
    Observable<ReplyResponse> destroyStatus(@QueryMap Map<String, String> paramMap);

    @GET("friendships/friends")
    Observable<UserListResult> getFriends(@QueryMap Map<String, String> paramMap);

    @GET("friendships/followers")
    Observable<UserListResult> getFollowers(@QueryMap Map<String, String> paramMap);

    @GET("profile")
    Observable<ApiResult> getProfile(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("blocks/create")
    Observable<ApiResponse> createBlock(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("blocks/destroy")
    Observable<ApiResponse> destroyBlock(@FieldMap Map<String, String> paramMap);

    @GET("comments/mentions")
    Observable<CommentPageResponse> getMentionComments(@QueryMap Map<String, String> paramMap);

    @GET("comments/to_me")
    Observable<CommentPageResponse> getCommentsToMe(@QueryMap Map<String, String> paramMap);

    @GET("comments/by_me")
    Observable<CommentPageResponse> getCommentsByMe(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("users/update")
    Observable<ApiResponse> updateUser(@FieldMap Map<String, String> paramMap);

    @GET("remind/unread_count")
    Observable<RemindResponse> getUnreadCount(@QueryMap Map<String, String> paramMap);

    @GET("page/get_search_suggest")
    Observable<JsonElement> getSearchSuggestions(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("account/login")
    Observable<Session> login(@FieldMap Map<String, String> paramMap);

    /**
     * Each PartMap entry becomes a part named by its key; the Part argument must carry its own
     * name and file name, since the annotation gives none.
     */
    @Multipart
    @POST("account/avatar_upload")
    Observable<ApiResponse> uploadAvatar(@PartMap Map<String, RequestBody> paramMap, @Part MultipartBody.Part paramMultipartPart);

    /**
     * An absolute URL replaces the base URL for this call only; the header map is added per
     * request, and null header keys or values are rejected.
     */
    @FormUrlEncoded
    @POST("https://passport.weibo.cn/signin/qrcode/confirm")
    Observable<QrCodeResponse> confirmQrCodeLogin(@HeaderMap Map<String, String> paramMap1, @FieldMap Map<String, String> paramMap2);

    @GET("statuses/friends_timeline")
    Observable<StatusResponse> getFriendsTimeline(@QueryMap Map<String, String> paramMap);

    @GET("groups/timeline")
    Observable<StatusResponse> getGroupTimeline(@QueryMap Map<String, String> paramMap);

    @GET("statuses/user_timeline")
    Observable<StatusResponse> getUserTimeline(@QueryMap Map<String, String> paramMap);

    @GET("favorites")
    Observable<StatusTagsResponse> getFavorites(@QueryMap Map<String, String> paramMap);

    @GET("statuses/show")
    Observable<ReplyResponse> getStatus(@QueryMap Map<String, String> paramMap);

    @GET("statuses/mentions")
    Observable<StatusResponse> getMentionStatuses(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("favorites/create")
    Observable<ReplyResponse> createFavorite(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("favorites/destroy")
    Observable<ReplyResponse> destroyFavorite(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("like/set_like")
    Observable<LikeResult> setLike(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("like/cancel_like")
    Observable<LikeResponse> cancelLike(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("comments/create")
    Observable<CommentResponse> createComment(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("comments/reply")
    Observable<CommentResponse> replyComment(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("statuses/repost")
    Observable<RepostResponse> repostStatus(@FieldMap Map<String, String> paramMap);

    @GET("comments/build_comments")
    Observable<PageMetaResponse> getBuildComments(@QueryMap Map<String, String> paramMap);

    @GET("comments/show")
    Observable<CommentPageResponse> getComment(@QueryMap Map<String, String> paramMap);

    @GET("comments/hot_timeline")
    Observable<CommentPageResponse> getHotComments(@QueryMap Map<String, String> paramMap);

    @GET("statuses/repost_timeline")
    Observable<ReplyPageResponse> getRepostTimeline(@QueryMap Map<String, String> paramMap);

    @GET("like/to_me")
    Observable<LikeListResponse> getLikesToMe(@QueryMap Map<String, String> paramMap);

    @GET("like/show")
    Observable<UserListResult> getLikeStatus(@QueryMap Map<String, String> paramMap);

    /**
     * comments/destroy, like/update and like/destroy are GET as well; nothing goes in a body.
     */
    @GET("comments/destroy")
    Observable<CommentResponse> destroyComment(@QueryMap Map<String, String> paramMap);

    @GET("like/update")
    Observable<LikeResponse> updateLike(@QueryMap Map<String, String> paramMap);

    @GET("like/destroy")
    Observable<LikeResponse> destroyLike(@QueryMap Map<String, String> paramMap);

    @GET("groups/update_lists")
    Observable<GroupListResponse> updateGroupLists(@QueryMap Map<String, String> paramMap);

    @GET("groups")
    Observable<GroupListResponse> getGroups(@QueryMap Map<String, String> paramMap);

    /**
     * Form-encoded POST; the map keys are the exact field names sent.
     */
    @FormUrlEncoded
    @POST("friendships/remark/update")
    Observable<ApiResponse> updateFriendRemark(@FieldMap Map<String, String> paramMap);
}
