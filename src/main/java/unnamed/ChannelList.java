package unnamed;

import java.util.List;

public class ChannelList {

    /**
     * Items are read from the "data" array.
     */
    @JsonField(name = "data")
    private List<ChannelItem> items;

    public List<ChannelItem> getItems() {
        return items;
    }
}
