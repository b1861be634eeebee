/*
 * Gson model holding a picture entry's url; getUrl returns it as parsed, or null when the JSON has
 * no url key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a status' pic_infos: the picture's URL (Status reads it in place of a pic id).
 */
public class TextEntity implements Serializable {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
