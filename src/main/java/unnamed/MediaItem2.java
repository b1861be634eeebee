package unnamed;

/**
 * The answer of WeiboUploadApi.uploadPic. Nothing reads it yet.
 */
public class MediaItem2 {
}
