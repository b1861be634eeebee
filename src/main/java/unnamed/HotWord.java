package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HotWord implements Serializable {
    private static final long serialVersionUID = 8007696716657892246L;
    @SerializedName("content")
    String content;
    @SerializedName("count")
    long count;

    /**
     * Collects every entry of each card whose group has at least five entries, and skips smaller
     * groups. Returns null for a null response or no cards.
     */
    public static ArrayList<HotWord> fromCardResponse(CardListPage response) {
        if (response == null || DataUtils.isCollectionEmpty(response.getCards())) return null;
        ArrayList<HotWord> hotWords = new ArrayList<>();
        for (CardListPage.Card card : response.getCards()) {
            if (card.getCardGroup() != null && card.getCardGroup().size() >= 5) {
                for (CardListPage.Card cardGroup : card.getCardGroup()) {
                    hotWords.add(new HotWord(cardGroup.getDesc(), DataUtils.parseLong(cardGroup.getDescExtr())));
                }
            }
        }
        return hotWords;
    }

    public static ArrayList<HotWord> fromSearchResponse(TitleList response) {
        if (response == null || DataUtils.isCollectionEmpty(response.getItems())) return null;
        ArrayList<HotWord> hotWords = new ArrayList<>();
        for (TitleList.TitleNumber item : response.getItems()) {
            // Titles containing the fixed marker string are skipped. Entries with a null title are
            // still kept.
            if (item.getTitle() != null && item.getTitle().contains("微博国际版")) continue;
            // The count is parsed from the number string by DataUtils.parseLong.
            hotWords.add(new HotWord(item.getTitle(), DataUtils.parseLong(item.getNumber())));
        }
        return hotWords;
    }

    public HotWord() {
    }

    public HotWord(String content, long count) {
        this.content = content;
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public long getCount() {
        return count;
    }
}
