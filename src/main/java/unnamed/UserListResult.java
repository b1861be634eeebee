/*
 * Binds a user list response: the "users" array as ApiResponse objects and the "total_number"
 * count, which stays 0 when absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListResult {
    @SerializedName(value = "users")
    List<ApiResponse> users;
    @SerializedName(value = "total_number")
    long totalNumber;

    public List<ApiResponse> getUsers() {
        return users;
    }

    public long getTotalNumber() {
        return totalNumber;
    }
}
