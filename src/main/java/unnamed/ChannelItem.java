package unnamed;

public class ChannelItem {

    @JsonField(name = "image")
    private String image;
    @JsonField(name = "title")
    private String title;
    @JsonField(name = "description")
    private String description;
    @JsonField(name = "category_name")
    private String categoryName;
    @JsonField(name = "icon")
    private String icon;
    @JsonField(name = "mini_icon")
    private String miniIcon;
    @JsonField(name = "object_id")
    private String objectId;
    @JsonField(name = "containerid")
    private String containerId;
    @JsonField(name = "content")
    private String content;
    @JsonField(name = "type")
    private String type;
    @JsonField(name = "page_id")
    private String pageId;

    /**
     * Copies every field unchanged and adds a spell value derived from the title, which can be
     * used for sorting or searching.
     */
    public TopicItem toChannelItem() {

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
