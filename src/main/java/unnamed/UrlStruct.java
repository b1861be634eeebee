/*
 * Serializable Gson model that links a short URL in a status's or message's text to an object id;
 * matches compares ids so callers can find the short URL for an object.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a status' or message's url_struct: the short URL shown in the text and the
 * object it stands for.
 */
public class UrlStruct implements Serializable {
    @SerializedName("short_url")
    private String shortUrl;
    @SerializedName("object_id")
    private String objectId;

    public String getShortUrl() {
        return shortUrl;
    }

    /** True when this short URL stands for the object with the given id. */
    public boolean matches(String objectId) {
        // A null argument gives false, and a null stored id never equals a non-null argument, so
        // neither case throws.
        return objectId != null && objectId.equals(this.objectId);
    }
}
