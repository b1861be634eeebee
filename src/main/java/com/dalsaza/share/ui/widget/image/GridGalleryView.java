/*
 * Lays out a variable number of image cells in a GridLayout. The setters only store the count,
 * spacing, width, adapter and click listener. notifyDataSetChanged turns them into a column count
 * and cell size, adds children as needed, sizes and binds the first gridCount children and hides
 * the rest. Children are never removed, so a later, smaller count reuses them, and reloadImages
 * asks the adapter to refresh the visible cells without a new layout.
 */
package com.dalsaza.share.ui.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import unnamed.OnItemClickListener;

/**
 * A status's pictures in a grid inside the given width: one picture alone, two or four in two
 * columns, otherwise three columns of square cells. The image views come from the ImageAdapter
 * and are kept for reuse; a click on one reports its index.
 */
public class GridGalleryView extends GridLayout {

    public interface ImageAdapter {
        ImageView createImageView();

        void bindImageView(ImageView imageView, int position);

        void reloadImageView(ImageView imageView, int position);
    }

    private ImageAdapter imageAdapter;
    private OnItemClickListener onItemClickListener;
    private int itemSpacing;
    private int maxWidth;
    private int gridCount;

    public GridGalleryView(Context context) {
        super(context);
    }

    public GridGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setImageAdapter(ImageAdapter imageAdapter) {
        this.imageAdapter = imageAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setGridCount(int gridCount) {
        this.gridCount = gridCount;
    }

    public void notifyDataSetChanged() {
        // Column rule: 1 gives 1 column, 2 or 4 give 2 (a 2×2 square for four), and anything else,
        // including 0 or 3, gives 3.
        int columns = gridCount == 1 ? 1 : gridCount == 2 || gridCount == 4 ? 2 : 3;
        // Example: maxWidth 300, spacing 6 and three columns give (300 - 12) / 3 = 96 px cells.
        int cell = (maxWidth - itemSpacing * (columns - 1)) / columns;
        if (gridCount == 1) {
            // A lone picture ignores spacing and takes two thirds of the width: 300 gives 200 px.
            cell = maxWidth * 2 / 3;
        }
        setColumnCount(columns);
        // The adapter must be set before any call that needs new views.
        while (getChildCount() < gridCount) {
            final ImageView imageView = imageAdapter.createImageView();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set later still applies to
                    // existing views; indexOfChild equals the position because views are only ever
                    // appended.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, indexOfChild(v));
                    }
                }
            });
            addView(imageView);
        }
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (i < gridCount) {
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = cell;
                params.height = cell;
                // The last column gets no right margin, so a full row spans exactly maxWidth (3 ×
                // 96 + 2 × 6 = 300).
                params.rightMargin = i % columns == columns - 1 ? 0 : itemSpacing;
                params.bottomMargin = itemSpacing;
                imageView.setLayoutParams(params);
                imageView.setVisibility(VISIBLE);
                imageAdapter.bindImageView(imageView, i);
            } else {
                // The view is hidden, not removed, so a larger count can show it again.
                imageView.setVisibility(GONE);
            }
        }
    }

    public void reloadImages() {
        // Bounding the loop by both values means a reload before the first notifyDataSetChanged
        // does nothing.
        for (int i = 0; i < gridCount && i < getChildCount(); i++) {
            imageAdapter.reloadImageView((ImageView) getChildAt(i), i);
        }
    }
}
