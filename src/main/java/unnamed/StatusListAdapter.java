/*
 * Binds a list of status posts into RecyclerView rows and turns taps and long presses on those
 * rows into actions such as composing, opening details, liking, following or deleting. The adapter
 * picks a row layout per status, builds holders that split each row into a header, a main body, an
 * optional reposted body and an action footer, and routes their clicks back through its item click
 * listeners. Screen-derived widths and the image cache flag are static, so every adapter and
 * holder shares them. When memory-only caching is on, a scroll listener and a delayed idle signal
 * trigger a light rebind through reloadItem.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.module.media.PlayerService;
import com.dalsaza.share.module.nearby.NearByActivity;
import com.dalsaza.share.module.publish.StatusPublishActivity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import com.dalsaza.share.module.util.image.GalleryActivity;
import com.dalsaza.share.ui.widget.image.GridGalleryView;
import com.dalsaza.share.ui.widget.image.StatusImageView;
import com.dalsaza.share.ui.widget.image.SuperImageView;
import com.dalsaza.share.common.media.player.ui.RatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own dialog, item click and long-click listener, so all row actions and long-press
 * menu choices end up in this class and share the selectedItem state.
 */
public class StatusListAdapter extends BaseRecyclerAdapter<Status> implements DialogInterface.OnClickListener, OnItemClickListener, OnItemLongClickListener, IdleReloadScrollListener.Callback {

    /**
     * Static layout values shared by every adapter instance and every gallery holder; set only by
     * initWidths, which must run before the first GalleryHolder is created.
     */
    private static boolean initialized = false;
    private static int contentWidth;
    private static int imageWidth;
    private static boolean showAvatar;

    /**
     * Long-press menu dialog; onItemClick ignores taps while it is showing.
     */
    private Dialog dialog;
    /**
     * Passed to every StatusViewHolder at creation, so setMode must be called before rows are
     * created to take effect.
     */
    private int mode = 0;

    /**
     * Static, so each new adapter overwrites it for all holders; image holders pass it to their
     * image views on each bind.
     */
    private static boolean onlyMemoryCache;
    private StatusActionContract2.Presenter actionListener;
    private StatusActionContract.Presenter saveListener;
    private ActionSheet actionSheet;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Copied into each StatusViewHolder when it is created; changing this or showLike later only
     * affects holders created afterwards.
     */
    private boolean showComment;
    /**
     * Status targeted by the long-press menu; it is the reposted status when the press came from
     * the reposted body.
     */
    private Status selectedItem;
    /**
     * True when the long press came from the reposted body; it blocks deletion in canDelete.
     */
    private boolean selectedIsChild;
    /**
     * Delete is offered only when this is true, in addition to ownership checks.
     */
    private boolean hasHeader;
    private boolean showLike;

    /**
     * Computes widths before any holder can be created, wires itself as click and long-click
     * listener, and registers the idle reload listener only when the memory-only cache setting is
     * on; with it off, scrollListener stays null and scrollToFirst does nothing.
     */
    public StatusListAdapter(Context context, List<Status> items, RecyclerView recyclerView) {
        super(context, items);

        this.recyclerView = recyclerView;
        initWidths();

        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        onlyMemoryCache = AppSettings.isScrollMemoryCacheOnly();

        if(onlyMemoryCache) {
            scrollListener = new IdleReloadScrollListener(this.recyclerView, this);
            this.recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Lazily computes the shared widths for callers that may run before any adapter has been
     * built.
     */
    public static void ensureLayout(){
        if(!initialized){
            initWidths();
        }
    }

    /**
     * Derives widths from the screen: contentWidth is the screen minus both outer margins and,
     * when avatars show, the avatar column; imageWidth is contentWidth minus both inner paddings.
     * Example: a 1080 px screen with 24 px margins, a 120 px avatar and 16 px padding gives 1080 -
     * 48 - 120 = 912 and 912 - 32 = 880.
     */
    public static void initWidths(){
        initialized = true;
        int extraWidth = ResourceUtil.getDimensionPixelSize(R.dimen.status_outer_margin) * 2;
        contentWidth = DeviceUtils.getScreenWidth() - extraWidth;

        // Cached so refreshWidths can detect a later change of the avatar setting.
        showAvatar = AppSettings.isShowAvatar();
        if(showAvatar){
            contentWidth -= ResourceUtil.getDimensionPixelSize(R.dimen.status_avatar_width);
        }

        // Reposted bodies use imageWidth, so their galleries are narrower than main-body galleries
        // by the two inner paddings.
        imageWidth = contentWidth - ResourceUtil.getDimensionPixelSize(R.dimen.status_inner_padding) * 2;
    }

    /**
     * Recomputes only when the avatar setting has flipped since the last computation; any other
     * change, such as screen width, is not picked up here.
     */
    public static void refreshWidths(){
        if(AppSettings.isShowAvatar()){
            if(!showAvatar){ //从隐藏头像到显示头像
                initWidths();
            }
        }else{
            if(showAvatar){ //从显示头像到隐藏头像
                initWidths();
            }
        }
    }

    /**
     * Replacing the data schedules an idle reload so visible rows reload their images once
     * scrolling has settled.
     */
    @Override
    public void setData(List<Status> items) {
        super.setData(items);
        scrollToFirst();
    }

    /**
     * Only an insert at the top schedules the idle reload, since that is where the list is
     * scrolled back to.
     */
    @Override
    public void addItems(int location, List<Status> items) {
        super.addItems(location, items);
        if(location == 0){
            scrollToFirst();
        }
    }

    /**
     * Fakes an idle scroll state one second later so the idle reload listener reloads the rows
     * then on screen; skipped when no listener was registered.
     */
    private void scrollToFirst() {
        if(scrollListener != null){
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
                }
            }, 1000);
        }
    }

    /**
     * Uses layout resource ids as view types: complaint statuses get the complaint layout,
     * everything else, including a null item, gets the standard row.
     */
    @Override
    public int getBasicItemType(int position) {
        Status status = getItem(position);
        return status != null && Status.DATA_TYPE_COMPLAINT == status.getDataType() ? R.layout.item_status_complaint : R.layout.item_status_row;
    }

    /**
     * The fully qualified unnamed.BaseHolder is required here because the nested BaseHolder class
     * below shadows that name inside this adapter.
     */
    @Override
    public unnamed.BaseHolder createHolder(ViewGroup parent, int viewType) {
        if(viewType == R.layout.item_status_complaint){
            return new unnamed.BaseHolder<Status>(inflate(R.layout.item_status_complaint, parent));
        }else if(viewType == R.layout.item_status_plain){
            return new unnamed.BaseHolder<Status>(inflate(R.layout.item_status_plain, parent));
        }
        // Any view type not matched above falls back to the full status row, built with the
        // adapter's current mode and footer flags.
        return new StatusViewHolder(inflate(R.layout.item_status_row, parent), mode, showComment, showLike);
    }

    /**
     * Handles a choice in the long-press menu; the index order must match the item order of the
     * dialog built by DialogFactory.showTrackActions.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(selectedItem == null) return;
        Status status = selectedItem;
        // Menu indexes map to comment, repost, like, favorite, copy text, then delete or follow;
        // any other index is ignored.
        switch (which){
            case 0:
                startComment(status);
                break;
            case 1:
                startRepost(status);
                break;
            case 2:
                notifyLike(status);
                break;
            case 3:
                notifyFavorite(status);
                break;
            case 4:
                copyText(status);
                break;
            case 5:
                // Action 5 is delete exactly when the dialog offered delete, else follow/unfollow.
                if(canDelete()){
                    notifyDelete(status);
                }else{
                    toggleFollow(status);
                }
                break;
        }
    }

    /**
     * Controls whether delete can be offered from the long-press menu (see canDelete).
     */
    public void setHeaderVisible(boolean headerVisible){
        this.hasHeader = headerVisible;
    }

    public void setActionListener(StatusActionContract2.Presenter actionListener){
        this.actionListener = actionListener;
    }

    public void setSaveListener(StatusActionContract.Presenter saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Setting this false hides the whole footer action bar in rows created afterwards.
     */
    public void setShowComment(boolean showComment) {
        this.showComment = showComment;
    }

    public void setShowLike(boolean showLike){
        this.showLike = showLike;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Opens the action menu for a row; complaint rows return false so the press is not consumed.
     * Any other row returns true even if its item is null.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        if(getBasicItemType(position) == R.layout.item_status_complaint) return false;
        // The tag is the Boolean isChild marker set on body views; untagged or non-Boolean views
        // count as the main status.
        boolean isChild = view.getTag() != null && view.getTag() instanceof Boolean && (boolean) view.getTag();
        selectedItem = getItem(position);
        selectedIsChild = isChild;
        if(selectedItem != null){
            // A press inside the reposted body targets the reposted status itself, so menu actions
            // apply to it instead of the wrapper.
            if(selectedIsChild && selectedItem.getRetweetedStatus() != null){
                selectedItem = selectedItem.getRetweetedStatus();
            }
            dialog = buildDialog();
            dialog.show();
        }
        return true;
    }

    /**
     * Passes canDelete so the dialog can show delete in the slot that onClick treats as action 5.
     */
    private Dialog buildDialog(){
        return DialogFactory.showTrackActions(getContext(), this, selectedItem, canDelete());
    }

    /**
     * Delete requires a visible header, a press on the main body, and a status whose author uid is
     * the current account; any null along the way yields false.
     */
    private boolean canDelete(){
        return hasHeader && !selectedIsChild && selectedItem != null && selectedItem.getUserInfo() != null && AccountManager2.isCurrentUser(selectedItem.getUserInfo().getUid());
    }

    /**
     * Dispatches a tap by the id of the tapped view; ids not listed here are ignored.
     */
    @Override
    public void onItemClick(View v, int position) {
        int id = v.getId();
        // Prevents a tap from firing while the long-press menu is open, for example when
        // status_more has just opened it.
        if(dialog != null && dialog.isShowing()) return; //点击事件不处理
        // Avatar, name and similar header views are handled by StatusHeaderHolder with the status
        // author.
        if(StatusHeaderHolder.isHeaderView(id)){
            Status status = getItem(position);
            if (status != null) {
                StatusHeaderHolder.onHeaderClick(getContext(), this, v, position, status.getUserInfo());
            }
        }else if(id == R.id.status_text || id == R.id.status_media || id == R.id.status_gallery || id == R.id.status_opens_detail_1
                || id == R.id.status_body_action || id == R.id.status_action_bar || id == R.id.status_footer || id == R.id.status_opens_detail_2){
            // Body views carry a Boolean isChild tag; views without one are ignored so untagged
            // ids do not open anything.
            Boolean isChild = (Boolean) v.getTag();
            if(isChild != null){
                openChild(isChild, position);
            }
        }else if(id == R.id.status_repost){
            Status status = getItem(position);
            if (status != null) {
                startRepost(status);
            }
        }else if(id == R.id.status_comment){
            Status status = getItem(position);
            if(status != null){
                // With no comments yet, goes straight to the composer; otherwise opens the detail
                // screen for the existing comments.
                if(status.getCommentsCount() == 0){
                    startComment(status);
                }else{
                    getContext().startActivity(StatusDetailActivity.getStartIntent(getContext(), null, status, false, 0));
                }
            }
        }else if(id == R.id.status_like){
            Status status = getItem(position);
            if(status != null){
                // Only the transition to liked plays feedback: the icon is swapped to its active
                // state and an action sheet in style 1 is shown anchored on it, before the
                // listener is notified.
                if(!status.isLiked()){
                    ImageView iconView = (ImageView) v.findViewById(R.id.status_like_icon);
                    iconView.setImageDrawable(ButtonResources.getFirstIcon(true));
                    getActionSheet().setStyle(1);
                    getActionSheet().show(iconView, null);
                }
                notifyLike(status);
            }
        }else if(id == R.id.status_favorite){
            Status status = getItem(position);
            if(status != null){
                // Same pattern as like, using the second icon and action sheet style 2.
                if(!status.isFavorited()){
                    ImageView iconView = (ImageView) v.findViewById(R.id.status_favorite_icon);
                    iconView.setImageDrawable(ButtonResources.getSecondIcon(true));
                    getActionSheet().setStyle(2);
                    getActionSheet().show(iconView, null);
                }
                notifyFavorite(status);
            }
        }else if(id == R.id.status_more){
            // The more button reuses the long-press path, opening the same action menu.
            onItemLongClick(v, position);
        }else if(id == R.id.status_location){
            Boolean isChild = (Boolean) v.getTag();
            Status status = getItem(position);
            if(isChild != null && status != null){
                // The tag chooses between the wrapper status and its reposted status.
                if(isChild){
                    status = status.getRetweetedStatus();
                }
                // The location view is shown only when a place exists (see LocationHolder), but
                // the place is checked again before opening the nearby screen.
                if(status.getPlace() != null){
                    NearByActivity.start(getContext(), status.getPlace().toGeoPoint());
                }
            }
        }else if(id == R.id.status_source){
            Boolean isChild = (Boolean) v.getTag();
            Status status = getItem(position);
            if(isChild != null && status != null){
                if(isChild){
                    status = status.getRetweetedStatus();
                }
                // A complaint with a status id opens that status; otherwise a non-empty url opens
                // through HttpDispatchActivity; with neither, nothing happens.
                if(status.getComplaint() != null){
                    if(!DataUtils.isEmpty(status.getComplaint().getStatusId())){
                        StatusDetailActivity.start(getContext(), status.getComplaint().getStatusId());
                    }else if(!DataUtils.isEmpty(status.getComplaint().getUrl())){
                        HttpDispatchActivity.start(getContext(), status.getComplaint().getUrl());
                    }
                }
            }
        }else if(id == R.id.status_margin){
            AppLog.logDebug("onClick item margin");
        }
    }

    /**
     * Created once on first use and reused; the cast requires the adapter's context to be an
     * Activity.
     */
    private ActionSheet getActionSheet() {
        if(actionSheet == null){
            actionSheet = ActionSheet.create((Activity) getContext());
        }
        return actionSheet;
    }

    /**
     * Opens the publish screen with a draft built by StatusDraftHelper.fromStatus.
     */
    private void startRepost(Status status) {
        ActivityLauncher2.startActivity(getContext(), StatusPublishActivity.getStartIntent(getContext(), StatusDraftHelper.fromStatus(status)));
    }

    /**
     * Opens the publish screen with a draft built by StatusDraftHelper.fromRepostStatus.
     */
    private void startComment(Status status) {
        ActivityLauncher2.startActivity(getContext(), StatusPublishActivity.getStartIntent(getContext(), StatusDraftHelper.fromRepostStatus(status)));
    }

    /**
     * Forwards to the action presenter's favorite method; with no presenter set, nothing happens.
     */
    private void notifyLike(Status status) {
        if(actionListener != null){
            actionListener.favorite(status);
        }
    }

    /**
     * Forwards to the action presenter's repost method; with no presenter set, nothing happens.
     */
    private void notifyFavorite(Status status) {
        if(actionListener != null){
            actionListener.repost(status);
        }
    }

    /**
     * Requests the opposite of the author's current following state; skipped when there is no save
     * presenter or no author.
     */
    private void toggleFollow(Status status){
        if(saveListener != null && status.getUserInfo() != null){
            saveListener.toggleFollow(!status.getUserInfo().isFollowing(), status.getUserInfo());
        }
    }

    /**
     * Copies the status content to the clipboard and shows a hint through ClipboardUtils.
     */
    private void copyText(Status status) {
        ClipboardUtils.copyAndShowHint(status.getContent());
    }

    /**
     * Forwards to the action presenter's delete method; only reached when canDelete held when the
     * menu item was chosen.
     */
    private void notifyDelete(Status status) {
        if(actionListener != null){
            actionListener.delete(status);
        }
    }

    /**
     * Opens the detail screen for the row's status or, when isChild is true, its reposted status.
     */
    private void openChild(boolean isChild, int pos) {
        Status status = getItem(pos);
        if(status != null){
            if(isChild){
                status = status.getRetweetedStatus();
            }
            // The holder lookup can return null, for example for a row that is not currently laid
            // out; then nothing is opened. The cast assumes the row uses the standard status
            // layout.
            StatusViewHolder holder = (StatusViewHolder) findViewHolderAt(pos);
            if(holder != null){
                ItemViewHolder.showDetail(getContext(), holder, isChild, status);
            }
        }
    }

    /**
     * Light rebind used for reloading: it refreshes header state and reloads media without
     * rebinding text.
     */
    @Override
    public void reloadItem(RecyclerView.ViewHolder holder, int position) {
        // Converts an adapter position to a data index by removing header rows.
        int realPosition = position - getHeaderCount();

        Status status = getItem(realPosition);
        // Only original statuses are reloaded; the cast relies on the holder implementing
        // ItemBinder.
        if(status != null && status.isOriginal()){
            ((ItemBinder) holder).bind(status, realPosition);
        }
    }

    /**
     * Splits a status row into the title bar, author header, main body, reposted body and footer,
     * and registers their views so taps reach the adapter's item click listener.
     */
    public static class ItemViewHolder<T> extends unnamed.BaseHolder<T> implements StatusHeaderHolder.Provider {

        public BodyHolder mainBody;
        public BodyHolder subBody;

        public FooterHolder shareHolder;
        public View headerSpace;
        public View footerView;
        public View bottomView;

        public StatusHeaderHolder actionHolder;

        public ForwardHolder headerHolder;

        public ItemViewHolder(View itemView) {
            this(itemView, 0);
        }

        /**
         * Lookup order matters: BodyHolder sets its own isSub tags, so the main body views get
         * false and reposted body views get true, which onItemClick reads as isChild. The title
         * bar is optional and stays null when the layout lacks it.
         */
        public ItemViewHolder(View itemView, int mode) {
            super(itemView);

            // Only some layouts include the title bar, so headerHolder may remain null and bind
            // checks for it.
            View headerLayout = findView(R.id.status_title_bar);
            if(headerLayout != null){
                headerHolder = new ForwardHolder(headerLayout);
            }

            actionHolder = new StatusHeaderHolder(itemView, mode);
            mainBody = new BodyHolder(findView(R.id.status_main_body));
            subBody = new BodyHolder(findView(R.id.status_retweet), true);

            // The header content and the whole row are marked as main status views, so taps on
            // them never resolve to the reposted status.
            actionHolder.contentView.setTag(false);
            this.itemView.setTag(false);
            headerSpace = findView(R.id.status_header_space);
            footerView = findView(R.id.status_footer);
            bottomView = findView(R.id.status_main_body);

            // The footer action bar is optional; without it shareHolder stays null and no footer
            // buttons are registered.
            View itemShareLayout = findView(R.id.status_action_bar);
            if(itemShareLayout != null){
                itemShareLayout.setTag(false);
                registerClickView(itemShareLayout);
                // Touches on the footer are also fed to the row so the row's own touch handling
                // reacts to them.
                itemShareLayout.setOnTouchListener(itemTouchListener);
                shareHolder = new FooterHolder(itemShareLayout);
                registerClickView(shareHolder.repostButton);
                registerClickView(shareHolder.replyButton);
                registerClickView(shareHolder.commentButton);
                registerClickView(shareHolder.likeButton);
                registerClickView(shareHolder.moreButton);
            }
            // Header and body views of both bodies are registered so their taps reach onItemClick
            // with the view's id and tag.
            registerClickView(actionHolder.avatarView);
            registerClickView(actionHolder.nameView);
            registerClickView(actionHolder.infoView);
            registerClickView(actionHolder.contentView);

            registerClickView(mainBody.titleView);
            registerClickView(mainBody.sourceLayout);

            registerClickView(mainBody.mediaHolder.galleryHolder.galleryView);
            registerClickView(mainBody.textLayout);
            registerClickView(mainBody.locationHolder.itemView);
            registerClickView(mainBody.rootView);
            registerClickView(bottomView);

            registerClickView(subBody.titleView);
            registerClickView(subBody.sourceLayout);
            registerClickView(subBody.mediaHolder.galleryHolder.galleryView);
            registerClickView(subBody.textLayout);
            registerClickView(subBody.locationHolder.itemView);
            registerClickView(subBody.actionView);

            registerClickView(headerSpace);
            registerClickView(subBody.actionView);

            // Main status views share itemTouchListener, which forwards every touch to the row
            // itself.
            actionHolder.infoView.setOnTouchListener(itemTouchListener);
            actionHolder.contentView.setOnTouchListener(itemTouchListener);

            mainBody.titleView.setOnTouchListener(itemTouchListener);
            mainBody.mediaHolder.galleryHolder.galleryView.setOnTouchListener(itemTouchListener);
            mainBody.textLayout.setOnTouchListener(itemTouchListener);
            bottomView.setOnTouchListener(itemTouchListener);

            // Reposted body views use galleryTouchListener instead, which forwards touches to the
            // reposted panel rather than the whole row.
            subBody.titleView.setOnTouchListener(galleryTouchListener);
            subBody.mediaHolder.galleryHolder.galleryView.setOnTouchListener(galleryTouchListener);
            subBody.textLayout.setOnTouchListener(galleryTouchListener);

            // The row and the reposted panel get separate state backgrounds, matching the two
            // touch forwarding targets above.
            BackgroundHelper.getInstance().setPrimaryStateBackground(this.itemView);
            BackgroundHelper.getInstance().setSecondaryStateBackground(subBody.actionView);
        }

        /**
         * Replaces the state backgrounds with plain theme colors for the row and the reposted
         * panel.
         */
        public void applyTheme(){
            this.itemView.setBackground(new ColorDrawable(ResourceUtil.getThemeColor(R.attr.colorBackground)));
            subBody.actionView.setBackground(new ColorDrawable(ResourceUtil.getThemeColor(R.attr.colorPanel)));
        }

        @Override
        public StatusHeaderHolder getActionHolder() {
            return actionHolder;
        }

        /**
         * For the main status the footer view is passed along to the detail screen; for a reposted
         * status null is passed instead. Does nothing if the status or holder is null.
         */
        public static void showDetail(Context context, ItemViewHolder holder, boolean isChild, Status status) {
            if (status != null && holder != null) {
                context.startActivity(StatusDetailActivity.start(context, isChild ? null : holder.footerView, status, isChild));
            }
        }

        /**
         * Lets link spans in the text handle a touch first; if no link consumes it, or the view is
         * not the text, the event is replayed on the row. Returning false in that case leaves the
         * touched view's own handling, such as its click, in place.
         */
        private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean consumed = false;
                if (view.getId() == R.id.status_text) {
                    consumed = LinkTouchHelper.getInstance().onTouch(view, event);
                    if (!consumed) {
                        itemView.onTouchEvent(event);
                    }
                } else {
                    itemView.onTouchEvent(event);
                }
                return consumed;
            }
        };

        /**
         * Same as itemTouchListener but replays unconsumed touches on the reposted panel, so a
         * touch inside the repost affects that panel instead of the row.
         */
        private View.OnTouchListener galleryTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consumed = false;
                if (view.getId() == R.id.status_text) {
                    consumed = LinkTouchHelper.getInstance().onTouch(view, motionEvent);
                    if (!consumed) {
                        subBody.actionView.onTouchEvent(motionEvent);
                    }
                } else {
                    subBody.actionView.onTouchEvent(motionEvent);
                }
                return consumed;
            }
        };
    }

    /**
     * Standard status row holder; it does a full bind from the adapter and a light rebind through
     * ItemBinder for idle reloads.
     */
    public static class StatusViewHolder extends ItemViewHolder<Status> implements ItemBinder{
        private boolean showComment;
        private boolean showLike;

        /**
         * Defaults to mode 0 with the footer shown and the favorite button hidden.
         */
        public StatusViewHolder(View itemView) {
            this(itemView, 0, true, false);
        }

        /**
         * showComment and showLike are passed to FooterHolder.bind in that order.
         */
        public StatusViewHolder(View itemView, int mode, boolean showComment, boolean showLike) {
            super(itemView, mode);
            this.showComment = showComment;
            this.showLike = showLike;
        }

        /**
         * Full bind: optional title bar, author header, main body, then the reposted body only
         * when a reposted status exists, and finally the footer. A null item leaves the views as
         * they were.
         */
        @Override
        public void bind(Context context, Status item, int position){
            if(item != null){
                if(headerHolder != null){
                    headerHolder.bindHeader(context, item);
                }
                actionHolder.bind(context, item);
                mainBody.bind(context, item, false);
                // Hiding the reposted panel with GONE also drives bindChild, which skips reloading
                // its media while hidden.
                if(item.getRetweetedStatus() != null){
                    subBody.rootView.setVisibility(View.VISIBLE);
                    subBody.bind(context, item.getRetweetedStatus(), true);
                }else{
                    subBody.rootView.setVisibility(View.GONE);
                }
                if(shareHolder != null){
                    shareHolder.bind(context, item, showComment, showLike);
                }
            }
        }

        /**
         * Light rebind for idle reloads: refreshes header state, then reloads media images.
         */
        @Override
        public void bind(Status item, int position) {
            actionHolder.reload();
            bindChild(item, position);
        }

        /**
         * Media reload requires that a full bind has already run for this item, because the
         * reposted panel's visibility decides whether its media is reloaded.
         */
        public void bindChild(Status item, int position) {
            mainBody.mediaHolder.recycle(item, false);
            if(item.getRetweetedStatus() != null && subBody.rootView.getVisibility() == View.VISIBLE){
                subBody.mediaHolder.recycle(item.getRetweetedStatus(), true);
            }
        }
    }

    /**
     * Light rebind contract used by reloadItem; position is the data index, not the adapter
     * position.
     */
    public interface ItemBinder{
        void bind(Status status, int position);
    }

    /**
     * Holds the views of one status body; the same layout shape is used for the main body and for
     * the reposted body, told apart by isSub.
     */
    public static class BodyHolder {
        public TextView titleView;
        public TextView sourceView;
        public View sourceLayout;
        public TextView timeView;

        public MultiTypeHolder mediaHolder;
        public LocationHolder locationHolder;

        public View marginView;
        public View actionView;
        public View textLayout;
        public View rootView;

        public BodyHolder(View itemView) {
            this(itemView, false);
        }

        /**
         * Each view is looked up inside the given body root, so the main and reposted bodies each
         * get their own set.
         */
        public BodyHolder(View itemView, boolean isSub) {
            titleView = (TextView) itemView.findViewById(R.id.status_text);
            timeView = (TextView) itemView.findViewById(R.id.status_counts);

            // The view with id status_media doubles as the container for the media holder and as
            // textLayout, whose tag marks main or reposted taps.
            textLayout = itemView.findViewById(R.id.status_media);
            mediaHolder = new MultiTypeHolder(textLayout, isSub);
            locationHolder = new LocationHolder(itemView.findViewById(R.id.status_location));

            marginView = itemView.findViewById(R.id.status_margin);
            actionView = itemView.findViewById(R.id.status_body_action);

            sourceView = (TextView) itemView.findViewById(R.id.status_source_text);
            sourceLayout = itemView.findViewById(R.id.status_source);

            rootView = itemView;

            // The reposted text is one unit smaller than the configured text size; for example 16
            // becomes 15.
            float titleSize = AppSettings.getTextSize();
            titleView.setTextSize(isSub ? titleSize - 1 : titleSize);

            // These tags are the isChild markers that onItemClick and onItemLongClick read.
            titleView.setTag(isSub);
            actionView.setTag(isSub);
            rootView.setTag(isSub);
        }

        /**
         * Binds text, complaint source, counts, media and location; isChild selects reposted
         * styling and is stored in tags for click handling.
         */
        public void bind(Context context, Status status, boolean isChild){
            titleView.setText(status.getSpannedText(titleView, isChild));

            // The source row appears only for statuses with a complaint, and is tagged so its
            // click resolves the right status.
            if(status.getComplaint() == null){
                sourceLayout.setVisibility(View.GONE);
            }else{
                sourceLayout.setTag(isChild);
                sourceView.setText(status.getComplaint().getContent());
                sourceLayout.setVisibility(View.VISIBLE);
            }

            // Counts text is only set for reposted bodies; for the main body timeView is left
            // unchanged.
            if(isChild){
                if(!DataUtils.isEmpty(status.getCountsText())){
                    timeView.setText(status.getCountsText());
                    timeView.setVisibility(View.VISIBLE);
                }else{
                    timeView.setVisibility(View.GONE);
                }
            }

            mediaHolder.bind(status, isChild);
            textLayout.setTag(isChild);

            locationHolder.bind(status, isChild);

            // Reads the static avatar flag, so it reflects the last initWidths call.
            marginView.setVisibility(!showAvatar ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 面板多媒体类型集合，单选
     */
    public static class MultiTypeHolder extends BaseHolder{
        public GalleryHolder galleryHolder;

        public LinkHolder linkHolder;
        public MusicHolder musicHolder;
        public ArticleHolder articleHolder;
        public WebImageHolder videoHolder;


        /**
         * Maps status type codes to their media holders; several codes share a holder (1 and 8
         * gallery, 5 and 6 link, 3 and 7 article).
         */
        public SparseArray<BaseHolder> holdersByType;

        /**
         * Each sub-holder registers itself as its root view's tag under status_media in the
         * BaseHolder constructor, which is what onClick below uses to route clicks.
         */
        public MultiTypeHolder(View itemView, boolean isChild) {
            super(itemView);
            galleryHolder = new GalleryHolder(findView(R.id.status_gallery_layout), isChild);
            linkHolder = new LinkHolder(findView(R.id.status_link));
            musicHolder = new MusicHolder(findView(R.id.status_video));
            articleHolder = new ArticleHolder(findView(R.id.status_article));
            videoHolder = new WebImageHolder(findView(R.id.status_web_image));

            // Type codes 1 to 8 are the only ones with a holder; any other type hides the media
            // area in bind.
            holdersByType = new SparseArray<>();
            holdersByType.append(1, galleryHolder);
            holdersByType.append(8, galleryHolder);
            holdersByType.append(6, linkHolder);
            holdersByType.append(2, musicHolder);
            holdersByType.append(3, articleHolder);
            holdersByType.append(7, articleHolder);
            holdersByType.append(4, videoHolder);
            holdersByType.append(5, linkHolder);

            // Card clicks come here first and are passed on to the holder that owns the clicked
            // view; the gallery handles its own clicks.
            linkHolder.itemView.setOnClickListener(this);
            musicHolder.itemView.setOnClickListener(this);
            articleHolder.itemView.setOnClickListener(this);
            videoHolder.itemView.setOnClickListener(this);
        }

        /**
         * Finds the owning holder through the tag set by BaseHolder and calls its onClick; a view
         * without such a tag is ignored.
         */
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.status_media);
            if (tag instanceof BaseHolder) {
                ((BaseHolder) tag).onClick(v);
            }
        }

        /**
         * Shows exactly the holder chosen for the status type and hides the others.
         */
        @Override
        public void bind(Status status, boolean isChild) {
            BaseHolder selectedHolder = holdersByType.get(status.getStatusType());
            // A status with a reposted status never shows media in its own body; its media is
            // shown in the reposted body instead.
            if(selectedHolder == null || status.getRetweetedStatus() != null){
                setVisible(false);
            }else{
                setVisible(true);
                // Walks every mapping; holders are compared by identity, so a holder shared by two
                // types is shown and bound when it is the selected one and hidden otherwise.
                for(int i = 0; i < holdersByType.size(); i++){
                    BaseHolder holder = holdersByType.valueAt(i);
                    if(holder == selectedHolder){
                        holder.setVisible(true);
                        holder.bind(status, isChild);
                    }else{
                        holder.setVisible(false);
                    }
                }
            }
        }

        /**
         * Delegates reloading to the holder for the status type; unknown types do nothing.
         */
        @Override
        public void recycle(Status status, boolean isChild) {
            BaseHolder holder = holdersByType.get(status.getStatusType());
            if(holder != null){
                holder.recycle(status, isChild);
            }
        }

        /**
         * Shows images in a grid, or a "more" placeholder with the image count when images are not
         * loaded automatically.
         */
        public static class GalleryHolder extends BaseHolder {
            public GridGalleryView galleryView;
            View moreView;
            TextView countView;

            /**
             * The initial max width is the narrower imageWidth for reposted bodies and
             * contentWidth otherwise; bindImages sets it again on each bind.
             */
            public GalleryHolder(View itemView, boolean isChild) {
                super(itemView);
                galleryView = (GridGalleryView) findView(R.id.status_gallery);
                moreView = findView(R.id.status_gallery_more);
                countView = (TextView) findView(R.id.status_gallery_count);

                final Context context = galleryView.getContext();
                galleryView.setItemSpacing(context.getResources().getDimensionPixelSize(R.dimen.status_gallery_spacing));
                // Reads the static widths, so initWidths must have run before this holder is
                // built.
                galleryView.setMaxWidth(isChild ? imageWidth : contentWidth);

                // The grid's adapter reads the image list stored on the gallery view under key -1
                // by bindImages.
                galleryView.setImageAdapter(new GridGalleryView.ImageAdapter() {
                    @Override
                    public ImageView createImageView() {
                        OverlayImageView imageView = new OverlayImageView(context);
                        // Each image view points back to its grid and carries id -1, which the
                        // click listener below uses to recognize image taps.
                        imageView.setTag(galleryView);
                        imageView.setId(-1);
                        return imageView;
                    }

                    @Override
                    public void bindImageView(ImageView iv, int i) {
                        // The index comes from the grid and is used directly in the list, so the
                        // grid count must match the list size, as bindImages ensures.
                        ArrayList<ImageLink> urlList = (ArrayList<ImageLink>) galleryView.getTag(-1);
                        OverlayImageView imageView = (OverlayImageView) iv;
                        imageView.setOnlyMemoryCache(onlyMemoryCache);
                        imageView.setImageUrl(urlList.get(i).getUrl());
                    }

                    @Override
                    public void reloadImageView(ImageView iv, int i) {
                        OverlayImageView imageView = (OverlayImageView) iv;
                        imageView.reload();
                    }
                });

                // Opens the gallery viewer at the tapped index with transition data for the
                // visible image views in grid order; taps on views without id -1 are ignored.
                galleryView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only image views created by createImageView have id -1, so other views
                        // in the grid do nothing here.
                        if (view.getId() == -1) {
                            GridLayout gridLayout = (GridLayout) view.getTag();
                            ArrayList<ImageLink> urlList = (ArrayList<ImageLink>) gridLayout.getTag(-1);
                            ArrayList<ImageTransitionParams> transitionParams = new ArrayList<>();
                            // Assumes the grid has at least as many children as images; hidden
                            // children are left out of the transition list.
                            for (int i = 0; i < urlList.size(); i++) {
                                ImageView childView = (ImageView) gridLayout.getChildAt(i);
                                if (childView.getVisibility() == View.VISIBLE) {
                                    transitionParams.add(ImageTransitionParams.fromImageView(childView));
                                }
                            }
                            GalleryActivity.start(context, urlList, position, transitionParams);
                        }
                    }
                });

                // The placeholder opens the viewer at the first image, using the list stored on it
                // by bindImages.
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<ImageLink> urlList = (ArrayList<ImageLink>) v.getTag(-1);
                        GalleryActivity.start(context, urlList, 0);
                    }
                });
            }

            @Override
            public void bind(Status status, boolean isChild) {
                bindImages(status.getImageUrlList(), isChild);
            }

            /**
             * Reloads the grid images only while the grid itself is visible.
             */
            @Override
            public void recycle(Status status, boolean isChild) {
                super.recycle(status, isChild);
                if(galleryView.getVisibility() == View.VISIBLE){
                    galleryView.reloadImages();
                }
            }

            /**
             * With images allowed, either because this holder is selected or because auto-loading
             * is on, the list is stored and the grid resized and shown; otherwise only the
             * placeholder with its count is shown. An empty or null list hides both.
             */
            public void bindImages(List<ImageLink> urlList, boolean isChild) {
                galleryView.setMaxWidth(isChild ? imageWidth : contentWidth);
                galleryView.setTag(isChild);
                if (!DataUtils.isCollectionEmpty(urlList)) {
                    // The list is stored under key -1 before notifyDataSetChanged so bindImageView
                    // can read it.
                    if (selected || AppSettings.isAutoLoadImage()) {
                        galleryView.setTag(-1, urlList);
                        galleryView.setGridCount(urlList.size());
                        galleryView.notifyDataSetChanged();
                        galleryView.setVisibility(View.VISIBLE);
                        moreView.setVisibility(View.GONE);
                    } else {
                        // The placeholder keeps its own copy of the list for its click handler and
                        // its background state follows main or reposted styling.
                        BackgroundHelper.getInstance().setBackgroundState(moreView, isChild);
                        moreView.setTag(-1, urlList);
                        countView.setText(ResourceUtil.getFormattedString(R.string.status_image_count, urlList.size()));
                        galleryView.setVisibility(View.GONE);
                        moreView.setVisibility(View.VISIBLE);
                    }
                } else {
                    galleryView.setVisibility(View.GONE);
                    moreView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Shows a video cover in a 16:9 frame with an optional duration, and starts playback on
         * tap.
         */
        public static class MusicHolder extends BaseHolder{
            public StatusImageView coverImage;
            TextView durationView;

            public MusicHolder(View itemView) {
                super(itemView);
                ((RatioFrameLayout) itemView).setAspectRatio(1.7777778f);
                coverImage = (StatusImageView) findView(R.id.card_cover);
                durationView = (TextView) findView(R.id.card_duration);
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            /**
             * Plays only when the view is tagged with a Status, which bind sets; the status key
             * and video info are passed to PlayerService.
             */
            @Override
            public void onClick(View view) {
                if(view.getTag() != null && view.getTag() instanceof Status){
                    Status status = (Status) view.getTag();
                    PlayerService.start(view.getContext(), status.getKey(), status.getVideo());
                }
            }

            /**
             * Hidden when the status has no video or images may not be loaded; otherwise shows the
             * cover and stores the status as the tag for onClick.
             */
            @Override
            public void bind(Status status, boolean isChild) {
                Status.VideoInfo videoInfo = status.getVideo();
                if(videoInfo == null || !(selected || AppSettings.isAutoLoadImage())){
                    setVisible(false);
                }else{
                    coverImage.setOnlyMemoryCache(onlyMemoryCache);
                    coverImage.setImageUrl(videoInfo.getCover());
                    // A zero duration hides the duration label instead of showing a formatted
                    // zero.
                    if(videoInfo.getDuration() != 0){
                        durationView.setText(videoInfo.getFormatDuration());
                        durationView.setVisibility(View.VISIBLE);
                    }else{
                        durationView.setVisibility(View.GONE);
                    }
                    itemView.setTag(status);
                    setVisible(true);
                }
            }

            /**
             * Reloads the cover only while this card is visible.
             */
            @Override
            public void recycle(Status status, boolean isChild) {
                super.recycle(status, isChild);
                if (isVisible()) {
                    coverImage.reload();
                }
            }
        }

        /**
         * Shows an article card with a 16:9 cover, a kind label, title, description and optional
         * date, and opens the article url on tap.
         */
        public static class ArticleHolder extends BaseHolder{
            public StatusImageView coverView;
            TextView titleView;
            TextView sourceView;
            TextView authorView;
            TextView dateView;
            View footerView;

            public ArticleHolder(View itemView) {
                super(itemView);
                RatioFrameLayout ratioFrameLayout = (RatioFrameLayout) findView(R.id.card_cover_frame);
                ratioFrameLayout.setAspectRatio(1.7777778f);
                coverView = (StatusImageView) findView(R.id.card_cover);
                titleView = (TextView) findView(R.id.card_title);
                authorView = (TextView) findView(R.id.card_subtitle);
                dateView = (TextView) findView(R.id.card_date);


                footerView = findView(R.id.card_footer);

                sourceView = (TextView) findView(R.id.card_source);
                // The source label always carries the article icon tinted with the loading
                // background color.
                sourceView.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableResources.getTintedDrawable(R.drawable.ic_status_article, ResourceUtil.getColor(R.color.loading_background)), null, null, null);
            }

            /**
             * Opens the url string stored as the tag by bind; any other tag is ignored.
             */
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if(tag instanceof String){
                    HttpDispatchActivity.start(view.getContext(), (String) tag);
                }
            }

            /**
             * Hidden when there is no url entity, no article summary, or images may not be loaded.
             */
            @Override
            public void bind(Status status, boolean isChild) {
                UrlEntity urlEntity = status.getStatusUrl();
                if(urlEntity == null || urlEntity.getArticle() == null || !(selected || AppSettings.isAutoLoadImage())){
                    itemView.setVisibility(View.GONE);
                }else{
                    Status.Summary summary = urlEntity.getArticle();
                    BackgroundHelper.getInstance().setBackgroundState(footerView, isChild);
                    coverView.setImageUrl(urlEntity.getDisplayUrl());
                    // Url type 9 selects the video article label; every other type gets the plain
                    // article label.
                    sourceView.setText(urlEntity.getType() == 9 ? R.string.status_video_article : R.string.status_article);
                    titleView.setText(summary.getTitle());
                    authorView.setText(summary.getDesc());
                    if (DataUtils.isEmpty(summary.getSubDesc())) {
                        dateView.setVisibility(View.GONE);
                    } else {
                        dateView.setText(summary.getSubDesc());
                        dateView.setVisibility(View.VISIBLE);
                    }
                    // The card's tag is the target url read by onClick.
                    itemView.setTag(urlEntity.getUrl());
                    itemView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Shows a single web image in a 16:9 frame and opens its url on tap.
         */
        public static class WebImageHolder extends BaseHolder{
            public StatusImageView imageView;

            public WebImageHolder(View v) {
                super(v);
                ((RatioFrameLayout) v).setAspectRatio(1.7777778f);
                imageView = (StatusImageView) findView(R.id.card_cover);
            }

            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if(tag instanceof String){
                    HttpDispatchActivity.start(view.getContext(), (String) tag);
                }
            }

            /**
             * Hidden when there is no url entity or images may not be loaded; otherwise loads the
             * display image and stores the target url as the tag.
             */
            @Override
            public void bind(Status status, boolean isChild) {
                UrlEntity urlEntity = status.getStatusUrl();
                if(urlEntity == null || !(selected || AppSettings.isAutoLoadImage())){
                    itemView.setVisibility(View.GONE);
                }else{
                    imageView.setOnlyMemoryCache(onlyMemoryCache);
                    imageView.setImageUrl(urlEntity.getDisplayUrl());
                    itemView.setTag(urlEntity.getUrl());
                    itemView.setVisibility(View.VISIBLE);
                }
            }

            /**
             * Reloads the image only while it is visible.
             */
            @Override
            public void recycle(Status status, boolean isChild) {
                super.recycle(status, isChild);
                if(imageView.getVisibility() == View.VISIBLE){
                    imageView.reload();
                }
            }
        }

        /**
         * Shows a link card with image, title and optional subtitle and info lines, and opens the
         * link on tap.
         */
        public static  class LinkHolder extends BaseHolder{
            public StatusImageView imageView;
            TextView titleView;
            TextView subtitleView;
            TextView infoView;
            View footerView;

            public LinkHolder(View itemView) {
                super(itemView);
                imageView = (StatusImageView) findView(R.id.card_cover);
                titleView = (TextView) findView(R.id.card_title);
                subtitleView = (TextView) findView(R.id.card_subtitle);
                infoView = (TextView) findView(R.id.card_info);
                footerView = findView(R.id.card_footer);
                // Link images appear without a fade-in.
                imageView.setFadeInImage(false);
            }

            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if(tag instanceof String){
                    ActivityLauncher2.openUri(view.getContext(), Uri.parse((String) tag));
                }
            }

            /**
             * The card is shown whenever a url entity exists; only the image depends on the image
             * loading rule.
             */
            @Override
            public void bind(Status status, boolean isChild) {
                BackgroundHelper.getInstance().setBackgroundState(footerView, isChild);
                UrlEntity urlEntity = status.getStatusUrl();
                if(urlEntity != null){
                    // When images may not be loaded, the image url is cleared so no image from an
                    // earlier bind stays visible.
                    if (selected || AppSettings.isAutoLoadImage()) {
                        imageView.setOnlyMemoryCache(onlyMemoryCache);
                        imageView.setImageUrl(urlEntity.getDisplayUrl());
                    }else{
                        imageView.setImageUrl(null);
                    }
                    // The tag is the link url, parsed into a Uri by onClick.
                    itemView.setTag(urlEntity.getUrl());
                    if(urlEntity.getTopic() != null){
                        Status.Card card = urlEntity.getTopic();
                        titleView.setText(card.getTitle());
                        if (DataUtils.isEmpty(card.getDesc())) {
                            subtitleView.setVisibility(View.GONE);
                        } else {
                            subtitleView.setText(card.getDesc());
                            subtitleView.setVisibility(View.VISIBLE);
                        }
                        if (DataUtils.isEmpty(card.getTips())) {
                            infoView.setVisibility(View.GONE);
                        } else {
                            infoView.setText(card.getTips());
                            infoView.setVisibility(View.VISIBLE);
                        }
                        // The title gets two lines when either secondary line is hidden and one
                        // line when both are shown; for example, a card with a description but no
                        // tips gets a two-line title.
                        if(subtitleView.getVisibility() == View.GONE || infoView.getVisibility() == View.GONE){
                            titleView.setMaxLines(2);
                        }else{
                            titleView.setMaxLines(1);
                        }
                    }else{
                        titleView.setText(urlEntity.getDisplayName());
                        titleView.setMaxLines(2);
                        subtitleView.setVisibility(View.GONE);
                        infoView.setVisibility(View.GONE);
                    }
                    itemView.setVisibility(View.VISIBLE);
                }else{
                    itemView.setVisibility(View.GONE);
                }
            }

            /**
             * Reloads the image on every recycle, whether the card is visible or not.
             */
            @Override
            public void recycle(Status status, boolean isChild) {
                super.recycle(status, isChild);
                imageView.reload();
            }
        }
    }

    /**
     * Shows the place name of a status and tags its view with isChild for the location click.
     */
    public static class LocationHolder{

        public View itemView;
        public TextView nameView;

        public LocationHolder(View v) {
            itemView = v;
            nameView = (TextView) v.findViewById(R.id.location_name);
        }

        /**
         * Without a place the row is hidden, so the location click path never runs for that
         * status.
         */
        public void bind(Status status, boolean isChild){
            if (status.getPlace() != null) {
                nameView.setText(status.getPlace().getAddress());
                BackgroundHelper.getInstance().setBackgroundState(itemView, isChild);
                itemView.setTag(isChild);
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the footer action buttons and their count labels for one status row.
     */
    public static class FooterHolder{
        public View itemView;

        View marginView;
        View repostButton;
        TextView repostCountView;
        ImageView repostIcon; //转发状态的更新

        View replyButton;
        ImageView replyIcon;
        View commentButton;
        TextView commentCountView;
        ImageView commentIcon;

        View likeButton;
        ImageView likeStateIcon; //赞的状态动画更新
        ImageView moreIcon;
        TextView likeCountView;

        View moreButton;

        public FooterHolder(View v) {
            itemView = v;
            marginView = v.findViewById(R.id.status_margin);
            // Field names do not follow the view ids: repostButton is the view with id
            // status_favorite and replyButton the one with id status_repost, and onItemClick
            // dispatches on those ids.
            repostButton = v.findViewById(R.id.status_favorite);
            replyButton = v.findViewById(R.id.status_repost);
            commentButton = v.findViewById(R.id.status_comment);
            likeButton = v.findViewById(R.id.status_like);
            moreButton = v.findViewById(R.id.status_more);

            BackgroundHelper.getInstance().setDefaultBackground(repostButton);
            BackgroundHelper.getInstance().setDefaultBackground(replyButton);
            BackgroundHelper.getInstance().setDefaultBackground(commentButton);
            BackgroundHelper.getInstance().setDefaultBackground(likeButton);
            BackgroundHelper.getInstance().setDefaultBackground(moreButton);

            repostCountView = (TextView) v.findViewById(R.id.status_repost_count);
            commentCountView = (TextView) v.findViewById(R.id.status_comment_count);
            likeCountView = (TextView) v.findViewById(R.id.status_like_count);
            repostIcon = (ImageView) v.findViewById(R.id.status_favorite_icon);
            replyIcon = (ImageView) v.findViewById(R.id.status_repost_icon);
            commentIcon = (ImageView) v.findViewById(R.id.status_comment_icon);
            likeStateIcon = (ImageView) v.findViewById(R.id.status_like_icon);
            moreIcon = (ImageView) v.findViewById(R.id.status_more_icon);

            // The repost, comment and more icons are tinted once with the theme icon color; the
            // like and second-state icons are set per status in bind.
            int theme = ThemeManager.getInstance().getIconColor();
            replyIcon.setImageDrawable(DrawableResources.getTintedDrawable(R.drawable.ic_status_repost, theme));
            commentIcon.setImageDrawable(DrawableResources.getTintedDrawable(R.drawable.ic_status_comment, theme));
            moreIcon.setImageDrawable(DrawableResources.getTintedDrawable(R.drawable.ic_status_more, theme));
        }

        /**
         * Updates margin visibility from the static avatar flag, then either hides the whole bar
         * or fills in like state, the optional favorite button and the three count labels.
         */
        public void bind(Context context, Status status, boolean showComment, boolean showLike) {
            marginView.setVisibility(showAvatar ? View.VISIBLE : View.GONE);

            // With showComment false nothing else is bound, so icons and counts keep earlier
            // values until the bar is shown again.
            if(!showComment){
                itemView.setVisibility(View.GONE);
            }else{
                itemView.setVisibility(View.VISIBLE);

                likeStateIcon.setImageDrawable(ButtonResources.getFirstIcon(status.isLiked()));
                likeButton.setContentDescription(ButtonResources.getFirstText(status.isLiked()));
                // INVISIBLE rather than GONE keeps the button's space, so the other buttons keep
                // their positions.
                if(showLike){
                    repostButton.setVisibility(View.VISIBLE);
                    repostIcon.setImageDrawable(ButtonResources.getSecondIcon(status.isFavorited()));
                    repostButton.setContentDescription(ButtonResources.getSecondText(status.isFavorited()));
                }else{
                    repostButton.setVisibility(View.INVISIBLE);
                }

                // Empty counts clear the label instead of leaving an earlier row's value.
                if (DataUtils.isEmpty(status.getRepostsText())) {
                    repostCountView.setText(null);
                } else {
                    repostCountView.setText(status.getRepostsText());
                }

                if (DataUtils.isEmpty(status.getCommentsText())) {
                    commentCountView.setText(null);
                } else {
                    commentCountView.setText(status.getCommentsText());
                }

                if (DataUtils.isEmpty(status.getAttitudesText())) {
                    likeCountView.setText(null);
                } else {
                    likeCountView.setText(status.getAttitudesText());
                }
            }
        }
    }

    /**
     * Shows the optional title line above a status, with an optional icon.
     */
    public static class ForwardHolder implements ItemBinder{

        public View itemView;
        public  TextView titleView;
        public  SuperImageView coverView;

        public ForwardHolder(View itemView) {
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.status_title_text);
            coverView = (SuperImageView) itemView.findViewById(R.id.status_title_icon);
        }

        /**
         * The title bar appears only when the status has a title with a non-empty description.
         */
        public void bindHeader(Context context, Status status){
            Status.TitleInfo titleInfo = status.getTitle();
            if(titleInfo != null && !DataUtils.isEmpty(titleInfo.getDesc())){
                titleView.setText(titleInfo.getDesc());
                // Icon id -1 means no icon; any other id is shown through the default image
                // resource with a null url, so only the local resource displays.
                if(titleInfo.getIconResId() == -1){
                    coverView.setVisibility(View.GONE);
                }else{
                    coverView.setVisibility(View.VISIBLE);
                    coverView.setDefaultImageResId(titleInfo.getIconResId());
                    coverView.setImageUrl(null);
                }
                itemView.setVisibility(View.VISIBLE);
            }else{
                itemView.setVisibility(View.GONE);
            }
        }

        /**
         * Intentionally a no-op; title bars need no idle reload.
         */
        @Override
        public void bind(Status status, int position) {

        }
    }

    /**
     * Base for media sub-holders, with no-op bind, recycle and click that subclasses override.
     */
    public static class BaseHolder implements View.OnClickListener{
        public View itemView;
        /**
         * Set outside this file; when true it allows images to load even with auto-loading turned
         * off.
         */
        public boolean selected;

        public BaseHolder(View itemView){
            this.itemView = itemView;
            // Tagging the root view with its holder under status_media is how
            // MultiTypeHolder.onClick finds the holder for a clicked card.
            this.itemView.setTag(R.id.status_media, this);
        }

        public View findView(int id){
            return itemView.findViewById(id);
        }

        public void setVisible(boolean visible){
            itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public boolean isVisible(){
            return itemView.getVisibility() == View.VISIBLE;
        }

        /**
         * Default bind does nothing, so an unbound holder keeps whatever its views last showed.
         */
        public void bind(Status status, boolean isChild) {

        }

        public void recycle(Status status, boolean isChild) {

        }

        @Override
        public void onClick(View view) {

        }
    }

}
