/*
 * Builds StatusDraft records for new posts, reposts and comment replies, turns a draft back into a
 * displayable Status, and wraps greenDAO queries and writes on the global DAO session. Each
 * factory sets a visibility code that queryDrafts later filters on: 0 for plain text, 1 for a
 * repost or a comment, 2 for a status comment, and 3 for replies and quoted reposts. Drafts that
 * point at another post keep its key in location and its JSON or original text in audioUrl.
 */
package unnamed;

import com.dalsaza.share.model.greenrobot.StatusDraftDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class StatusDraftHelper {

    public static Status toStatus(StatusDraft draft) {
        Status status = new Status();
        status.setContent(draft.getText());
        // A null creation time falls back to DateTimeUtils.now(), and whichever value is chosen is
        // stored through its toString.
        status.setDate((draft.getCreateTime()==null?DateTimeUtils.now():draft.getCreateTime()).toString());
        status.setUserInfo(User.fromDbUser(AccountManager2.getCurrentUser()));
        List<ImageLink> imageUrlList = new ArrayList<>();
        List<String> urls = draft.getImageUrlList();
        // Each image URL is signed by ApiSigner before it is wrapped; the image list and status
        // type 1 are set only when at least one URL exists, so text-only drafts keep the Status
        // defaults.
        if (!DataUtils.isCollectionEmpty(urls)){
            for (String url:urls){
                imageUrlList.add(new ImageLink(ApiSigner.signUrl(url)));
            }
            status.setImageUrlList(imageUrlList);
            status.setStatusType(1);
        }
        return status;
    }

    /**
     * 创建文字草稿
     */
    public static StatusDraft fromText( String text) {
        StatusDraft draft = new StatusDraft();
        draft.setText(text);
        draft.setVisibility(0);
        draft.setPublishFlag(1);
        return draft;
    }

    public static StatusDraft fromStatus( Status status) {
        StatusDraft draft = new StatusDraft();
        // Only a status that itself reposts another gets prefilled text; the draft then points at
        // the inner retweeted status, and otherwise at the status itself.
        if (status.getRetweetedStatus()!=null){
            draft.setText(CommentFormatter.formatStatus(status));
        }
        Status repostStatus=status.getRetweetedStatus()!=null? status.getRetweetedStatus():status;
        draft.setLocation(status.getKey());//设置当前评论或转发状态
        draft.setAudioUrl(repostStatus.toJson());
        draft.setVisibility(3);
        draft.setPublishFlag(1);
        return draft;
    }

    public static StatusDraft fromRepostStatus(Status status) {
        StatusDraft draft = new StatusDraft();
        draft.setLocation(status.getKey());
        draft.setAudioUrl(status.toJson());
        draft.setVisibility(1);
        draft.setPublishFlag(1);
        return draft;
    }

    public static StatusDraft fromComment( Comment comment) {
        StatusDraft model = new StatusDraft();
        model.setLocation(comment.getKey());
        model.setAudioUrl(comment.getOriginalText());
        // Here lat, lng and address carry the comment key, its author's name and its content, not
        // coordinates or a place.
        model.setLat(comment.getKey());
        model.setLng(comment.getUserInfo().getName());
        model.setAddress(comment.getContent());
        model.setVisibility(1);
        model.setPublishFlag(1);
        return model;
    }

    /**
     * @param comment 当前评论
     */
    public static StatusDraft fromCommentReply(Comment comment) {
        StatusDraft  model = new StatusDraft();
        model.setText(CommentFormatter.formatComment(comment));
        model.setLocation(comment.getKey());
        model.setAudioUrl(comment.getOriginalText());
        model.setVisibility(3);
        model.setPublishFlag(1);
        return model;
    }

    public static StatusDraft fromStatusComment(Status status, Comment comment) {
        StatusDraft  model = new StatusDraft();
        model.setLocation(status.getKey());
        model.setAudioUrl(status.toJson());
        model.setLat(comment.getKey());
        model.setLng(comment.getUserInfo().getName());
        model.setAddress(comment.getContent());
        //turn off
        model.setSynced(false);
        model.setVisibility(2);
        model.setPublishFlag(1);
        return model;
    }
    /**
     * @param status 当前状态
     * @param comment 当前评论
     */
    public static StatusDraft fromStatusCommentReply( Status status, Comment comment) {
        StatusDraft  model = new StatusDraft();
        model.setText(CommentFormatter.formatComment(comment));
        model.setLocation(status.getKey());
        model.setAudioUrl(status.toJson());
        model.setVisibility(3);
        model.setPublishFlag(1);
        return model;
    }


    public static List<StatusDraft> queryDefault() {
        // Matches visibility 0, 2 or 3, so drafts with visibility 1 from fromRepostStatus and
        // fromComment are not returned.
        return queryDrafts(StatusDraft.DEFAULT_STATUS_TYPES);
    }

    public static List<StatusDraft> queryCommentDrafts() {
        return queryDrafts(3);
    }

    @SuppressWarnings("unchecked")
    public static List<StatusDraft> queryDrafts(Integer... statusTypes) {
        QueryBuilder<StatusDraft> builder = DatabaseManager.getDaoSession().getStatusDraftDao().queryBuilder();
        // A null array skips the filter and returns every draft, newest first by createTime.
        if (statusTypes != null) {
            builder.where(StatusDraftDao.Properties.Visibility.in((Object[]) statusTypes));
        }
        builder.orderDesc(StatusDraftDao.Properties.CreateTime);
        // Any query failure is printed and the method returns null, so callers must handle null as
        // well as an empty list.
        try {
            return builder.list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static void updateTypeCode(StatusDraft draft, int typeCode) {
        draft.setTypeCodeInt(typeCode);
        save(draft);
    }

    public static void save( StatusDraft draft) {
        // insertOrReplace writes a new row or overwrites the row with the same primary key, so
        // saving an edited draft again does not add a second copy.
        DatabaseManager.getDaoSession().getStatusDraftDao().insertOrReplace(draft);
    }

    public static void delete( StatusDraft draft) {
        DatabaseManager.getDaoSession().getStatusDraftDao().delete(draft);
    }

    public static void deleteAll() {
        DatabaseManager.getDaoSession().getStatusDraftDao().deleteAll();
    }

    public static StatusDraft load(Long draftId) {
        return DatabaseManager.getDaoSession().getStatusDraftDao().load(draftId);
    }
}
