/*
 * Retrofit multipart upload endpoints: one uses an absolute URL that carries query parameters, the
 * other is relative to the base URL and uses named parts.
 */
package unnamed;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface WeiboUploadApi {
    @Multipart
    @POST("https://upload.api.weibo.com/2/mss/upload.json")
    Single<FileInfo> uploadFile(@QueryMap Map<String, String> paramMap, @Part MultipartBody.Part filePart);

    @Multipart
    @POST("statuses/upload_pic.json")
    Single<MediaItem2> uploadPic(@PartMap Map<String, RequestBody> paramMap, @Part MultipartBody.Part filePart);
}
