/*
 * Gson model of a page meta answer: a meta object with an integer visibility and a stats block
 * holding the like count, level, share count and rank. Gson fills the fields by their serialized
 * names and they are only read through getters. A missing JSON number leaves zero, and a missing
 * meta or stats object leaves null, so callers must null-check getMeta() and getStats().
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * comments/build_comments' page meta: visibility and the status' stats (CommentPage.PageMeta).
 */
public class PageMetaResponse {
    @SerializedName("meta")
    private Meta meta;

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        @SerializedName("visibility")
        private int visibility;
        @SerializedName("stats")
        private Stats stats;

        public int getVisibility() {
            return visibility;
        }

        public Stats getStats() {
            return stats;
        }

        public static class Stats {
            /**
             * The like and share counts are longs, so totals above the int range still fit.
             */
            @SerializedName("like_count")
            private long likeCount;
            @SerializedName("level")
            private int level;
            @SerializedName("share_count")
            private long shareCount;
            @SerializedName("rank")
            private int rank;

            public long getLikeCount() {
                return likeCount;
            }

            public int getLevel() {
                return level;
            }

            public long getShareCount() {
                return shareCount;
            }

            public int getRank() {
                return rank;
            }
        }
    }
}
