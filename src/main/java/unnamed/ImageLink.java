package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageLink implements Serializable {
    private static final long serialVersionUID = -3358731803388959006L;
    /**
     * Defaults to 0, so the link counts as original until setType or the JSON gives another type.
     */
    @SerializedName("type")
    private int type = 0;
    @SerializedName("url")
    private String url;
    @SerializedName("largeUrl")
    private String largeUrl;

    /**
     * Leaves largeUrl null.
     */
    public ImageLink(String url) {
        this.url = url;
    }

    public ImageLink(String url, String largeUrl) {
        this.url = url;
        this.largeUrl = largeUrl;
    }

    public boolean isOriginal() {
        return type == 0;
    }

    public String getUrl() {
        return url;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
