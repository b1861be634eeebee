/*
 * Wraps the lists array of groups; the nested Result carries a single result string from a group
 * operation.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupListResponse {

    @SerializedName("lists")
    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }

    public static class Result {
        @SerializedName("result")
        private String result;

        public String getResult() {
            return result;
        }
    }

}
