/*
 * Turns a deserialized card-list page into status objects, keeping each card's direct mblog or the
 * mblog of its first group entry. The three extractors differ in which cards they read and what
 * they change: extractStatuses marks every result liked, extractFirstGroupStatuses reads only the
 * first card's group, and toStatusList drops blocked posts through filterBlocked. All three build
 * each status with toStatus, which copies fields, adjusts the user, signs picture URLs and
 * converts one level of retweet. Each extractor returns null when the page is null or has no
 * cards.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardListPage {

    @SerializedName("cardlistInfo")
    private CardListInfo cardlistInfo;
    @SerializedName("cards")
    private List<Card> cards;

    /**
     * Walks every card and uses its own mblog, or else the mblog of the first entry in its
     * card_group. The result is an empty list rather than null when cards exist but none carries
     * an mblog.
     */
    public static List<ReplyResponse> extractStatuses(CardListPage page) {
        if (page == null || DataUtils.isCollectionEmpty(page.getCards())) {
            return null;
        }

        List<Card> cards = page.getCards();
        List<ReplyResponse> statuses = new ArrayList<>();
        if (!DataUtils.isCollectionEmpty(cards)) {
            for (Card card : cards) {
                if (card.getMblog() != null) {
                    ReplyResponse status = toStatus(card.getMblog(), false);
                    // The liked flag is forced to true here, overriding the value toStatus copied
                    // from the mblog.
                    status.setLiked(true);
                    statuses.add(status);
                } else if (!DataUtils.isCollectionEmpty(card.getCardGroup())) {
                    // Only the first group entry is read; any later entries in card_group are
                    // ignored.
                    Card groupCard = card.getCardGroup().get(0);
                    if (groupCard != null && groupCard.getMblog() != null) {
                        ReplyResponse status = toStatus(groupCard.getMblog(), false);
                        status.setLiked(true);
                        statuses.add(status);
                    }
                }
            }
        }
        return statuses;
    }

    /**
     * Reads only the first card and converts every non-null group entry that has an mblog. The
     * mblog's own liked flag is kept, and no blocking filter is applied.
     */
    public static List<ReplyResponse> extractFirstGroupStatuses(CardListPage page) {
        if (page == null || DataUtils.isCollectionEmpty(page.getCards())) {
            return null;
        }

        List<Card> cards = page.getCards();
        List<ReplyResponse> statuses = new ArrayList<>();
        if (!DataUtils.isCollectionEmpty(cards)) {
            Card card = cards.get(0);
            if (!DataUtils.isCollectionEmpty(card.getCardGroup())) {
                for (Card groupCard : card.getCardGroup()) {
                    if (groupCard != null && groupCard.getMblog() != null) {
                        statuses.add(toStatus(groupCard.getMblog(), false));
                    }
                }
            }
        }
        return statuses;
    }

    /**
     * Like extractStatuses, but it skips null cards, leaves the liked flag as sent, and passes
     * isNested through to every status and its retweet. Posts that filterBlocked rejects are left
     * out.
     */
    public static List<ReplyResponse> toStatusList(CardListPage page, boolean isNested) {
        if (page == null || DataUtils.isCollectionEmpty(page.getCards())) {
            return null;
        }

        List<Card> cards = page.getCards();
        List<ReplyResponse> statuses = new ArrayList<>();

        for (Card card : cards) {
            if (card != null) {
                Card.Mblog mblog = null;
                if (card.getMblog() != null) {
                    // filterBlocked returns null for a rejected post, and the null check below
                    // then leaves it out of the list.
                    mblog = filterBlocked(card.getMblog());
                } else if (!DataUtils.isCollectionEmpty(card.getCardGroup())) {
                    Card groupCard = card.getCardGroup().get(0);
                    if (groupCard != null && groupCard.getMblog() != null) {
                        mblog = filterBlocked(groupCard.getMblog());
                    }
                }
                if (mblog != null) {
                    statuses.add(toStatus(mblog, isNested));
                }
            }
        }
        return statuses;
    }

    /**
     * Returns the mblog unchanged, or null when it is blocked. When a title is present, only the
     * title text decides, by exact match on two fixed strings or by containing a fixed phrase. The
     * ad flag is checked only when there is no title.
     */
    private static Card.Mblog filterBlocked(Card.Mblog mblog) {
        boolean isBlocked;
        ReplyResponse.TitleInfo titleInfo = mblog.getTitleInfo();
        if (titleInfo != null) {
            String text = titleInfo.getText();
            isBlocked = "广告".equals(text)
                    || "推荐".equals(text)
                    || text != null && text.contains("微博用户关注了");
        } else {
            // With no title, the post is blocked only when extend_info.ad.url_marked parses as
            // true; Boolean.parseBoolean ignores case and gives false for null.
            isBlocked = mblog.hasExtendedAd();
        }
        if (isBlocked) {
            AppLog.logDebug("filter status : %s", mblog.getText());
            mblog = null;
        }
        return mblog;
    }

    /**
     * Builds a new ReplyResponse from the mblog and returns null for a null mblog. It also changes
     * the mblog's user object in place and clears the retweet's own retweet link.
     */
    public static ReplyResponse toStatus(Card.Mblog mblog, boolean isNested) {
        if (mblog == null) {
            return null;
        }

        ReplyResponse status = new ReplyResponse();
        // The suffix is appended only when the text doesn't already end with it, so converting the
        // same text twice does not add it twice.
        if (mblog.isLongText() && mblog.getText() != null
                && !mblog.getText().endsWith("http://m.weibo.cn/client/version")) {
            status.setText(mblog.getText() + " ... http://m.weibo.cn/client/version");
        } else {
            status.setText(mblog.getText());
        }
        status.setCreatedAt(mblog.getCreatedAt());
        status.setId(mblog.getId());
        status.setSource(mblog.getSource());
        status.setFavorited(mblog.isFavorited());
        status.setLiked(mblog.isLiked());
        status.setLongText(mblog.isLongText());
        ApiResponse user = mblog.getUser();
        if (user != null) {
            // The string id is always rebuilt from the numeric id, overwriting any idstr that came
            // in the payload.
            user.setIdStr(String.valueOf(user.getId()));
            if (user.getDescSpannable() == null) {
                user.setDescSpannable(user.getDesc());
            }
            // A null or "0" follower count is replaced by the status count. For example,
            // followerCount "0" with statusCount 42 becomes "42", while "15" is kept.
            user.setFollowerCount(user.getFollowerCount() != null && !"0".equals(user.getFollowerCount()) ? user.getFollowerCount() : String.valueOf(user.getStatusCount()));
        }
        status.setUser(mblog.getUser());
        status.setRepostsCount(mblog.getRepostsCount());
        status.setCommentsCount(mblog.getCommentsCount());
        status.setAttitudesCount(mblog.getAttitudesCount());
        status.setReadsCount(mblog.getReadsCount());
        status.setNested(isNested);
        // -1 is mapped to 2; every other value, including 0, is copied as is.
        status.setShowBulletin(mblog.getShowBulletin() == -1 ? 2 : mblog.getShowBulletin());
        status.setUrlStruct(mblog.getUrlStruct());
        status.setPageInfo(mblog.getPageInfo());
        status.setTitleInfo(mblog.getTitleInfo());
        status.setComplaint(mblog.getComplaint());

        // A non-empty pics list takes priority: each URL is signed with its size in the default
        // mode. Pic ids and pic infos are copied only when pics is empty.
        if (!DataUtils.isCollectionEmpty(mblog.getPics())) {
            List<ReplyResponse.PicItem> pics = new ArrayList<>();
            for (Card.Mblog.PicInfo pic : mblog.getPics()) {
                ReplyResponse.PicItem picItem = new ReplyResponse.PicItem();
                picItem.setUrl(ApiSigner.sign(pic.getUrl(), pic.getSize(), ApiSigner.DEFAULT_MODE));
                pics.add(picItem);
            }
            status.setPics(pics);
        } else if (!DataUtils.isCollectionEmpty(mblog.getPicIds())) {
            status.setPicIds(mblog.getPicIds());
            status.setPicInfos(mblog.getPicInfos());
        }

        if (mblog.getRetweetedStatus() != null) {
            // Clearing the retweet's own retweeted_status limits conversion to one level, so the
            // recursive call below never goes deeper. This mutates the source mblog.
            mblog.getRetweetedStatus().setRetweetedStatus(null);
            // recursive call
            status.setRetweetedStatus(toStatus(mblog.getRetweetedStatus(), isNested));
        }

        return status;
    }

    public CardListInfo getCardlistInfo() {
        return cardlistInfo;
    }

    public List<Card> getCards() {
        return cards;
    }

    /**
     * Carries the since_id cursor of the card list on top of the inherited CardData fields.
     */
    public static class CardListInfo extends CardData {

        @SerializedName("since_id")
        private String sinceId;

        public String getSinceId() {
            return sinceId;
        }

    }

    public static class Card {

        @SerializedName("card_type")
        private int cardType;
        @SerializedName("card_type_name")
        private String cardTypeName;
        @SerializedName("scheme")
        private String scheme;
        @SerializedName("mblog")
        private Mblog mblog;
        @SerializedName("user")
        private JsonElementWrapper user;
        @SerializedName("users")
        private List<ApiResponse> users;
        @SerializedName("desc")
        private String desc;
        @SerializedName("desc_extr")
        private String descExtr;
        @SerializedName("desc1")
        private String desc1;
        @SerializedName("desc2")
        private String desc2;
        @SerializedName("pic")
        private String pic;
        @SerializedName("card_group")
        private List<Card> cardGroup;
        @SerializedName("title")
        private String title;
        @SerializedName("title_sub")
        private String titleSub;
        @SerializedName("buttons")
        private List<CardButton> buttons;
        /**
         * Holds the ApiResponse parsed from user; it has no serialized name and stays null until
         * getUser runs.
         */
        private ApiResponse cachedUser;

        /**
         * Returns the card's cached user after changing it in place: desc is set from desc1, and
         * verified is set to true when there are no buttons or the first button has sub_type 1.
         * Otherwise verified is left as parsed. Returns null when the card has no user.
         */
        public static ApiResponse toUser(Card card) {
            ApiResponse user = card.getUser();
            if (user != null) {
                user.setDesc(card.getDesc1());

                if (DataUtils.isCollectionEmpty(card.getButtons())) {
                    user.setVerified(true);
                } else {
                    if (card.getButtons().get(0).getSubType() == 1) {
                        user.setVerified(true);
                    }
                }
            }
            return user;

        }

        public List<Card> getCardGroup() {
            return cardGroup;
        }

        public int getCardType() {
            return cardType;
        }

        public String getScheme() {
            return scheme;
        }

        public Mblog getMblog() {
            return mblog;
        }

        public String getDesc() {
            return desc;
        }

        public String getDescExtr() {
            return descExtr;
        }

        public String getCardTypeName() {
            return cardTypeName;
        }

        public String getDesc1() {
            return desc1;
        }

        public String getDesc2() {
            return desc2;
        }

        public String getPic() {
            return pic;
        }

        /**
         * Parses the raw user JSON once and reuses the result afterwards, so changes made by
         * toUser stay on the returned object.
         */
        public ApiResponse getUser() {
            if (cachedUser == null && user != null) {
                cachedUser = JsonUtil.fromJsonClass(user.toString(), ApiResponse.class);
            }
            return cachedUser;
        }

        public List<ApiResponse> getUsers() {
            return users;
        }

        public List<CardButton> getButtons() {
            return buttons;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleSub() {
            return titleSub;
        }

        public static class CardButton implements Serializable {

            private static final long serialVersionUID = 1320419105189886307L;

            @SerializedName("sub_type")
            int subType;

            public int getSubType() {
                return subType;
            }
        }

        public static class Mblog {

            @SerializedName("created_at")
            private String createdAt;
            @SerializedName("id")
            private String id;
            @SerializedName("text")
            private String text;
            @SerializedName("source")
            private String source;
            @SerializedName("favorited")
            private boolean favorited;
            @SerializedName("liked")
            private boolean liked;
            @SerializedName("reposts_count")
            private int repostsCount;
            @SerializedName("comments_count")
            private int commentsCount;
            @SerializedName("attitudes_count")
            private int attitudesCount;
            @SerializedName("reads_count")
            private int readsCount;
            @SerializedName("isLongText")
            private boolean longText;
            @SerializedName("user")
            private ApiResponse user;
            @SerializedName("pics")
            private List<PicInfo> pics;
            @SerializedName("pic_ids")
            private List<String> picIds;
            @SerializedName("pic_infos")
            private HashMap<String, TextEntity> picInfos;
            @SerializedName("url_struct")
            private List<UrlStruct> urlStruct;
            @SerializedName("page_info")
            private JsonElementWrapper pageInfo;
            @SerializedName("is_show_bulletin")
            private int showBulletin;
            @SerializedName("title")
            private JsonElementWrapper titleInfo;
            @SerializedName("retweeted_status")
            private Mblog retweetedStatus;
            @SerializedName("extend_info")
            private ExtendInfo extendInfo;
            @SerializedName("complaint")
            private ReplyResponse.Complaint complaint;

            public String getCreatedAt() {
                return createdAt;
            }

            public String getId() {
                return id;
            }

            public String getText() {
                return text;
            }

            public String getSource() {
                return source;
            }

            public boolean isFavorited() {
                return favorited;
            }

            public boolean isLiked() {
                return liked;
            }

            public int getRepostsCount() {
                return repostsCount;
            }

            public int getCommentsCount() {
                return commentsCount;
            }

            public int getAttitudesCount() {
                return attitudesCount;
            }

            public int getReadsCount() {
                return readsCount;
            }

            public boolean isLongText() {
                return longText;
            }

            public List<PicInfo> getPics() {
                return pics;
            }

            public List<String> getPicIds() {
                return picIds;
            }

            public HashMap<String, TextEntity> getPicInfos() {
                return picInfos;
            }

            public List<UrlStruct> getUrlStruct() {
                return urlStruct;
            }

            /**
             * Re-parses the stored JSON on every call; nothing is cached.
             */
            public PageInfo getPageInfo() {
                return pageInfo == null ? null : JsonUtil.fromJsonClass(pageInfo.toString(), PageInfo.class);
            }

            public int getShowBulletin() {
                return showBulletin;
            }

            public ApiResponse getUser() {
                return user;
            }

            public void setRetweetedStatus(Mblog retweetedStatus) {
                this.retweetedStatus = retweetedStatus;
            }

            public Mblog getRetweetedStatus() {
                return retweetedStatus;
            }

            /**
             * Also re-parses on every call; filterBlocked and toStatus each call it separately.
             */
            public ReplyResponse.TitleInfo getTitleInfo() {
                return titleInfo == null ? null : JsonUtil.fromJsonClass(titleInfo.toString(), ReplyResponse.TitleInfo.class);
            }

            /**
             * True only when extend_info and its ad entry both exist and url_marked is the string
             * true, in any case.
             */
            public boolean hasExtendedAd() {
                return extendInfo != null && extendInfo.getAd() != null
                        && Boolean.parseBoolean(extendInfo.getAd().getUrlMarked());
            }

            public ReplyResponse.Complaint getComplaint() {
                return complaint;
            }

            public static class ExtendInfo {
                @SerializedName("ad")
                private AdInfo ad;

                public AdInfo getAd() {
                    return ad;
                }

                public static class AdInfo {
                    @SerializedName("url_marked")
                    private String urlMarked;

                    public String getUrlMarked() {
                        return urlMarked;
                    }
                }
            }

            public static class PicInfo {
                @SerializedName("url")
                private String url;
                @SerializedName("size")
                private String size;

                public String getUrl() {
                    return url;
                }

                public String getSize() {
                    return size;
                }
            }

        }

    }

}
