/*
 * Gson model of one timeline page; callers read the statuses list and pass getLastId back as
 * max_id to load the next, older page.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of statuses (the timelines): the statuses, newest first, and the page's cursors.
 */
public class StatusResponse {
    @SerializedName("statuses")
    private List<ReplyResponse> statuses;
    @SerializedName("since_id")
    private long sinceId;
    @SerializedName("max_id")
    private long lastId;
    @SerializedName("total_number")
    private long totalNumber;

    public List<ReplyResponse> getStatuses() {
        return statuses;
    }

    /** The id the next (older) page starts below: the max_id to send for it, 0 at the end. */
    public long getLastId() {
        return lastId;
    }
}
