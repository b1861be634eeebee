package unnamed;

import java.util.Map;

import unnamed.MultipartBody;
import unnamed.RequestBody;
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
    cex<CardListPage> getCardList(@QueryMap Map<String, String> paramMap);

    @GET("suggestions/interest_page")
    cex<ChannelList> getInterestSuggestions(@QueryMap Map<String, String> paramMap);

    /**
     * Map values are Objects; each is turned into its string form before form encoding.
     */
    @FormUrlEncoded
    @POST("statuses/send")
    cex<ReplyResponse> sendStatus(@FieldMap Map<String, Object> paramMap);

    /**
     * This and the other destroy and remove calls below use GET, so all parameters travel in the
     * query string rather than a form body.
     */
    @GET("direct_messages/destroy_batch")
    cex<DeleteResult> destroyDirectMessages(@QueryMap Map<String, String> paramMap);

    @GET("direct_messages/conversation")
    cex<DirectMessagePage> getConversation(@QueryMap Map<String, String> paramMap);

    @GET("place/nearby_pois")
    cex<PoiSearchResult> getNearbyPois(@QueryMap Map<String, String> paramMap);

    @GET("place/nearby_timeline")
    cex<StatusResponse> getNearbyTimeline(@QueryMap Map<String, String> paramMap);

    @GET("place/nearby_users")
    cex<UserListResponse> getNearbyUsers(@QueryMap Map<String, String> paramMap);

    @GET("friendships/followers_destroy")
    cex<ApiResponse> removeFollower(@QueryMap Map<String, String> paramMap);

    @GET("statuses/destroy")
    cex<ReplyResponse> destroyStatus(@QueryMap Map<String, String> paramMap);

    @GET("friendships/friends")
    cex<UserListResponse> getFriends(@QueryMap Map<String, String> paramMap);

    @GET("friendships/followers")
    cex<UserListResponse> getFollowers(@QueryMap Map<String, String> paramMap);

    @GET("profile")
    cex<ApiResult> getProfile(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("blocks/create")
    cex<ApiResponse> createBlock(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("blocks/destroy")
    cex<ApiResponse> destroyBlock(@FieldMap Map<String, String> paramMap);

    @GET("comments/mentions")
    cex<CommentPageResponse> getMentionComments(@QueryMap Map<String, String> paramMap);

    @GET("comments/to_me")
    cex<CommentPageResponse> getCommentsToMe(@QueryMap Map<String, String> paramMap);

    @GET("comments/by_me")
    cex<CommentPageResponse> getCommentsByMe(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("users/update")
    cex<UserResponse> updateUser(@FieldMap Map<String, String> paramMap);

    @GET("remind/unread_count")
    cex<RemindResponse> getUnreadCount(@QueryMap Map<String, String> paramMap);

    @GET("page/get_search_suggest")
    cex<aiq> getSearchSuggestions(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("account/login")
    cex<Session> login(@FieldMap Map<String, String> paramMap);

    /**
     * Each PartMap entry becomes a part named by its key; the Part argument must carry its own
     * name and file name, since the annotation gives none.
     */
    @Multipart
    @POST("account/avatar_upload")
    cex<ApiResponse> uploadAvatar(@PartMap Map<String, RequestBody> paramMap, @Part MultipartBody.Part paramMultipartPart);

    /**
     * An absolute URL replaces the base URL for this call only; the header map is added per
     * request, and null header keys or values are rejected.
     */
    @FormUrlEncoded
    @POST("https://passport.weibo.cn/signin/qrcode/confirm")
    cex<QrCodeResponse> confirmQrCodeLogin(@HeaderMap Map<String, String> paramMap1, @FieldMap Map<String, String> paramMap2);

    @GET("statuses/friends_timeline")
    cex<StatusResponse> getFriendsTimeline(@QueryMap Map<String, String> paramMap);

    @GET("groups/timeline")
    cex<StatusResponse> getGroupTimeline(@QueryMap Map<String, String> paramMap);

    @GET("statuses/user_timeline")
    cex<StatusResponse> getUserTimeline(@QueryMap Map<String, String> paramMap);

    @GET("favorites")
    cex<StatusTagsResponse> getFavorites(@QueryMap Map<String, String> paramMap);

    @GET("statuses/show")
    cex<ReplyResponse> getStatus(@QueryMap Map<String, String> paramMap);

    @GET("statuses/mentions")
    cex<StatusResponse> getMentionStatuses(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("favorites/create")
    cex<ReplyResponse> createFavorite(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("favorites/destroy")
    cex<ReplyResponse> destroyFavorite(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("like/set_like")
    cex<LikeResult> setLike(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("like/cancel_like")
    cex<LikeResponse> cancelLike(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("comments/create")
    cex<CommentResponse> createComment(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("comments/reply")
    cex<CommentResponse> replyComment(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("statuses/repost")
    cex<RepostResponse> repostStatus(@FieldMap Map<String, String> paramMap);

    @GET("comments/build_comments")
    cex<PageMetaResponse> getBuildComments(@QueryMap Map<String, String> paramMap);

    @GET("comments/show")
    cex<CommentPageResponse> getComment(@QueryMap Map<String, String> paramMap);

    @GET("comments/hot_timeline")
    cex<CommentPageResponse> getHotComments(@QueryMap Map<String, String> paramMap);

    @GET("statuses/repost_timeline")
    cex<ReplyPageResponse> getRepostTimeline(@QueryMap Map<String, String> paramMap);

    @GET("like/to_me")
    cex<LikeListResponse> getLikesToMe(@QueryMap Map<String, String> paramMap);

    @GET("like/show")
    cex<UserListResult> getLikeStatus(@QueryMap Map<String, String> paramMap);

    /**
     * comments/destroy, like/update and like/destroy are GET as well; nothing goes in a body.
     */
    @GET("comments/destroy")
    cex<CommentResponse> destroyComment(@QueryMap Map<String, String> paramMap);

    @GET("like/update")
    cex<LikeResponse> updateLike(@QueryMap Map<String, String> paramMap);

    @GET("like/destroy")
    cex<LikeResponse> destroyLike(@QueryMap Map<String, String> paramMap);

    @GET("groups/update_lists")
    cex<GroupListResponse> updateGroupLists(@QueryMap Map<String, String> paramMap);

    @GET("groups")
    cex<GroupListResponse> getGroups(@QueryMap Map<String, String> paramMap);

    /**
     * Form-encoded POST; the map keys are the exact field names sent.
     */
    @FormUrlEncoded
    @POST("friendships/remark/update")
    cex<ApiResponse> updateFriendRemark(@FieldMap Map<String, String> paramMap);
}
