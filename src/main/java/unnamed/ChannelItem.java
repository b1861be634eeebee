/*
 * Maps a deserialized channel entry onto a TopicItem for display.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ChannelItem {

    @SerializedName("image")
    private String image;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("mini_icon")
    private String miniIcon;
    @SerializedName("object_id")
    private String objectId;
    @SerializedName("containerid")
    private String containerId;
    @SerializedName("content")
    private String content;
    @SerializedName("type")
    private String type;
    @SerializedName("page_id")
    private String pageId;

    /**
     * Copies each field across one to one and adds a spell value derived from the title through
     * TextUtils2.toSpell.
     */
    public TopicItem toTopicItem() {

        TopicItem item = new TopicItem();
        item.setImage(image);
        item.setTitle(title);
        item.setDescription(description);
        item.setCategoryName(categoryName);
        item.setIcon(icon);
        item.setMiniIcon(miniIcon);
        item.setObjectId(objectId);
        item.setContainerId(containerId);
        item.setContent(content);
        item.setType(type);
        item.setPageId(pageId);
        item.setSpell(TextUtils2.toSpell(title));
        return item;
    }

    public String getType() {
        return type;
    }

}
