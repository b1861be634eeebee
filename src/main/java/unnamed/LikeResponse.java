/*
 * Maps the server's boolean "result" onto success through Gson.
 */
package unnamed;

/**
 * The answer of like/cancel_like, like/update, like/destroy and remind/set_count. Its callers
 * read nothing from it.
 */
public class LikeResponse {
    // StatusAttitudePresenter: the "result" of a like call.
    @com.google.gson.annotations.SerializedName("result")
    private boolean success;

    public boolean isSuccess() {
        // False when the answer carries no "result", since the field keeps its default.
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
