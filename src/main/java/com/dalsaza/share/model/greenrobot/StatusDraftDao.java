/*
 * Maps StatusDraft to STATUS_DRAFTS through ColumnDao. It has nineteen columns in Properties
 * ordinal order, with draftId as the Long key that SQLite assigns on insert and setKey writes
 * back. Each entity greenDAO attaches is given the DAO session through setSession.
 */
package com.dalsaza.share.model.greenrobot;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

import unnamed.DaoSession;
import unnamed.StatusDraft;

/**
 * The drafts of statuses, comments and reposts (StatusDraft), in the order of its constructor.
 */
public class StatusDraftDao extends ColumnDao<StatusDraft, Long> {
    public static final String TABLENAME = "STATUS_DRAFTS";

    public static class Properties {
        public final static Property DraftId = new Property(0, Long.class, "draftId", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        /**
         * CREATE_TIME is stored as an INTEGER of epoch milliseconds and read back as new Date of
         * that value.
         */
        public final static Property CreateTime = new Property(2, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property ImageUrls = new Property(3, String.class, "imageUrls", false, "IMAGE_URLS");
        public final static Property VideoUrl = new Property(4, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property AudioUrl = new Property(5, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property Location = new Property(6, String.class, "location", false, "LOCATION");
        public final static Property Lat = new Property(7, String.class, "lat", false, "LAT");
        public final static Property Lng = new Property(8, String.class, "lng", false, "LNG");
        public final static Property Address = new Property(9, String.class, "address", false, "ADDRESS");
        public final static Property Extra = new Property(10, String.class, "extra", false, "EXTRA");
        public final static Property TypeCode = new Property(11, Integer.class, "typeCode", false, "TYPE_CODE");
        public final static Property PoiJson = new Property(12, String.class, "poiJson", false, "POI_JSON");
        /**
         * SESSION_ID is an INTEGER column, bound and read as a long.
         */
        public final static Property SessionId = new Property(13, Long.class, "sessionId", false, "SESSION_ID");
        public final static Property SyncFlag = new Property(14, Integer.class, "syncFlag", false, "SYNC_FLAG");
        /**
         * SOURCE_ID is a primitive int, so NULL reads back as 0, while the other Integer columns
         * read back as null.
         */
        public final static Property SourceId = new Property(15, int.class, "sourceId", false, "SOURCE_ID");
        public final static Property ReplyId = new Property(16, Integer.class, "replyId", false, "REPLY_ID");
        public final static Property Visibility = new Property(17, Integer.class, "visibility", false, "VISIBILITY");
        public final static Property PublishFlag = new Property(18, Integer.class, "publishFlag", false, "PUBLISH_FLAG");
    }

    /**
     * Kept so attachEntity can hand it to each entity.
     */
    private final DaoSession daoSession;

    public StatusDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The columns come from the Properties fields through DaoConfig, in ordinal order.
        createTable(db, ifNotExists, TABLENAME, new DaoConfig(db, StatusDraftDao.class).properties);
    }

    @Override
    protected Object[] values(StatusDraft d) {
        // The order must match Properties and the create() parameters index for index; any
        // reordering binds values to the wrong columns.
        return new Object[]{d.getDraftId(), d.getText(), d.getCreateTime(), d.getImageUrls(), d.getVideoUrl(),
                d.getAudioUrl(), d.getLocation(), d.getLat(), d.getLng(), d.getAddress(), d.getExtra(),
                d.getTypeCode(), d.getPoiJson(), d.getSessionId(), d.getSyncFlag(), d.getSourceId(),
                d.getReplyId(), d.getVisibility(), d.getPublishFlag()};
    }

    @Override
    protected StatusDraft create(Object[] v) {
        // The casts follow the Property types: index 2 is a Date, 13 a Long, 11 and 14 to 18
        // Integers, and the rest Strings.
        return new StatusDraft((Long) v[0], (String) v[1], (Date) v[2], (String) v[3], (String) v[4], (String) v[5],
                (String) v[6], (String) v[7], (String) v[8], (String) v[9], (String) v[10], (Integer) v[11],
                (String) v[12], (Long) v[13], (Integer) v[14], (Integer) v[15], (Integer) v[16], (Integer) v[17],
                (Integer) v[18]);
    }

    @Override
    protected void setKey(StatusDraft entity, long rowId) {
        // SQLite's row id becomes draftId, the key property.
        entity.setDraftId(rowId);
    }

    @Override
    protected void attachEntity(StatusDraft entity) {
        super.attachEntity(entity);
        // This entity takes the session through setSession, not attachSession.
        entity.setSession(daoSession);
    }
}
