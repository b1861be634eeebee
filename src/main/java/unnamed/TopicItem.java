package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Topic entry built from free text, channel items or card lists. Every factory here sets type to
 * "text".
 */
public class TopicItem implements Serializable {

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
    @SerializedName("containerId")
    private String containerId;
    @SerializedName("content")
    private String content;
    @SerializedName("type")
    private String type;
    @SerializedName("page_id")
    private String pageId;
    @SerializedName("spell")
    private String spell;

    /**
     * Builds an entry for a typed topic. Only the title varies; image, description and category
     * are fixed, and ids and icons stay null.
     */
    public static TopicItem fromText(String topic) {
        TopicItem topicItem = new TopicItem();
        topicItem.setImage("http://n.sinaimg.cn/photo/5b5e52aa/20161115/topic_page_2x.png");
        topicItem.setTitle(topic);
        topicItem.setDescription("新话题");
        topicItem.setCategoryName("话题");
        topicItem.setType("text");
        return topicItem;
    }

    /**
     * Returns null when the response or its item list is null or empty. Returns an empty list when
     * items exist but none has type "text".
     */
    public static List<TopicItem> fromTopicResponse(ChannelList response) {
        if (response == null || DataUtils.isCollectionEmpty(response.getItems())) return null;
        List<TopicItem> topics = new ArrayList<>();
        for (ChannelItem item : response.getItems()) {
            // Items of any other type are dropped, and kept items follow the response order.
            if ("text".equals(item.getType()))
                topics.add(item.toTopicItem());
        }
        return topics;

    }

    /**
     * Returns null on a null response or when there are no cards. Otherwise it returns a list,
     * which may be empty.
     */
    public static List<TopicItem> fromCardResponse(CardListPage response) {
        if (response == null || DataUtils.isCollectionEmpty(response.getCards())) return null;
        List<TopicItem> topics = new ArrayList<>();
        // Only the first card is read. Its card group holds the topic entries, and later cards are
        // ignored.
        CardListPage.Card card = response.getCards().get(0);
        if (!DataUtils.isCollectionEmpty(card.getCardGroup())) {
            for (CardListPage.Card cardGroup : card.getCardGroup()) {
                // Group entries without a card type name are skipped, since that name becomes the
                // title.
                if (cardGroup.getCardTypeName() != null)
                    topics.add(fromCardItem(cardGroup));
            }
        }
        return topics;
    }

    /**
     * The title comes from the card type name and the description from desc1. Category and type
     * are fixed.
     */
    public static TopicItem fromCardItem(CardListPage.Card card) {
        TopicItem topicItem = new TopicItem();
        topicItem.setImage(card.getPic());
        topicItem.setTitle(card.getCardTypeName());
        topicItem.setDescription(card.getDesc1());
        topicItem.setCategoryName("话题");
        topicItem.setType("text");
        return topicItem;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMiniIcon(String miniIcon) {
        this.miniIcon = miniIcon;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }
}
