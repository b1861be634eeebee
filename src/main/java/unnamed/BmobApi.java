/*
 * Retrofit endpoints on a fixed REST backend, called with absolute URLs and fixed auth headers,
 * each returning an RxJava Single.
 */
package unnamed;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface BmobApi {

    /**
     * The fixed query sorts by descending versionCode with limit 1, so at most the newest matching
     * row comes back.
     */
    @GET("https://api.bmob.cn/1/classes/Android_Version?order=-versionCode&limit=1")
    @Headers({"X-Bmob-Application-Id: YOUR_BMOB_APPLICATION_ID", "X-Bmob-REST-API-Key: YOUR_BMOB_REST_API_KEY"})
    Single<UpdateListBean> getLatestVersion(@Query("where")String type);

    @GET("https://api.bmob.cn/1/classes/Key_Value")
    @Headers({"X-Bmob-Application-Id: YOUR_BMOB_APPLICATION_ID", "X-Bmob-REST-API-Key: YOUR_BMOB_REST_API_KEY"})
    Single<AddressResult> getKeyValues(@Query("where") String where);
}
