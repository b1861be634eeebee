/*
 * Gson model of a favourites page whose items list holds StatusTagResponse entries. The nested Tag
 * class is shared with those entries, and each tag gives its id, name and count.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of favourites (favorites): each favourite status with its tags.
 */
public class StatusTagsResponse {
    @SerializedName("favorites")
    private List<StatusTagResponse> items;
    @SerializedName("total_number")
    private long totalNumber;

    public List<StatusTagResponse> getItems() {
        return items;
    }

    /** A favourite's tag. */
    public static class Tag {
        @SerializedName("id")
        private long id;
        /**
         * Filled from the JSON key "tag", not "name".
         */
        @SerializedName("tag")
        private String name;
        @SerializedName("count")
        private int count;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
