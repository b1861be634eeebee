/*
 * A serializable bean for one direct message, filled field by field through setters. Only the
 * text, sender id and name, attachment and creation time are read back, the last through
 * getTimeText.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One direct message as the app shows it (DirectMessage.toMessage): text, both users, time,
 * links and an attachment; type 2 has an attachment with a URL, 1 is plain.
 */
public class MessageContent implements Serializable {
    private long id;
    /**
     * The timestamp getTimeText formats, kept apart from the createdAt string.
     */
    private long createdTime;
    private String createdAt;
    private String source;
    private String text;
    private String senderId;
    private String recipientId;
    private String senderScreenName;
    private String recipientScreenName;
    /**
     * The full user objects, kept apart from the ids and screen names stored as strings.
     */
    private User sender;
    private User recipient;
    private int msgStatus;
    /**
     * The message's link entities, keyed by a string.
     */
    private HashMap<String, UrlEntity> urlEntities;
    private AttachmentInfo attachment;
    private int type;

    public void setId(long id) {
        this.id = id;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setSenderScreenName(String senderScreenName) {
        this.senderScreenName = senderScreenName;
    }

    public void setRecipientScreenName(String recipientScreenName) {
        this.recipientScreenName = recipientScreenName;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setRecipient(User recipient) {
        this.recipient = recipient;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setUrlEntities(HashMap<String, UrlEntity> urlEntities) {
        this.urlEntities = urlEntities;
    }

    public AttachmentInfo getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentInfo attachment) {
        this.attachment = attachment;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public String getSenderId() {
        return senderId;
    }

    /** The text as a row shows it: all of it, or (not full) its first line only. */
    public String getDisplayText(boolean full) {
        // Null text shows as an empty string; "hi\nthere" gives "hi" when not full and the whole
        // text when full.
        String shown = text == null ? "" : text;
        int end = shown.indexOf('\n');
        // Text with no newline is returned whole either way.
        return full || end < 0 ? shown : shown.substring(0, end);
    }

    /** When it was sent, as a day or date (DateTimeUtils.formatTimestamp), with the hour when asked. */
    public String getTimeText(boolean showHHMM) {
        return DateTimeUtils.formatTimestamp(createdTime, showHHMM);
    }

    public String getSenderScreenName() {
        return senderScreenName;
    }
}
