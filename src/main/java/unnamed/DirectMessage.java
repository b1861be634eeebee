package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectMessage implements Serializable {

    private static final long serialVersionUID = -4924309228098536558L;

    @JsonField(name = "id")
    private long id;
    @JsonField(name = "idstr")
    private String idStr;
    @JsonField(name = "created_at")
    private String createdAt;
    @JsonField(name = "text")
    private String text;
    @JsonField(name = "msg_status")
    private int msgStatus;
    @JsonField(name = "sender_id")
    private long senderId;
    @JsonField(name = "recipient_id")
    private long recipientId;
    @JsonField(name = "sender_screen_name")
    private String senderScreenName;
    @JsonField(name = "recipient_screen_name")
    private String recipientScreenName;
    @JsonField(name = "sender")
    private ApiResponse sender;
    @JsonField(name = "recipient")
    private ApiResponse recipient;
    @JsonField(name = "source")
    private String source;
    @JsonField(name = "att_ids")
    private List<Long> attIds;
    @JsonField(name = "attachinfo")
    private List<Attachment> attachInfo;
    @JsonField(name = "url_struct")
    private List<UrlStruct> urlStruct;
    @JsonField(name = "page_info")
    private PageInfo pageInfo;

    public MessageContent toMessage() {
        return toMessage(true);
    }

    /**
     * With isQueryFileId true, a message whose attachment is not found locally causes a blocking
     * file-info request for the first attachment id. Failures are printed and the message is
     * returned without an attachment.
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

        UrlEntity link = getAttachment();
        if (link != null) {
            // The short URL becomes both the link's URL and its map key.
            link.setUrl(link.getShortUrl());
            HashMap<String, UrlEntity> map = new HashMap<>();
            map.put(link.getShortUrl(), link);
            content.setUrlEntities(map);
        }
        // Requires both att_ids and attachinfo to be non-empty. Only the first id is looked up,
        // and if several attachments share that fid the last one wins.
        if (!DataUtils.anyCollectionEmpty(attIds, attachInfo)) {
            Long fid = attIds.get(0);
            for (Attachment attachment : attachInfo) {
                if (fid == CommentFormatter.parseLong(attachment.getFid())) {
                    content.setAttachment(attachment.toAttachment());
                }
            }
        }

        if (isQueryFileId && content.getAttachment() == null) {
            if (!DataUtils.isCollectionEmpty(getAttIds())) {
                Long fid = getAttIds().get(0);
                Map<String, String> map = new HashMap<>();
                map.put("access_token", AccountManager2.getAccessToken());
                map.put("fid", String.valueOf(fid));
                ApiCall<FileInfo> call = ApiClient.getService().getFileInfo(map);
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


        // Type 2 means an attachment with a non-empty URL; every other case stays 1.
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
     * Returns the page-info link only if some url_struct entry matches the page's object id. That
     * entry's short URL is copied onto the link. Otherwise the result is null.
     */
    public UrlEntity getAttachment() {
        if (pageInfo != null) {
            UrlEntity engine = pageInfo.getUrlEntity(idStr);
            if (engine == null || DataUtils.isCollectionEmpty(urlStruct)) {
                return null;
            }

            for (UrlStruct struct : urlStruct) {
                if (struct.matches(pageInfo.getObjectId())) {
                    engine.setShortUrl(struct.getShortUrl());
                    return engine;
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

        @JsonField(name = "fid")
        private String fid;
        @JsonField(name = "name")
        private String name;
        @JsonField(name = "size")
        private String size;
        @JsonField(name = "thumbnail_240")
        private String thumbnail240;
        @JsonField(name = "s3_url")
        private String s3Url;
        @JsonField(name = "soundtime")
        private String soundtime;

        public AttachmentInfo toAttachment() {
            AttachmentInfo attachmentInfo = new AttachmentInfo();
            attachmentInfo.setFid(CommentFormatter.parseLong(fid));
            attachmentInfo.setFilename(name);
            attachmentInfo.setSize(CommentFormatter.cleanText(size));
            attachmentInfo.setSoundtime(CommentFormatter.cleanText(soundtime));
            // The token is joined with "&", so the URLs it is appended to are expected to already
            // carry a query string.
            String token = "&access_token=" + AccountManager2.getAccessToken();
            if (thumbnail240 != null) {
                attachmentInfo.setThumbnail(thumbnail240 + token);
            }
            attachmentInfo.setUrl(s3Url + token);
            if (thumbnail240 != null) {
                UrlQuery query = UrlQuery.parse(thumbnail240);
                if (query != null) {
                    String size = query.getParam("size");
                    if (size != null) {
                        // A size parameter such as "240,180" gives width "240" and height "180";
                        // any other number of parts leaves both unset.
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
