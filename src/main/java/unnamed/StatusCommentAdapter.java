/*
 * Binds comments into rows of three parts. A header shows the author, time, source and an action
 * button; a body shows the comment text and images; an info block shows the replied-to comment and
 * the commented status. The comment group type, fixed at construction, sets the header action's
 * look in CommentHeaderHolder and its effect in onItemClick: delete on the user's own comments,
 * otherwise a reply draft. The adapter is its own click listener. Each row registers its views,
 * and onItemClick routes by view id to the profile, the comment floor, or the comment or status
 * detail.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.statusdetail.StatusCommentFloorActivity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.ui.widget.image.SuperImageView;

import java.util.List;

/**
 * 微博评论对话列表Adapter
 */
public class StatusCommentAdapter extends BaseRecyclerAdapter<Comment> implements OnItemClickListener {

    /**
     * Set after construction by setCommentActionListener; while it is null, delete taps do
     * nothing.
     */
    private CommentPresenter commentActionListener;
    private CommentPresenter.CommentGroup commentGroup;

    public StatusCommentAdapter(Context context, List<Comment> modelList, CommentPresenter.CommentGroup commentGroup) {
        super(context, modelList);

        this.commentGroup = commentGroup;

        // Clicks on the views each row registers come back here to onItemClick, keyed by the
        // clicked view's id.
        setOnItemClickListener(this);
    }

    public void setCommentActionListener(CommentPresenter commentActionListener) {
        this.commentActionListener = commentActionListener;
    }

    @Override
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CommentItemHolder createItemHolder(ViewGroup parent, int viewType){
        // The group type is passed once per holder and read only in the header's constructor, so a
        // built row keeps the type it was made with.
        return new CommentItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_status_comment, parent, false), commentGroup.getType());
    }

    public static class CommentHeaderHolder extends StatusHeaderHolder {
        public View container;
        public TextView textView;
        public ImageView iconView;
        public TextView descriptionView;

        public CommentHeaderHolder(View itemView, CommentPresenter.CommentGroupType commentGroupType) {
            super(itemView, 0);

            descriptionView = (TextView) itemView.findViewById(R.id.status_header_description);
            container = itemView.findViewById(R.id.comment_header);
            textView = (TextView) container.findViewById(R.id.reply);
            iconView = (ImageView) container.findViewById(R.id.replply_icon);

            // Reposts and likes (STATUS_REPOST, STATUS_LIKE, LIKE_TO_ME) hide the header action.
            // COMMENT_BY_ME relabels it as a reply with the "me" icon. Every other type shows it
            // with the layout's own text.
            switch (commentGroupType){
                case STATUS_REPOST:
                case STATUS_LIKE:
                case LIKE_TO_ME:
                    container.setVisibility(View.GONE);
                    break;
                case COMMENT_BY_ME:
                    textView.setText(R.string.reply_comment);
                    iconView.setImageResource(R.drawable.ic_reply_type_me);
                    container.setVisibility(View.VISIBLE);
                    break;
                default:
                    container.setVisibility(View.VISIBLE);
                    break;
            }
        }

        public void bind(Context context, Comment model) {
            // The info line shows the formatted time, followed by the source when there is one.
            // The source is parsed as HTML before it is put into format_from_source.
            final String time = DateTimeUtils.formatParsedDate(model.getDate());
            if(TextUtils.isEmpty(model.getSource())){
                infoView.setText(time);
            }else{
                final String timeAndSource = String.format(context.getString(R.string.format_from_source), time, Html.fromHtml(model.getSource()));
                infoView.setText(timeAndSource);
            }

            final User userInfo = model.getUserInfo();
            // With no user, the name is emptied and the description and avatar hidden, so a
            // recycled holder shows none of the previous row's user.
            if (userInfo != null) {
                User.bindDescription(userInfo, nameView, descriptionView);

                // The avatar setting is read on every bind, so a change shows on the next bind
                // without new holders.
                if (AppSettings.isShowAvatar()) {
                    avatarView.setImageUrl(userInfo.getAvatar());
                    avatarView.setVisibility(View.VISIBLE);
                } else {
                    avatarView.setVisibility(View.GONE);
                }
            } else {
                nameView.setText(null);
                descriptionView.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
            }
        }
    }

    public static class CommentItemHolder extends BaseHolder<Comment> implements StatusHeaderHolder.Provider {

        public CommentHeaderHolder headerHolder;
        public StatusListAdapter.BodyHolder footerHolder;
        public StatusInfoHolder infoHolder;
        public View itemView;

        public CommentItemHolder(View itemView, CommentPresenter.CommentGroupType commentGroupType) {
            super(itemView);

            // Read once per holder. The body title uses this size minus 1 and the reply name minus
            // 2, so 15 gives 14 and 13.
            final float textSize = AppSettings.getTextSize();

            headerHolder = new CommentHeaderHolder(itemView.findViewById(R.id.header), commentGroupType);
            footerHolder = new StatusListAdapter.BodyHolder(findView(R.id.body));
            infoHolder = new StatusInfoHolder(findView(R.id.status_info), textSize);
            this.itemView = itemView;


            findView(R.id.status_top_left_header).setVisibility(View.GONE);
            footerHolder.titleView.setTextSize(textSize - 1);

            // Each registered view reaches onItemClick with its own id, and that id picks the
            // action there.
            registerClickView(headerHolder.avatarView);
            registerClickView(headerHolder.nameView);
            registerClickView(headerHolder.infoView);
            registerClickView(headerHolder.contentView);
            registerClickView(headerHolder.container);
            registerClickView(footerHolder.titleView);
            registerClickView(footerHolder.textLayout);
            registerClickView(footerHolder.rootView);
            registerClickView(infoHolder.nameArea);
            registerClickView(infoHolder.rootView);

            // touchListener is set by its field initializer before this constructor body runs, so
            // it is not null here. It reads infoHolder and itemView only at touch time, after they
            // are assigned.
            headerHolder.avatarView.setOnTouchListener(touchListener);
            headerHolder.nameView.setOnTouchListener(touchListener);
            headerHolder.infoView.setOnTouchListener(touchListener);
            headerHolder.contentView.setOnTouchListener(touchListener);
            footerHolder.titleView.setOnTouchListener(touchListener);
            footerHolder.textLayout.setOnTouchListener(touchListener);
            infoHolder.nameView.setOnTouchListener(touchListener);
            infoHolder.contentView.setOnTouchListener(touchListener);

            BackgroundHelper.getInstance().setPrimaryStateBackground(itemView);
        }

        @Override
        public void bind(Context context, Comment model, int position) {
            headerHolder.bind(context, model);

            footerHolder.titleView.setText(model.getDisplaySpanned(footerHolder.titleView));
            footerHolder.mediaHolder.galleryHolder.bindImages(model.getImageUrlList(), false);

            infoHolder.bind(context, model);
        }

        // Link views consume their own touches; everything else forwards the touch to its container
        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Views that may hold links (reply name, status content and the comment id) first
                // offer the touch to LinkTouchHelper, and the event is consumed if it takes it.
                // Otherwise, and for every other view, the event is forwarded to a container and
                // false is returned. For example, a touch on status content with no link goes to
                // the reply layout.
                boolean result = false;
                View targetView;
                final int id = v.getId();

                // Status content forwards to the reply layout, the reply name to the info block's
                // root, and every other view to the whole row.
                if (id == R.id.status_content) {
                    targetView = infoHolder.nameArea;
                } else if (id == R.id.reply_name) {
                    targetView = infoHolder.rootView;
                } else {
                    targetView = itemView;
                }

                if (id == R.id.reply_name || id == R.id.status_content || id == R.id.comment) {
                    if (!LinkTouchHelper.getInstance().onTouch(v, event)) {
                        targetView.onTouchEvent(event);
                    } else {
                        result = true;
                    }
                } else {
                    targetView.onTouchEvent(event);
                }

                return result;
            }
        };

        @Override
        public StatusHeaderHolder getActionHolder() {
            return headerHolder;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        int id = v.getId();

        // The header action's container has the id comment_header, registered in
        // CommentItemHolder.
        if(id == R.id.comment_header)
        {
            final Comment comment = getItem(position);
            if(comment != null)
            {
                // On the user's own comments the header action deletes the comment. Otherwise it
                // opens a reply draft, but only when the comment has an originating comment.
                if(commentGroup.getType() == CommentPresenter.CommentGroupType.COMMENT_BY_ME)
                {
                    if(commentActionListener != null){
                        commentActionListener.deleteComment(comment);
                    }
                } else {
                    final Status originStatus = comment.getStatus();
                    if(originStatus != null){
                        getContext().startActivity(StatusPublishActivity.getStartIntent(getContext(), StatusDraftHelper.fromStatusComment(originStatus, comment)));
                    }
                }
            }
        }
        else if (StatusHeaderHolder.isHeaderView(id)) {
            StatusHeaderHolder.onHeaderClick(getContext(), this, v, position, getItem(position).getUserInfo());
        } else if (id == R.id.comment || id == R.id.share || id == R.id.header || id == R.id.body) {
            AppLog.logDebug("点击评论内容");
            final Comment comment = getItem(position);
            if (comment != null && comment.getStatus() != null) {
                final Status chooseStatus = comment.getStatus();

                // Like type 1 targets the replied-to comment. Its floor opens when the comment uses
                // floors, the comment is a reply, and the reply's key differs from its root id.
                // Otherwise the comment detail opens for the reply, or for the comment itself when
                // there is no reply.
                if(comment.getLikeType() == 1){
                    final Comment replyComment = comment.getReplyComment();

                    // The key is checked for null before equals is called on it. A reply whose key
                    // equals its root id falls through to the detail screen.
                    if (chooseStatus.isCommentFloor() && comment.isReplyed() && replyComment != null && replyComment.getKey() != null && !replyComment.getKey().equals(replyComment.getRootId())) {
                        StatusCommentFloorActivity.start(getContext(), chooseStatus, null, replyComment);
                    } else {
                        //点击评论，直接跳到评论详情
                        getContext().startActivity(StatusDetailActivity.getStartIntent(getContext(), replyComment != null ? replyComment : comment, chooseStatus, false, 0));
                    }
                } else if(comment.getLikeType() == 2) //跳转微博详情
                {
                    // This overload passes no comment, so only the status detail opens.
                    getContext().startActivity(StatusDetailActivity.getStartIntent(getContext(), null, chooseStatus, false));
                } else {
                    // Unlike like type 1, this branch opens the floor at the comment itself and
                    // compares no keys. It needs a root id, the reply flag and a reply comment.
                    if (chooseStatus.isCommentFloor() && comment.getRootId() != null && comment.isReplyed() && comment.getReplyComment() != null) {
                        StatusCommentFloorActivity.start(getContext(), chooseStatus, null, comment);
                    } else {
                        //点击评论，直接跳到评论详情
                        getContext().startActivity(StatusDetailActivity.getStartIntent(getContext(), comment, chooseStatus, false, 0));
                    }
                }
            }
        } else if (id == R.id.status_info || id == R.id.reply_layout) {
            AppLog.logDebug("点击别人的评论内容和微博内容");
            final Comment comment = getItem(position);
            // Both the info block root (status_info) and its reply layout (reply_layout) are
            // registered for clicks in CommentItemHolder.
            if (comment != null && comment.getStatus() != null) {
                final Status chooseStatus = comment.getStatus();
                final Comment replyComment = comment.getReplyComment();

                if (chooseStatus.isCommentFloor() && comment.isReplyed() && replyComment != null && replyComment.getKey() != null && !replyComment.getKey().equals(replyComment.getRootId())) {
                    StatusCommentFloorActivity.start(getContext(), chooseStatus, null, replyComment);
                } else {
                    //点击评论，直接跳到评论详情
                    getContext().startActivity(StatusDetailActivity.getStartIntent(getContext(), replyComment != null ? replyComment : comment, chooseStatus, false, 0));
                }
            }
        }
    }

    /**
     * Holds the lower block of a row. Despite its name, timeView shows the status author's mention
     * name, and contentView shows the status text.
     */
    public static class StatusInfoHolder {

        public SuperImageView avatarView;
        public TextView nameView, contentView, timeView;
        public View rootView, footerView, nameArea;

        public StatusInfoHolder(View itemView, float textSize) {
            avatarView = (SuperImageView) itemView.findViewById(R.id.avatar);
            avatarView.setDefaultImageResId(R.drawable.default_userinfo_profile_photo_icon);
            nameView = (TextView) itemView.findViewById(R.id.reply_name);
            contentView = (TextView) itemView.findViewById(R.id.status_content);
            timeView = (TextView) itemView.findViewById(R.id.reply_time);
            rootView = itemView;
            footerView = itemView.findViewById(R.id.footer_layout);
            nameArea = itemView.findViewById(R.id.reply_layout);

            nameView.setTextSize(textSize - 2);
        }

        public void bind(Context context, Comment comment) {
            // A comment whose status is missing (deleted) shows the default picture.
            avatarView.setImageUrl(comment.getStatus() != null ? comment.getCachedImageUrl() : null);

            // Both branches set both backgrounds and the name visibility, so a recycled block
            // never keeps the other branch's look.
            if (comment.getReplyComment() != null) {
                nameView.setVisibility(View.VISIBLE);
                final Comment subComment = comment.getReplyComment();
                nameView.setText(subComment.getDisplaySpannedWithFlag(nameView, true));
                BackgroundHelper.getInstance().setSecondaryStateBackground(rootView);
                nameArea.setBackgroundColor(ThemeManager.getInstance().getSecondaryColor());
            } else {
                nameView.setVisibility(View.GONE);
                rootView.setBackgroundResource(0);
                BackgroundHelper.getInstance().setSecondaryStateBackground(nameArea);
            }

            // A comment whose status is missing (deleted) shows no status; a status it carries must
            // have a user.
            final Status status = comment.getStatus();
            timeView.setText(status != null ? status.getUserInfo().getMentionName() : null);
            contentView.setText(status != null ? status.buildSpannedText(contentView, false, false) : null);
        }
    }
}
