/*
 * Shows a share sheet: a grid of share targets from a ShareHistory given an ACTION_SEND intent of
 * image or plain-text type. A footer holds Cancel and, when the content is shareable, a
 * copy-to-clipboard button. The content and an optional bitmap arrive as newInstance arguments and
 * are wrapped into a ShareParams in onCreate. A tap on a target takes that entry's intent and, for
 * packages checked by WxShareHandler and QqShareHandler, sets a share type. It then hands
 * everything to ShareHelper.launch and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public class ShareDialogFragment extends BaseDialogFragment implements OnItemClickListener{

    /**
     * 分享目标列表的适配器
     */
    private ShareTargetAdapter shareAdapter;
    /**
     * 需要分享的数据
     */
    private ShareParams shareData;
    /**
     * 是否属于图片分享
     */
    private boolean isImageShare;
    /**
     * The object goes under "obj" and the bitmap under "bitmap"; onCreate reads them back by these
     * same keys.
     */
    public static ShareDialogFragment newInstance(Serializable shareObj, Bitmap bitmap){
        ShareDialogFragment fragment = new ShareDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("obj", shareObj);
        args.putParcelable("bitmap", bitmap);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareData = new ShareParams();
        Bundle args = getArguments();
        if(args != null) {
            Serializable shareObj = args.getSerializable("obj");
            shareData.setBitmap((Bitmap) args.getParcelable("bitmap"));
            shareData.setData(shareObj);
            isImageShare = shareObj instanceof String;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildContentView(inflater, container);
    }

    private View buildContentView(LayoutInflater inflater, ViewGroup container) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int singleItemWidth = ResourceUtil.getDimensionPixelSize(R.dimen.share_item_width);

        int spanCount;
        // Four columns are used only when the screen fits four items of share_item_width. With
        // 90px items, a 360px screen gets 4 and a 340px screen gets 3.
        if (DeviceUtils.getScreenWidth() >= (4 * singleItemWidth)) {
            spanCount = 4;
        } else {
            spanCount = 3;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This MIME type is carried by the intent the adapter passes to ShareHistory.setIntent.
        intent.setType(isImageShare ? "image/*" : "text/plain");
        shareAdapter = new ShareTargetAdapter(getContext(), intent);
        recyclerView.setAdapter(shareAdapter);

        FrameLayout footerParent = new FrameLayout(getContext());
        footerParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int textLpPadding = ResourceUtil.getDimensionPixelSize(R.dimen.mr_share_chooser_text_layout_padding);
        TextView cancel = new TextView(getContext());
        cancel.setPadding(textLpPadding, textLpPadding, textLpPadding, textLpPadding);
        cancel.setText(R.string.cancel);
        cancel.setTextColor(ThemeManager.getInstance().getTextColor());
        cancel.setTextSize(ResourceUtil.getDimension(R.dimen.font_size_medium));
        FrameLayout.LayoutParams cancelLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelLp.gravity = Gravity.START;
        footerParent.addView(cancel, cancelLp);

        // The copy button exists only when ShareHelper.isShareable accepts the data. Its click
        // records the share as type 4, copies the share text and closes the dialog.
        if (ShareHelper.isShareable(shareData)){
            TextView copyTv = new TextView(getContext());
            copyTv.setPadding(textLpPadding, textLpPadding, textLpPadding, textLpPadding);
            copyTv.setText(R.string.copy_to_clip_board);
            copyTv.setTextColor(ThemeManager.getInstance().getSecondaryTextColor());
            copyTv.setTextSize(ResourceUtil.getDimension(R.dimen.font_size_medium));
            BackgroundHelper.getInstance().setDefaultBackground(copyTv);
            FrameLayout.LayoutParams copyLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            copyLp.gravity = Gravity.END;
            footerParent.addView(copyTv, copyLp);

            copyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareData.setShareType(4);
                    ShareHelper.recordShare(shareData);
                    ClipboardUtils.copyAndShowTip(shareData.getShareText());
                    dismiss();
                }
            });
        }

        shareAdapter.setFooterEnabled(true);
        shareAdapter.setFooter(footerParent);
        // Target taps are routed to onItemClick below.
        shareAdapter.setOnItemClickListener(this);

        return recyclerView;
    }

    @Override
    public void onItemClick(View view, int position) {
        String packageName = null;
        String className = null;
        // The intent for this position comes from the adapter's ShareHistory; its component, when
        // set, names the chosen package and class.
        Intent intent = shareAdapter.shareHistory.getIntent(position);
        if (intent.getComponent() != null){
            packageName = intent.getComponent().getPackageName();
            className = intent.getComponent().getClassName();
            AppLog.logDebug("click packageName : %s", packageName);
        }

        // Share types change only for non-image shares with a known package. Other cases keep
        // whatever type shareData already holds.
        if (!isImageShare && !DataUtils.isEmpty(packageName)){
            switch (packageName){
                // Within this package the class name picks type 11, 12 or 13, and an unmatched
                // class leaves the type as it was.
                case "com.tencent.mm":
                    if(WxShareHandler.isShareImgUi(className)){
                        shareData.setShareType(11);
                    }else if(WxShareHandler.isShareTimelineUi(className)){
                        shareData.setShareType(12);
                    }else if(WxShareHandler.isAddFavoriteUi(className)){
                        shareData.setShareType(13);
                    }
                    break;
                case "com.tencent.mobileqq":
                    if(QqShareHandler.isJumpActivity(className) || QqShareHandler.isQfavJumpActivity(className)){
                        shareData.setShareType(3);
                    }
                    break;
            }
        }

        // launch receives the chosen entry's intent together with the possibly retagged shareData.
        ShareHelper.launch(getActivity(), shareData, intent);
        dismiss();
    }

    /**
     * Exposes ShareHistory entries as ResolveInfo rows. The history is opened from
     * share_history.xml and given the send intent at construction.
     */
    public class ShareTargetAdapter extends SelectableAdapter {
        private final ShareHistory shareHistory;
        private android.content.pm.PackageManager packageManager;

        public ShareTargetAdapter(Context context, Intent filterIntent) {
            super(context);
            packageManager = context.getPackageManager();
            shareHistory = ShareHistory.open(context, "share_history.xml");
            shareHistory.setIntent(filterIntent);
        }

        @Override
        public int getBasicItemCount() {
            return shareHistory.size();
        }

        @Override
        public BaseHolder createHolder(ViewGroup parent, int viewType) {
            return new ShareTargetViewHolder(inflateView(R.layout.mr_list_item_deviceroute,parent));
        }

        public class ShareTargetViewHolder  extends BaseHolder<ResolveInfo>{
            ImageView iconView;
            TextView labelView;

            public ShareTargetViewHolder(View itemView) {
                super(itemView);

                iconView = (ImageView) findView(R.id.item_icon);
                labelView = (TextView) findView(R.id.item_title);

                labelView.setTextColor(ThemeManager.getInstance().getSecondaryTextColor());

                itemView.setBackground(BackgroundHelper.getInstance().createThemeRipple());
            }

            @Override
            public void bind(Context context, ResolveInfo info, int position) {
                // Icon and label are loaded through the adapter's PackageManager on every bind.
                iconView.setImageDrawable(info.loadIcon(packageManager));
                labelView.setText(info.loadLabel(packageManager));
            }
        }

        public ResolveInfo getResolveInfo(int index) {
            return shareHistory.get(index);
        }

        /**
         * Delegates to getResolveInfo, so both return the ShareHistory entry at that index.
         */
        @Override
        public Object getItem(int position) {
            return getResolveInfo(position);
        }
    }
}
