/*
 * Describes a link found in a status and, for some link kinds, a typed annotation built from the
 * server's JSON. fromResponse takes the type code from the first response item through
 * typeCodeOfResponse, then fillTypeDetails parses that item's data. Every kind gets a display
 * name; a collection gets an object resolved from its first picture id, a video gets a VideoInfo,
 * and a place gets latitude and longitude. A parsing failure is printed and keeps whatever had
 * been set before it.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UrlEntity implements Serializable {

    private static final long serialVersionUID = -5816652159213898692L;

    @SerializedName("statusId")
    String statusId;

    @SerializedName("url")
    String url;

    @SerializedName("shortUrl")
    String shortUrl;

    @SerializedName("displayName")
    String displayName;

    @SerializedName("displayUrl")
    String displayUrl;

    @SerializedName("type")
    int type;

    @SerializedName("annotation")
    Object annotation;

    @SerializedName("pageId")
    String pageId;

    @SerializedName("article")
    Status.Summary article;

    @SerializedName("topic")
    Status.Card topic;

    /**
     * Maps a link kind to its code: "collection" gives 1, "video" 3, "place" 5 and "panorama" 10.
     * Null or any other text gives 0.
     */
    public static int typeCodeOf(String type) {

        if (type != null) {
            switch (type) {
                case "collection":
                    return 1;
                case "place":
                    return 5;
                case "video":
                    return 3;
                case "panorama":
                    return 10;
            }
        }

        return 0;
    }

    /**
     * Uses only the first item; null data or no items give 0.
     */
    public static int typeCodeOfResponse(UrlEntityResponse data) {
        if (data == null || DataUtils.isCollectionEmpty(data.getItems()))
            return 0;
        final UrlEntityResponse.Item values = data.getItems().get(0);
        return typeCodeOf(values.getType());
    }

    /**
     * Reads the first item's data as a JSON object and branches on the type already stored, so the
     * type must be set first. A missing display_name or other required key throws, is caught below
     * and leaves the annotation unset. Type 10 gets only the display name.
     */
    private static void fillTypeDetails(UrlEntity urlEntity, UrlEntityResponse data) {
        if (data == null || DataUtils.isCollectionEmpty(data.getItems())) {
            return;
        }
        final UrlEntityResponse.Item values = data.getItems().get(0);
        try {
            final JsonObject result = JsonParser.parseString(values.getData()).getAsJsonObject();
            final String displayName = result.get("display_name").getAsString();
            urlEntity.setDisplayName(displayName);
            // 1: collection, 3: video, 5: place
            if (urlEntity.getType() == 1) {
                final String picId;
                // Only the first picture id is resolved. A missing or empty pic_ids throws, and
                // the outer handler catches it.
                JsonElement picIds = result.get("pic_ids");
                picId = picIds.getAsJsonArray()
                        .get(0).getAsString();

                if (picId != null) {
                    final Object annotation = ApiSigner.resolvePicId(picId);
                    urlEntity.setAnnotation(annotation);
                }
            } else if (urlEntity.getType() == 3) {
                String posterUrl = result.get("image").getAsJsonObject()
                        .get("url").getAsString();
                String videoPlayUrl = null;
                long videoDuration = 0;

                // Stream details are optional. On any failure here the play URL stays null and the
                // duration keeps whatever was read, or 0 if nothing was.
                try {
                    final JsonObject stream = result.get("stream").getAsJsonObject();

                    final JsonElement duration = stream.get("duration");
                    // A stream duration wins; without one the top-level duration is used. For
                    // example, no stream duration and a top-level duration of 42 give 42.
                    videoDuration = (duration != null) ? duration.getAsLong() : result.get("duration").getAsLong();

                    final JsonElement url = stream.get("url");
                    videoPlayUrl = (url != null) ? url.getAsString() : null;
                } catch (Exception ignore) {
                }
                // Without a play URL the entity drops to type 0, yet the VideoInfo is still
                // attached below.
                if (DataUtils.isEmpty(videoPlayUrl))
                    urlEntity.setType(0);
                final Status.VideoInfo videoInfo = new Status.VideoInfo(displayName, posterUrl, videoPlayUrl, urlEntity.getUrl(), videoDuration);
                urlEntity.setAnnotation(videoInfo);
            } else if (urlEntity.getType() == 5) {
                Status.Place place = new Status.Place();
                place.setAddress(displayName);

                // position holds latitude and longitude separated by a space. Only one leading
                // space is removed, so " 39.9 116.4" becomes "39.9 116.4", and the split at index
                // 4 gives latitude 39.9 and longitude 116.4. Without a space, or with numbers that
                // don't parse, the place keeps only its address.
                String position = result.get("position").getAsString();
                if (position != null && position.startsWith(" ")) {
                    position = position.replaceFirst(" ", "");
                }

                int spaceIndex = (position != null) ? position.indexOf(" ") : -1;
                if (spaceIndex != -1) {
                    try {
                        float latitude = Float.valueOf(position.substring(0, spaceIndex));
                        float longitude = Float.valueOf(position.substring(spaceIndex + 1));
                        place.setLatitude(latitude);
                        place.setLongitude(longitude);
                    } catch (Exception ignored) {
                    }
                }

                urlEntity.setAnnotation(place);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * data must not be null, because its URL is read before any null check. The type is resolved
     * before fillTypeDetails, which branches on it.
     */
    public static UrlEntity fromResponse(String statusId, UrlEntityResponse data) {
        UrlEntity urlEntity = new UrlEntity(statusId, data.getUrl(), typeCodeOfResponse(data));
        urlEntity.setShortUrl(data.getShortUrl());
        fillTypeDetails(urlEntity, data);
        return urlEntity;
    }


    /**
     * Builds an entity with a null status id.
     */
    public UrlEntity(String url, int type) {
        this(null, url, type);
    }

    public UrlEntity(String statusId, String url, int type) {
        this.statusId = statusId;
        this.url = url;
        this.type = type;

    }

    public String getStatusId() {
        return statusId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public Object getAnnotation() {
        return annotation;
    }

    public void setAnnotation(Object annotation) {
        this.annotation = annotation;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public Status.Summary getArticle() {
        return article;
    }

    public void setArticle(Status.Summary article) {
        this.article = article;
    }

    public Status.Card getTopic() {
        return topic;
    }

    public void setTopic(Status.Card topic) {
        this.topic = topic;
    }

    @Override
    public String toString() {
        return "StatusUrl{" +
                "statusId='" + statusId + '\'' +
                ", url='" + url + '\'' +
                ", displayName='" + displayName + '\'' +
                ", type=" + type +
                ", annotation=" + annotation +
                '}';
    }
}
