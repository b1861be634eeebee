package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicInfo implements Serializable {
    private static final long serialVersionUID = 8827277671542720593L;
    String image;
    String title;
    String description;
    String categoryName;

    /**
     * Mirrors TopicItem.fromCardResponse. It returns null on a null response or no cards, reads
     * only the first card's group, and skips entries that lack a card type name.
     */
    public static List<TopicInfo> fromCardResponse(CardListPage response) {
        if (response == null || DataUtils.isCollectionEmpty(response.getCards())) return null;
        List<TopicInfo> topics = new ArrayList<>();
        CardListPage.Card card = response.getCards().get(0);
        if (!DataUtils.isCollectionEmpty(card.getCardGroup())) {
            for (CardListPage.Card cardGroup : card.getCardGroup()) {
                // Unlike TopicItem, the category name comes from desc2 instead of a fixed value.
                if (cardGroup.getCardTypeName() != null)
                    topics.add(new TopicInfo(cardGroup.getPic(), cardGroup.getCardTypeName(), cardGroup.getDesc1(), cardGroup.getDesc2()));
            }
        }
        return topics;
    }

    public TopicInfo() {
    }

    public TopicInfo(String image, String title, String description, String categoryName) {
        this.image = image;
        this.title = title;
        this.description = description;
        this.categoryName = categoryName;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
