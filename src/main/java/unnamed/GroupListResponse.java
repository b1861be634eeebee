package unnamed;

import java.util.List;

public class GroupListResponse {

    @JsonField(name = "lists")
    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }

    /**
     * Wraps the single "result" string returned by group operations.
     */
    public static class Result {
        @JsonField(name = "result")
        private String result;

        public String getResult() {
            return result;
        }
    }

}
