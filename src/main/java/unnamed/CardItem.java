/*
 * Gson fills the shared item from desc, pic and scheme. A missing key leaves its getter returning
 * null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The item of a card page that a share sends: its text, picture and link. */
public class CardItem implements Serializable {
    @SerializedName("desc")
    private String text;
    @SerializedName("pic")
    private String imageUrl;
    @SerializedName("scheme")
    private String link;

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
