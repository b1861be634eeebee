/*
 * A Gson-mapped page_info object holding an id, a type name, a URL and a title. getUrlEntity turns
 * the URL, the type and the title into a UrlEntity tied to the given status id.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A status' or message's page_info: the object (video, article, place …) its link opens.
 */
public class PageInfo implements Serializable {
    @SerializedName("object_id")
    private String objectId;
    @SerializedName("type")
    private String type;
    @SerializedName("page_url")
    private String pageUrl;
    @SerializedName("page_title")
    private String pageTitle;

    public String getObjectId() {
        return objectId;
    }

    /** The page as a link of the given status, typed by the page's type name. */
    public UrlEntity getUrlEntity(String statusId) {
        UrlEntity entity = new UrlEntity(statusId, pageUrl, UrlEntity.typeCodeOf(type));
        // The page title becomes the entity's display name; if the JSON has no title, that name is
        // null.
        entity.setDisplayName(pageTitle);
        return entity;
    }
}
