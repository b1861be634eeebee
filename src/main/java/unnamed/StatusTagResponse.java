/*
 * Gson model of one favourites entry, pairing a status with tags of the Tag type nested in
 * StatusTagsResponse; each getter returns null when its key is absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One favourite of a favourites page: the status and its tags.
 */
public class StatusTagResponse {
    @SerializedName("status")
    private ReplyResponse status;
    @SerializedName("tags")
    private List<StatusTagsResponse.Tag> tags;

    public ReplyResponse getStatus() {
        return status;
    }

    public List<StatusTagsResponse.Tag> getTags() {
        return tags;
    }
}
