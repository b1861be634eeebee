/*
 * Gson envelope for the profile response; getData returns the parsed user, or null when the JSON
 * has no data key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the profile call: the user JSON under "data".
 */
public class ApiResult {
    @SerializedName("data")
    private ApiResponse data;

    public ApiResponse getData() {
        return data;
    }
}
