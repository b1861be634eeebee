/*
 * Gson model of a batch-delete answer; result is false when the field is absent, as for any
 * boolean default.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of direct_messages/destroy_batch: whether the messages were deleted.
 */
public class DeleteResult {
    @SerializedName("result")
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
