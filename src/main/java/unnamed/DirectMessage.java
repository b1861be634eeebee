/*
 * Converts a deserialized direct message into MessageContent, resolving its link preview and its
 * first file attachment. The attachment is taken from the attachinfo entries when one matches the
 * first att id. Otherwise toMessage can fetch file metadata with a synchronous network call. The
 * message type is then set from whether the resolved attachment has a URL.
 */
package unnamed;

import android.net.Uri;

import retrofit2.Call;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectMessage implements Serializable {

    private static final long serialVersionUID = -4924309228098536558L;

    @SerializedName("id")
    private long id;
    @SerializedName("idstr")
    private String idStr;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("text")
    private String text;
    @SerializedName("msg_status")
    private int msgStatus;
    @SerializedName("sender_id")
    private long senderId;
    @SerializedName("recipient_id")
    private long recipientId;
    @SerializedName("sender_screen_name")
    private String senderScreenName;
    @SerializedName("recipient_screen_name")
    private String recipientScreenName;
    @SerializedName("sender")
    private ApiResponse sender;
    @SerializedName("recipient")
    private ApiResponse recipient;
    @SerializedName("source")
    private String source;
    @SerializedName("att_ids")
    private List<Long> attIds;
    @SerializedName("attachinfo")
    private List<Attachment> attachInfo;
    @SerializedName("url_struct")
    private List<UrlStruct> urlStruct;
    @SerializedName("page_info")
    private PageInfo pageInfo;

    /**
     * Performs the metadata lookup when needed, so it can block the calling thread on network I/O.
     */
    public MessageContent toMessage() {
        return toMessage(true);
    }

    /**
     * isQueryFileId controls whether a missing attachment is looked up over the network.
     */
    public MessageContent toMessage(boolean isQueryFileId) {
        MessageContent content = new MessageContent();
        content.setId(id);
        content.setCreatedTime(DateTimeUtils.parseToMillis(createdAt));
        content.setCreatedAt(createdAt);
        content.setSource(source);
        content.setText(text);
        content.setSenderId(String.valueOf(senderId));
        content.setRecipientId(String.valueOf(recipientId));
        content.setSenderScreenName(senderScreenName);
        content.setRecipientScreenName(recipientScreenName);
        content.setSender(User.fromUserJson(sender));
        content.setRecipient(User.fromUserJson(recipient));
        content.setMsgStatus(msgStatus);

        // getAttachment returns null unless page_info yields a link and some url_struct entry
        // matches its object id. The link's URL is then replaced by its short URL and stored keyed
        // by that short URL.
        UrlEntity link = getAttachment();
        if (link != null) {
            link.setUrl(link.getShortUrl());
            HashMap<String, UrlEntity> map = new HashMap<>();
            map.put(link.getShortUrl(), link);
            content.setUrlEntities(map);
        }
        // Only the first attachment id is matched against the fid of each attachinfo entry. The
        // loop does not stop at a match, so when several entries match, the last one wins.
        if (!DataUtils.anyCollectionEmpty(attIds, attachInfo)) {
            Long fid = attIds.get(0);
            for (Attachment attachment : attachInfo) {
                if (fid == DataUtils.parseLong(attachment.getFid())) {
                    content.setAttachment(attachment.toAttachment());
                }
            }
        }

        // Runs only when no attachment was found locally. Call.execute() is synchronous, and any
        // failure is printed and leaves the attachment null.
        if (isQueryFileId && content.getAttachment() == null) {
            if (!DataUtils.isCollectionEmpty(getAttIds())) {
                Long fid = getAttIds().get(0);
                Map<String, String> map = new HashMap<>();
                map.put("access_token", AccountManager2.getAccessToken());
                map.put("fid", String.valueOf(fid));
                Call<FileInfo> call = ApiClient.getWeicoApi().queryMeta(map);
                try {
                    FileInfo fileInfo = call.execute().body();
                    if (fileInfo != null) {
                        content.setAttachment(fileInfo.toAttachment());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // The type is 2 when the resolved attachment has a non-empty URL; every other case,
        // including no attachment, gives 1.
        int type = 1;

        if (content.getAttachment() != null) {
            if (!DataUtils.isEmpty(content.getAttachment().getUrl())) {
                type = 2;
            } else {
                if (content.getAttachment().getStatus() != 0) {
                    type = 1;
                } else {
                    type = 1;
                }
            }
        }

        content.setType(type);

        return content;
    }

    /**
     * Builds a link entity from page_info using the message's idstr. It then copies the short URL
     * of the first url_struct entry that matches the page's object id. Returns null when page_info
     * is absent, no link is produced, url_struct is empty, or nothing matches.
     */
    public UrlEntity getAttachment() {
        if (pageInfo != null) {
            UrlEntity link = pageInfo.getUrlEntity(idStr);
            if (link == null || DataUtils.isCollectionEmpty(urlStruct)) {
                return null;
            }

            for (UrlStruct struct : urlStruct) {
                if (struct.matches(pageInfo.getObjectId())) {
                    link.setShortUrl(struct.getShortUrl());
                    return link;
                }
            }
        }
        return null;
    }

    public List<Long> getAttIds() {
        return attIds;
    }

    public static class Attachment implements Serializable {

        private static final long serialVersionUID = -8516249788297044509L;

        @SerializedName("fid")
        private String fid;
        @SerializedName("name")
        private String name;
        @SerializedName("size")
        private String size;
        @SerializedName("thumbnail_240")
        private String thumbnail240;
        @SerializedName("s3_url")
        private String s3Url;
        @SerializedName("soundtime")
        private String soundtime;

        /**
         * Appends the current access token to the thumbnail and download URLs when they are
         * present. Width and height come from a size query parameter of the form "w,h" on the
         * thumbnail URL; for example, size=240,180 gives width 240 and height 180. Values that do
         * not split into exactly two parts are ignored.
         */
        public AttachmentInfo toAttachment() {
            AttachmentInfo attachmentInfo = new AttachmentInfo();
            attachmentInfo.setFid(DataUtils.parseLong(fid));
            attachmentInfo.setFilename(name);
            attachmentInfo.setSize(CommentFormatter.cleanText(size));
            attachmentInfo.setSoundtime(CommentFormatter.cleanText(soundtime));
            String token = "&access_token=" + AccountManager2.getAccessToken();
            if (thumbnail240 != null) {
                attachmentInfo.setThumbnail(thumbnail240 + token);
            }
            if (s3Url != null) {
                attachmentInfo.setUrl(s3Url + token);
            }
            if (thumbnail240 != null) {
                Uri query = Uri.parse(thumbnail240);
                if (query != null) {
                    String size = query.getQueryParameter("size");
                    if (size != null) {
                        String[] split = size.split(",");
                        if (split.length == 2) {
                            attachmentInfo.setWidth(CommentFormatter.cleanText(split[0]));
                            attachmentInfo.setHeight(CommentFormatter.cleanText(split[1]));
                        }
                    }
                }
            }
            return attachmentInfo;
        }

        public String getFid() {
            return fid;
        }

    }
}
