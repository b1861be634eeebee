/*
 * Retrofit declarations for a second set of endpoints, mostly .json paths relative to the base
 * URL, plus absolute URLs that override it. Most return RxJava Singles that send on subscribe;
 * queryMeta and getByUrl return Call, which the caller must execute or enqueue itself. Some
 * methods take a whole query or field map, and others name each form field with @Field.
 */
package unnamed;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface WeicoApi {
    /**
     * The URL already holds fixed query parameters; entries from the map are appended after them.
     */
    @GET("http://weicoapi.weico.cc/portal.php?a=get_cat_list_full&c=default&catlog_id=102803")
    Single<StatusResponse> getCategoryList(@QueryMap Map<String, String> paramMap);

    /**
     * An error whose request contains remind/unread_count.json gets no toast or dialog from
     * ApiErrorHandler.
     */
    @GET("remind/unread_count.json")
    Single<RemindResponse> getUnreadCount(@QueryMap Map<String, String> paramMap);

    @GET("remind/set_count.json")
    Single<LikeResponse> setUnreadCount(@QueryMap Map<String, String> paramMap);

    @GET("direct_messages/user_list.json")
    Single<UserListPage> getDirectMessageUsers(@QueryMap Map<String, String> paramMap);

    @GET("direct_messages/public/messages.json")
    Single<DirectMessagePage> getPublicMessages(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("direct_messages/new.json")
    Single<DirectMessage> sendDirectMessage(@FieldMap Map<String, String> paramMap);

    /**
     * Returns a Call rather than a Single, so it can be run synchronously with execute().
     */
    @GET("https://upload.api.weibo.com/2/mss/meta_query.json")
    Call<FileInfo> queryMeta(@QueryMap Map<String, String> paramMap);

    @GET("friendships/groups/members.json")
    Single<UserListResult> getGroupMembers(@QueryMap Map<String, String> paramMap);

    /**
     * Takes no parameters; the whole request is the fixed URL.
     */
    @GET("http://weicoapi.weico.cc/portal.php?a=search_topic&c=default")
    Single<TitleList> getSearchTopic();

    @FormUrlEncoded
    @POST("statuses/destroy.json")
    Single<ReplyResponse> destroyStatus(@Field("access_token") String accessToken, @Field("id") String id);

    /**
     * The reply is read into the nested GroupListResponse.Result, not the outer response type.
     */
    @FormUrlEncoded
    @POST("friendships/groups/order.json")
    Single<GroupListResponse.Result> updateGroupOrder(@Field("access_token") String accessToken, @Field("count") String count, @Field("list_ids") String listIds);

    /**
     * commentOri is boxed, so passing null drops comment_ori from the form entirely.
     */
    @FormUrlEncoded
    @POST("comments/create.json")
    Single<CommentResponse> createComment(@Field("access_token") String accessToken, @Field("comment") String comment, @Field("id") String id, @Field("comment_ori") Integer commentOri);

    @FormUrlEncoded
    @POST("comments/reply.json")
    Single<CommentResponse> replyComment(@Field("access_token") String accessToken, @Field("comment") String comment, @Field("id") String id, @Field("cid") String cid, @Field("comment_ori") Integer commentOri);

    /**
     * The reply is read into a HashMap of strings. Gson's string adapter also accepts JSON numbers
     * and booleans as their text, but a nested object or array makes parsing fail.
     */
    @FormUrlEncoded
    @POST("https://api.weibo.com/oauth2/access_token")
    Single<HashMap<String, String>> requestAccessToken(@FieldMap Map<String, String> paramMap);

    /**
     * Multipart status with one picture: each PartMap key names a part, and filePart supplies its
     * own name.
     */
    @Multipart
    @POST("statuses/upload.json")
    Single<ReplyResponse> uploadStatusWithPic(@PartMap Map<String, RequestBody> paramMap, @Part MultipartBody.Part filePart);

    @GET
    Call<ShortUrlResponse> getByUrl(@Url String url);

    /**
     * Decoded into Object, which Gson fills with plain maps, lists, strings, numbers and booleans.
     */
    @FormUrlEncoded
    @POST("http://weicoapi.weico.cc/portal.php?a=get_video&c=default")
    Single<Object> getVideo(@Field("weibo_id") String weiboId);

    @FormUrlEncoded
    @POST("friendships/create.json")
    Single<ApiResponse> followUser(@Field("access_token") String accessToken, @Field("uid") String uid);

    @GET("comments/show.json")
    Single<CommentPageResponse> getCommentsShow(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("friendships/destroy.json")
    Single<ApiResponse> unfollowUser(@Field("access_token") String accessToken, @Field("uid") String uid);

    @GET("statuses/repost_timeline.json")
    Single<ReplyPageResponse> getRepostTimeline(@QueryMap Map<String, String> paramMap);

    /**
     * Object values are converted with toString before form encoding; Retrofit rejects a null
     * value in the map.
     */
    @FormUrlEncoded
    @POST("statuses/update.json")
    Single<ReplyResponse> updateStatus(@FieldMap Map<String, Object> paramMap);

    @FormUrlEncoded
    @POST("statuses/upload_url_text.json")
    Single<ReplyResponse> uploadStatusWithUrl(@FieldMap Map<String, Object> paramMap);

    @FormUrlEncoded
    @POST("statuses/repost.json")
    Single<ReplyResponse> repostStatus(@FieldMap Map<String, String> paramMap);

    @GET("search/topics.json")
    Single<StatusResponse> searchTopicStatuses(@QueryMap Map<String, String> paramMap);

    @GET("statuses/friends_timeline.json")
    Single<StatusResponse> getFriendsTimeline(@QueryMap Map<String, String> paramMap);

    @GET("statuses/bilateral_timeline.json")
    Single<StatusResponse> getBilateralTimeline(@QueryMap Map<String, String> paramMap);

    @GET("favorites.json")
    Single<StatusTagsResponse> getFavorites(@QueryMap Map<String, String> paramMap);

    @GET("friendships/groups/timeline.json")
    Single<StatusResponse> getGroupTimeline(@QueryMap Map<String, String> paramMap);

    @GET("comments/mentions.json")
    Single<CommentPageResponse> getMentionComments(@QueryMap Map<String, String> paramMap);

    @GET("statuses/mentions.json")
    Single<StatusResponse> getMentionStatuses(@QueryMap Map<String, String> paramMap);

    @GET("comments/to_me.json")
    Single<CommentPageResponse> getCommentsToMe(@QueryMap Map<String, String> paramMap);

    @GET("comments/by_me.json")
    Single<CommentPageResponse> getCommentsByMe(@QueryMap Map<String, String> paramMap);

    /**
     * Errors naming statuses/user_timeline are silenced by ApiErrorHandler, as with the WeiboApi2
     * version.
     */
    @GET("statuses/user_timeline.json")
    Single<StatusResponse> getUserTimeline(@QueryMap Map<String, String> paramMap);

    @GET("users/show.json")
    Single<ApiResponse> getUser(@QueryMap Map<String, String> paramMap);

    @GET("friendships/groups.json")
    Single<GroupListResponse> getGroups(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("friendships/groups/create.json")
    Single<Group> createGroup(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("friendships/groups/destroy.json")
    Single<Group> destroyGroup(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("friendships/groups/update.json")
    Single<Group> updateGroup(@FieldMap Map<String, String> paramMap);

    @GET("friendships/friends.json")
    Single<UserListResult> getFriends(@QueryMap Map<String, String> paramMap);

    @GET("friendships/followers.json")
    Single<UserListResult> getFollowers(@QueryMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("favorites/create.json")
    Single<ReplyResponse> createFavorite(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("favorites/destroy.json")
    Single<ReplyResponse> destroyFavorite(@FieldMap Map<String, String> paramMap);

    /**
     * The absolute URL bypasses the base URL; the reply decodes into the same CardListPage model
     * as WeiboApi2.getCardList.
     */
    @GET("https://m.weibo.cn/container/getIndex")
    Single<CardListPage> getContainerIndex(@QueryMap Map<String, String> paramMap);
}
