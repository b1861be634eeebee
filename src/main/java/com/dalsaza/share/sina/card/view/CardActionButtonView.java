/*
 * A clickable card action button that inflates an icon-and-label layout into itself, tints both
 * with the app theme color, and registers itself with the theme manager. bind stores the action
 * data and shows its icon and text, but hides the whole button for actions of type "follow". A
 * click passes the last bound data to the listener given through setButtonActionListener.
 * setImageBuilder must be called before bind, because bind loads the icon through the image view's
 * request, and that request only exists once a builder is set.
 */
package com.dalsaza.share.sina.card.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.ShareImageView;

import unnamed.AppSettings;
import unnamed.CardActionItem;
import unnamed.CardActions;
import unnamed.ChatLauncher;
import unnamed.EditTextUtils;
import unnamed.ImageBuilder;
import unnamed.R;
import unnamed.ThemeManager;

public class CardActionButtonView extends FrameLayout {
    private ShareImageView imageView;
    private TextView textView;
    private int iconSize;
    private CardActionItem.Data actionData;
    private CardActionItem actionItem;
    private CardActions.ActionListener actionListener;
    private ImageBuilder imageBuilder;

    public CardActionButtonView(Context context) {
        this(context, null);
    }

    public CardActionButtonView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public void init() {
        iconSize = EditTextUtils.getDimenPx(2131165497);
        View view = LayoutInflater.from(getContext()).inflate(2131492953, this, false);
        addView(view);
        int horizontalPadding = EditTextUtils.getDimenPx(2131165498);
        // Only the right padding grows, by the second dimension resource; the other three sides
        // keep the padding the inflated layout set.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight() + horizontalPadding, view.getPaddingBottom());
        imageView = (ShareImageView) findViewById(R.id.card_action_img);
        textView = (TextView) findViewById(R.id.card_action_text);
        imageView.setImageTintList(ColorStateList.valueOf(AppSettings.getInstance().getThemeColor()));
        textView.setTextColor(AppSettings.getInstance().getThemeColor());
        ThemeManager.getInstance().register(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the first bind passes null data to the listener.
                if (actionListener != null) {
                    actionListener.onAction(actionData);
                }
            }
        });
    }

    /**
     * Sets the icon's layout size to a fixed 30dp square, the label to 13dp text and the label's
     * top padding to 5dp.
     */
    public void applyCompactSize() {
        int iconSize = EditTextUtils.dp(30f);
        imageView.getLayoutParams().width = iconSize;
        imageView.getLayoutParams().height = iconSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        textView.setPadding(0, EditTextUtils.dp(5f), 0, 0);
    }

    public void setButtonActionListener(CardActions.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setImageBuilder(ImageBuilder imageBuilder) {
        this.imageBuilder = imageBuilder;
        imageView.setImageBuilder(imageBuilder);
    }

    public void bind(CardActionItem.Data data) {
        actionData = data;
        actionItem = data.getItem();

        // 不显示关注操作
        if ("follow".equals(actionItem.getType())) {
            // A null url still goes through the image request, so a hidden button loads nothing
            // instead of keeping the previous icon.
            imageView.setUrl(null);
            setVisibility(GONE);
        } else {
            // The icon url passes through ChatLauncher.resolveUrl before loading, and any padding
            // on the image view is removed.
            imageView.setUrl(ChatLauncher.resolveUrl(actionItem.getIconUrl()));
            imageView.setPadding(0, 0, 0, 0);
            setVisibility(VISIBLE);
        }
        // The text is set even when the button is hidden, so the label always matches the last
        // bound item.
        textView.setText(actionItem.getText());
    }
}
