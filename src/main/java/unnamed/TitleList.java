/*
 * Deserializes the data array into title and number pairs, with both values kept as strings
 * exactly as received.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TitleList {

    @SerializedName("data")
    private List<TitleNumber> items;

    public List<TitleNumber> getItems() {
        return items;
    }

    public static class TitleNumber {
        @SerializedName("title")
        private String title;
        @SerializedName("number")
        private String number;

        public String getTitle() {
            return title;
        }

        public String getNumber() {
            return number;
        }
    }

}
