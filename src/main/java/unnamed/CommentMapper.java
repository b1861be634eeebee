/*
 * Maps status-tag responses into Status lists and into tag objects that Gson can serialize.
 * mapStatusTags runs mapStatusTag over each item and keeps only its status. mapStatusTag also
 * converts the item's tags through TagItem.mapTags and mapTag.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CommentMapper {

    /**
     * Returns null for null data or no items. The tags built for each item are dropped, and only
     * the statuses are returned, in response order.
     */
    public static ArrayList<Status> mapStatusTags(StatusTagsResponse data){
        if (data == null || DataUtils.isCollectionEmpty(data.getItems()))
            return null;
        final ArrayList<Status> dataList = new ArrayList<>();
        for (StatusTagResponse tag : data.getItems())
            dataList.add(mapStatusTag(tag).getStatus());
        return dataList;
    }

    /**
     * Always returns a StatusTags with the default parent; null data gives one with status and
     * tags unset.
     */
    public static StatusTags mapStatusTag(StatusTagResponse data){
        StatusTags tags = new StatusTags();
        tags.setParent(JsonPayload.getDefaultInstance());
        if (data == null)
            return tags;
        tags.setStatus(Status.fromData(data.getStatus()));
        tags.setTags(TagItem.mapTags(data.getTags()));
        return tags;
    }

    public static class StatusTags extends ParentWrapper implements Serializable {
        private static final long serialVersionUID = 3996863356961458560L;
        @SerializedName("status")
        private Status status;
        @SerializedName("tags")
        private List<TagItem> tags;

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public void setTags(List<TagItem> tags) {
            this.tags = tags;
        }
    }

    public static class TagItem implements Serializable{
        private static final long serialVersionUID = 2143638244203943490L;
        @SerializedName("id")
        private long tagId;
        @SerializedName("tag")
        private String tagName;
        @SerializedName("count")
        private long tagCount;

        /**
         * Returns null, not an empty list, for a null or empty tag list; otherwise one item per
         * tag, in order.
         */
        public static ArrayList<TagItem> mapTags(List<StatusTagsResponse.Tag> data){
            if (DataUtils.isCollectionEmpty(data))
                return null;

            final ArrayList<TagItem> dataList = new ArrayList<>();
            for (StatusTagsResponse.Tag tag : data)
                dataList.add(mapTag(tag));
            return dataList;
        }

        /**
         * A null tag yields an item with id and count 0 and no name.
         */
        public static TagItem mapTag(StatusTagsResponse.Tag data){
            TagItem tagItem = new TagItem();
            if (data == null)
                return tagItem;
            tagItem.setTagCount(data.getCount());
            tagItem.setTagId(data.getId());
            tagItem.setTagName(data.getName());

            return tagItem;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setTagCount(long tagCount) {
            this.tagCount = tagCount;
        }
    }
}
