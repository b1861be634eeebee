/*
 * Builds request parameters for posting a status from a CommentDraft. Status text, visibility,
 * list id and location come from the draft's StatusDraft source, and access_token comes from the
 * draft's text. There are plain form maps for the update and upload calls, a conversion of any map
 * into text RequestBody parts, and file parts for images. Image parts choose a content type from
 * the path's extension. They send GIFs unchanged and pass other images through
 * ImageUtil.compressToBytes.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class WeiboApi {

	public static String getApiUrl() {
		// Both base URLs end in '/' so endpoint paths can be appended to them.
		return "https://api.weibo.com/2/";
	}

	public static String getCnApiUrl() {
		return "https://api.weibo.cn/2/";
	}

	/**
	 * 构建发微博的参数
	 */
	public static Map<String, Object> buildUpdateParams(CommentDraft draft) {
		return buildUpdateParams(draft, null);
	}

	/**
	 * 构建发微博的参数
	 *
	 * @param sessionId 已上传图片的pic_id
	 */
	public static Map<String, Object> buildUpdateParams(CommentDraft draft, String sessionId) {
		Map<String, Object> data = new HashMap<String, Object>();
		StatusDraft statusDraft = draft.getDraftSource();
		data.put("access_token", draft.getDraftText());
		data.put("status", statusDraft.getText());
		int visibleType = statusDraft.getTypeCodeValue();
		data.put("visible", visibleType);
		// Visibility code 3 also sends list_id taken from the draft's extra; other codes send only
		// visible.
		if (visibleType == 3) {
			data.put("list_id", statusDraft.getExtra());
		}
		// pic_id is sent only when a session id is given; the one-argument overload passes null.
		if (sessionId != null) {
			data.put("pic_id", sessionId);
		}
		GeoLocation poi = statusDraft.getPoi();
		// The three location keys are sent together, and only when a POI is set.
		if (poi != null) {
			data.put("long", poi.getLongitude());
			data.put("lat", poi.getLatitude());
			data.put("poiid", poi.getPoiId());
		}
		return data;
	}

	/**
	 * 构建发微博的参数
	 */
	public static Map<String, Object> buildUploadParams(CommentDraft draft, List<UploadMedia> medias) {
		Map<String, Object> data = new HashMap<String, Object>();
		StatusDraft statusDraft = draft.getDraftSource();
		// Unlike the update map, this one adds the fixed source, c and from fields and puts the
		// text under "content" rather than "status".
		data.put("source", "YOUR_WEIBO_APP_KEY");
		data.put("c", "YOUR_CLIENT_ID");
		data.put("from", AppInfo.getFromValue());
		data.put("access_token", draft.getDraftText());
		data.put("content", statusDraft.getText());
		int type = statusDraft.getTypeCodeValue();
		data.put("visible", type);
		if (type == 3) {
			data.put("list_id", statusDraft.getExtra());
		}
		if (medias != null) {
			// A null media list leaves out the media key.
			data.put("media", UploadMedia.toParam(medias));
		}
		GeoLocation poi = statusDraft.getPoi();
		if (poi != null) {
			data.put("long", poi.getLongitude());
			data.put("lat", poi.getLatitude());
			data.put("poiid", poi.getPoiId());
		}
		return data;
	}

	/**
	 * 构造多段则消息
	 */
	public static Map<String, RequestBody> buildMultipartParams(CommentDraft draft) {
		return buildMultipartParams(draft, null);
	}

	/**
	 * 构造多段则消息
	 *
	 * @param sessionId 已上传图片的pic_id
	 */
	public static Map<String, RequestBody> buildMultipartParams(CommentDraft draft, String sessionId) {
		// The multipart form has the same keys as buildUpdateParams, with each value turned into a
		// text part.
		Map<String, Object> data = buildUpdateParams(draft, sessionId);
		return toMultipartMap(data);
	}

	public static Map<String, RequestBody> toMultipartMap(Map<String, ?> params) {
		Map<String, RequestBody> data = new HashMap<String, RequestBody>();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			data.put(entry.getKey(), toRequestBody(entry.getValue()));
		}
		return data;
	}

	/**
	 * 添加上传图片段
	 *
	 * @param path 图片存放路径
	 */
	public static MultipartBody.Part buildPicPart(String path) {
		return buildPicPart("pic", path, null);
	}

	/**
	 * 添加上传图片段
	 *
	 * @param key  表单字段名
	 * @param path 图片存放路径
	 */
	public static MultipartBody.Part buildPicPart(String key, String path, MediaType type) {
		File file = new File(path);
		// If the file does not exist, the name "image" is used.
		final String fileName = file.exists() ? file.getName() : "image";
		boolean useOriginal = false;
		String contentType;
		if (type == null) {
			// The extension test is case-sensitive. ".gif" gives image/gif and the original file;
			// ".png" gives image/png; anything else, such as ".JPG", gives image/jpeg. When the
			// caller passes a type, useOriginal stays false, so even a GIF goes through
			// compressToBytes.
			if (path.endsWith(".gif")) {
				//如果是gif直接使用原图
				contentType = "image/gif";
				useOriginal = true;
			} else if (path.endsWith(".png")) {
				contentType = "image/png";
			} else {
				contentType = "image/jpeg";
			}
			type = MediaType.parse(contentType);
		}
		MultipartBody.Part part;
		if (useOriginal) {
			//直接使用原图
			RequestBody requestBody = RequestBody.create(type, file);
			part = buildPartFromBody(key, fileName, requestBody);
		} else {
			boolean compressed = false;
			// compressToBytes is called for every non-original image; the flag tells it to
			// compress only when isFileTooLarge says so.
			if (ImageUtil.isFileTooLarge(path)) {
				AppLog.logDebug("Image Size is too large, compress it");
				compressed = true;
			}
			RequestBody requestBody = RequestBody.create(type, ImageUtil.compressToBytes(path, compressed));
			part = buildPartFromBody(key, fileName, requestBody);
		}
		return part;
	}

	public static MultipartBody.Part buildPartFromBody(String name, String fileName, RequestBody body) {
		return MultipartBody.Part.createFormData(name, fileName, body);
	}

	/**
	 * 创建消息实体为String或原始值类型时使用此方法转换
	 */
	public static RequestBody toRequestBody(Object value) {
		// Each value is sent as its toString() text with the multipart/form-data media type.
		return RequestBody.create(MediaType.parse("multipart/form-data"), value.toString());
	}
}
