/*
 * Gson reads a card list page's header into these fields. A field missing from the JSON stays
 * null, and can_share stays false.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a card list page says about itself: its title, whether it may be shared, and its card
 * (the item a share sends).
 */
public class CardData implements Serializable {
    @SerializedName("title_top")
    private String title;
    @SerializedName("can_share")
    private boolean shareable;
    @SerializedName("card")
    private Card card;

    public String getTitle() {
        return title;
    }

    public boolean isShareable() {
        return shareable;
    }

    public Card getCard() {
        return card;
    }

    /**
     * Wraps the shared item, which arrives nested under card and then item in the JSON.
     */
    public static class Card implements Serializable {
        @SerializedName("item")
        private CardItem cardItem;

        public CardItem getCardItem() {
            return cardItem;
        }
    }
}
