package unnamed;

import java.util.List;

public class TitleList {

    @JsonField(name = "data")
    private List<TitleNumber> items;

    public List<TitleNumber> getItems() {
        return items;
    }

    /**
     * Title and number are both kept as strings exactly as received.
     */
    public static class TitleNumber {
        @JsonField(name = "title")
        private String title;
        @JsonField(name = "number")
        private String number;

        public String getTitle() {
            return title;
        }

        public String getNumber() {
            return number;
        }
    }

}
