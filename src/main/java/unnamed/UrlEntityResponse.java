/*
 * Gson model of a short URL's expansion. Item keeps each object as a raw JsonElement, so its shape
 * can differ from one type to another. getData turns it back into JSON text for the reader that
 * understands that type.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A short URL's expansion (short_url/info): the long and short URL and the typed object items
 * that UrlEntity.fromResponse reads.
 */
public class UrlEntityResponse {
    @SerializedName("url_long")
    private String url;
    @SerializedName("url_short")
    private String shortUrl;
    /**
     * Read from the JSON key "annotations", not "items".
     */
    @SerializedName("annotations")
    private List<Item> items;

    public String getUrl() {
        return url;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public List<Item> getItems() {
        return items;
    }

    /** One object of the URL: its type name and its JSON, handed on as text. */
    public static class Item {
        @SerializedName("object_type")
        private String type;
        @SerializedName("object")
        private JsonElement data;

        public String getType() {
            return type;
        }

        public String getData() {
            // toString of a JsonElement gives compact JSON text; a missing "object" key leaves
            // data null, so this returns null rather than text.
            return data == null ? null : data.toString();
        }
    }
}
