/*
 * Wrapper that deserializes the data array into a list of channel items.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelList {

    @SerializedName("data")
    private List<ChannelItem> items;

    public List<ChannelItem> getItems() {
        return items;
    }
}
