/*
 * A text view for one block of rich text. applyStyle picks the size, padding, margins, typeface
 * and color for a paragraph, a heading, a quote or a list item. onDraw adds the matching
 * decoration: a small round bullet for li and a vertical bar for blockquote. When
 * setMaskEnable(true) is set, a mask drawable is also drawn over the whole view after the text.
 * Every text size passes through setTextSize, which shifts it by a user offset and clamps it at
 * 12.
 */
package com.dalsaza.share.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import unnamed.AppSettings;
import unnamed.BaseTextView;
import unnamed.EditTextUtils;
import unnamed.ProStatusStore;
import unnamed.ResourceUtils;
import unnamed.RichText;

public class RicherTextView extends BaseTextView {
    private boolean nightMode;
    // 是否在内容上绘制遮罩
    private boolean maskEnabled;
    /**
     * Public constants, computed once when the class is loaded, and shared with the quote bar
     * position.
     */
    public static final int horizontalPadding = EditTextUtils.dp(14f);
    public static final int topPadding = EditTextUtils.dp(22f);
    private RichText.Style textStyle;
    private ShapeDrawable bulletDrawable;
    private ShapeDrawable quoteBar;
    private int quoteWidth;
    private int quoteLeft;
    private int quoteTop;
    private Drawable maskDrawable;

    public RicherTextView(Context context) {
        super(context);
        initView();
    }

    public RicherTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RicherTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {

        nightMode = AppSettings.getInstance().isNightMode();
        textStyle = RichText.Style.PARAGRAPH;

        bulletDrawable = new ShapeDrawable(new OvalShape());
        bulletDrawable.getPaint().setColor(ResourceUtils.getColor(2131099737));
        // The bullet bounds are computed once here from the padding at construction time; later
        // padding changes from applyStyle do not move the bullet.
        initBulletBounds();

        quoteBar = new ShapeDrawable(new RectShape());
        quoteWidth = EditTextUtils.dp(4f);
        // The quote bar starts 3dp inside the left text padding and is 4dp wide.
        quoteLeft = horizontalPadding + EditTextUtils.dp(3f);
        quoteTop = 0;
        quoteBar.getPaint().setColor(ResourceUtils.getColor(2131099741));

        maskDrawable = ResourceUtils.getDrawable(2131231356);

        setTextSize(16f);
        setLineSpacing(0f, 1.3f);

        setMovementMethod(LinkMovementMethod.getInstance());
        setLinkTextColor(AppSettings.getInstance().getLinkColor());
    }

    /**
     * Builds a circle of diameter 4dp. Its left edge is at 20dp and its center is 18dp below the
     * top padding. With padding 0 and 1px per dp: top = 18 - 2 = 16, giving bounds 20,16,24,20.
     */
    private void initBulletBounds() {
        int top = getPaddingTop();
        int width = EditTextUtils.dp(2f);
        int left = EditTextUtils.dp(20f);
        int topMargin = EditTextUtils.dp(18f);

        top += topMargin;
        top -= width;

        bulletDrawable.setBounds(left, top,
                left + width * 2, top + width * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Decorations are drawn before super.onDraw so the text lands on top of them; the mask,
        // drawn afterwards, covers both.
        if (textStyle == RichText.Style.li) {
            bulletDrawable.draw(canvas);
        } else if (textStyle == RichText.Style.blockquote) {
            // The bar's bottom depends on the current height, so the bounds are recomputed on
            // every draw. The bar runs from the top of the view to 8dp above its bottom.
            quoteBar.setBounds(quoteLeft, quoteTop,
                    quoteLeft + quoteWidth, getHeight() - EditTextUtils.dp(8f));
            quoteBar.draw(canvas);
        }
        super.onDraw(canvas);

        if (maskEnabled) {
            maskDrawable.setBounds(0, 0, getWidth(), getHeight());
            maskDrawable.draw(canvas);
        }
    }

    @Override
    public void setTextSize(float size) {
        // Sizes are relative to a base of 16. With an offset of 2, 16 becomes 18 and 14 becomes
        // 16. With an offset of -6, 14 would become 8 and is raised to 12.
        size = size - 16f + ProStatusStore.getTextSizeOffset(false);
        if (size < 12f) {
            size = 12f;
        }
        super.setTextSize(size);
    }

    public void applyStyle(RichText.Style style) {
        // Size, margins and typeface are reset first so nothing carries over from a previous
        // style. The view must have RecyclerView layout params, or the cast below fails.
        setTextSize(16f);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        final AppSettings settings = AppSettings.getInstance();
        switch (style) {
            case PARAGRAPH:
                setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
                setTextColor(settings.getTextColor());
                break;
            case h1:
                // h1 is larger with 6dp extra top padding but not bold; h2 keeps size 16 and is
                // only bold.
                setTextSize(18f);
                setPadding(horizontalPadding,
                        topPadding + EditTextUtils.dp(6f), horizontalPadding, 0);
                setTextColor(settings.getTextColor());
                break;
            case h2:
                setTextSize(16f);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
                setTextColor(settings.getTextColor());
                break;
            case blockquote:
                setTextSize(14f);
                // The gap above a quote is a margin rather than padding, so the bar, drawn from y
                // 0, covers only the padded block. The 40dp left padding clears the bar.
                params.setMargins(0, topPadding + EditTextUtils.dp(8f), 0, 0);
                setPadding(EditTextUtils.dp(40f), EditTextUtils.dp(6f),horizontalPadding*2,EditTextUtils.dp(12f));

                setTextColor(settings.getQuoteColor());
                break;
            case li:
                setPadding(EditTextUtils.dp(33f), EditTextUtils.dp(5f), horizontalPadding, 0);
                setTextColor(settings.getTextColor());
                break;
            default:
                setTextColor(settings.getTextColor());
                break;
        }
        // Stored last; onDraw reads it to choose which decoration to draw.
        textStyle = style;
    }

    /**
     * Takes effect on the next draw.
     */
    public void setMaskEnable(boolean enabled) {
        maskEnabled = enabled;
    }
}
