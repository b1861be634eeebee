package unnamed;

/**
 * Describe:消息数
 */
public class Remind {
    // 私信数
    private int dmCount;
    /**
     * Read through its getter, getCountByType code 117 and toString. It is not part of hasAnyCount
     * or hasOtherCounts.
     */
    private int dmBoxCount;
    //新粉丝数
    private int followerCount;
    //微博评论数
    private int commentCount;
    //评论@数
    private int commentMentionCount;
    //微博@数
    private int statusMentionCount;
    //微博赞
    private int attitudeCount;
    private String uid;
    /**
     * Stored and printed only. None of the count checks reads it.
     */
    private boolean priorRemind;

    /**
     * 获取类型对应的消息数
     */
    public int getCountByType(int type) {
        // Codes 112 to 117 each map to one counter. Any other code, including unknown ones,
        // returns the direct-message count.
        switch (type) {
            case 112:
                return commentCount;
            case 113:
                return commentMentionCount;
            case 114:
                return statusMentionCount;
            case 115:
                return followerCount;
            case 116:
                return attitudeCount;
            // Code 117 returns dmBoxCount, not dmCount.
            case 117:
                return dmBoxCount;
            default:
                return dmCount;
        }
    }

    public int getDmCount() {
        return dmCount;
    }

    public void setDmCount(int dmCount) {
        this.dmCount = dmCount;
    }

    public int getDmBoxCount() {
        return dmBoxCount;
    }

    public void setDmBoxCount(int dmBoxCount) {
        this.dmBoxCount = dmBoxCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentMentionCount() {
        return commentMentionCount;
    }

    public void setCommentMentionCount(int commentMentionCount) {
        this.commentMentionCount = commentMentionCount;
    }

    public int getStatusMentionCount() {
        return statusMentionCount;
    }

    public void setStatusMentionCount(int statusMentionCount) {
        this.statusMentionCount = statusMentionCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAttitudeCount() {
        return attitudeCount;
    }

    public void setAttitudeCount(int attitudeCount) {
        this.attitudeCount = attitudeCount;
    }

    public boolean isPriorRemind() {
        return priorRemind;
    }

    public void setPriorRemind(boolean priorRemind) {
        this.priorRemind = priorRemind;
    }

    /**
     * True if any counter except dmBoxCount is non-zero.
     */
    public boolean hasAnyCount() {
        return dmCount != 0 || commentCount != 0 || commentMentionCount != 0 || statusMentionCount != 0 || followerCount != 0 || attitudeCount != 0;
    }

    /**
     * Same as hasAnyCount but also ignores followerCount. It returns false when followerCount is
     * the only non-zero counter.
     */
    public boolean hasOtherCounts() {
        return dmCount != 0 || commentCount != 0 || commentMentionCount != 0 || statusMentionCount != 0 || attitudeCount != 0;
    }

    @Override
    public String toString() {
        return "Remind{" +
                "dmCount=" + dmCount +
                ", dmBoxCount=" + dmBoxCount +
                ", followerCount=" + followerCount +
                ", commentCount=" + commentCount +
                ", commentMentionCount=" + commentMentionCount +
                ", statusMentionCount=" + statusMentionCount +
                ", attitudeCount=" + attitudeCount +
                ", uid='" + uid + '\'' +
                ", priorRemind=" + priorRemind +
                '}';
    }
}
