/*
 * Gson target for the unread-count answer; getRemind is null when "data" is absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of remind/unread_count: the unread counts under "data".
 */
public class RemindResponse {
    @SerializedName("data")
    private Remind remind;

    public Remind getRemind() {
        return remind;
    }
}
