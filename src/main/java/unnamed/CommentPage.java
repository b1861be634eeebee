/*
 * Carries one page of comments or replies plus paging and summary data, filled by
 * Comment.parseCommentPage and Comment.parseReplyPage. PageMeta and its nested PageStats hold the
 * page's visibility and counters, which PageMeta.fromResponse copies from a PageMetaResponse.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentPage {

    public long getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(long totalNumber) {
        this.totalNumber = totalNumber;
    }

    public long getHotTotalNumber() {
        return hotTotalNumber;
    }

    public void setHotTotalNumber(long hotTotalNumber) {
        this.hotTotalNumber = hotTotalNumber;
    }

    /**
     * Null, not empty, when the response held no comments, because the parse methods return null
     * in that case.
     */
    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Copied from the response by parseCommentPage; a page built by parseReplyPage leaves it at 0.
     */
    public long getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(long nextCursor) {
        this.nextCursor = nextCursor;
    }

    /**
     * Null unless the comment response held a root comment.
     */
    public Comment getRootComment() {
        return rootComment;
    }

    public void setRootComment(Comment rootComment) {
        this.rootComment = rootComment;
    }

    public boolean isCommentFloor() {
        return isCommentFloor;
    }

    public void setCommentFloor(boolean commentFloor) {
        isCommentFloor = commentFloor;
    }

    public long getExtra() {
        return extra;
    }

    public void setExtra(long extra) {
        this.extra = extra;
    }

    public PageMeta getMeta() {
        return meta;
    }

    public void setMeta(PageMeta meta) {
        this.meta = meta;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @SerializedName("totalNumber")
    private long totalNumber;

    @SerializedName("hotTotalNumber")
    private long hotTotalNumber;

    @SerializedName("comments")
    private ArrayList<Comment> comments;

    @SerializedName("rootComment")
    private Comment rootComment;

    @SerializedName("nextCursor")
    private long nextCursor;

    @SerializedName("isCommentFloor")
    private boolean isCommentFloor;

    /**
     * extra, meta and pageSize have no SerializedName, so Gson names them after the fields.
     */
    private long extra;

    /**
     * Null when the response had no meta.
     */
    private PageMeta meta;

    private int pageSize;

    public static class PageMeta {

        private int visibility;

        private PageStats stats;

        /**
         * Returns null for null input. Visibility is always copied. Stats are created only when
         * the response has them, so getStats may return null.
         */
        public static PageMeta fromResponse(PageMetaResponse.Meta data){
            if (data == null)
                return null;

            PageMeta meta = new PageMeta();
            meta.setVisibility(data.getVisibility());
            if (data.getStats() != null){
                final PageMetaResponse.Meta.Stats stats = data.getStats();
                PageStats pageStats = new PageStats();
                pageStats.setLikeCount(stats.getLikeCount());
                pageStats.setLevel(stats.getLevel());
                pageStats.setShareCount(stats.getShareCount());
                pageStats.setRank(stats.getRank());
                meta.setStats(pageStats);
            }
            return meta;
        }

        public int getVisibility() {
            return visibility;
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }

        public PageStats getStats() {
            return stats;
        }

        public void setStats(PageStats stats) {
            this.stats = stats;
        }

        /**
         * Plain counters copied one by one from the response stats by fromResponse.
         */
        public static class PageStats {
            private long likeCount;
            private long shareCount;
            private int level;
            private int rank;

            public long getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(long likeCount) {
                this.likeCount = likeCount;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public long getShareCount() {
                return shareCount;
            }

            public void setShareCount(long shareCount) {
                this.shareCount = shareCount;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }
            
        }
    }
}
