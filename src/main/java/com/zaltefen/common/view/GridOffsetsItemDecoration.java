/*
 * Spaces the cells of a RecyclerView grid run by GridLayoutManager or StaggeredGridLayoutManager.
 * For each child, getItemOffsets gets a horizontal and vertical offset, from the fixed spacing
 * fields or from a provider for the item's view type, then classifies the item as lying on the
 * top, bottom, left or right edge of the grid. The includeEdges and trimEdges flags, both set true
 * in the constructor, choose which sides of the item rect receive the offset.
 */
package com.zaltefen.common.view;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * RecyclerView的内边距布局
 */
public class GridOffsetsItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Kept only in source; it has no members and puts no check on the value passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Orientation {
    }

    private int orientation;
    /**
     * Offset sources keyed by adapter view type; while it is empty the fixed spacing fields apply
     * to every item.
     */
    private final SparseArray<OffsetProvider> offsetProviders = new SparseArray<>();

    // RecyclerViews position
    // top    0 1 2
    //        3 4 5
    // bottom 6 7 8
    private boolean trimEdges;
    private boolean includeEdges;

    private int verticalSpacing;
    private int horizontalSpacing;

    public interface OffsetProvider {

        int getHorizontalOffset(RecyclerView parent, int position);

        int getVerticalOffset(RecyclerView parent, int position);
    }

    public GridOffsetsItemDecoration(@Orientation int orientation) {
        setOrientation(orientation);
        trimEdges = true;
        includeEdges = true;
    }

    public void setOrientation(@Orientation int orientation) {
        this.orientation = orientation;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Example with both flags true, vertical orientation, 3 spans, 8 items and 10 px spacing: item
     * 0 gets 10 px on all four sides, item 4 only right and bottom, and items 6 and 7 form the
     * bottom row because 8 % 3 = 2 leaves two items there.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);

        int horizontalOffset = getHorizontalOffset(parent, view);
        int verticalOffset = getVerticalOffset(parent, view);
        boolean isTopEdge = isTopEdge(itemPosition, spanCount, childCount);
        boolean isBottomEdge = isBottomEdge(itemPosition, spanCount, childCount);
        boolean isLeftEdge = isLeftEdge(itemPosition, spanCount, childCount);
        boolean isRightEdge = isRightEdge(itemPosition, spanCount, childCount);
        // Base case when includeEdges is off: only right and bottom carry spacing, dropped on the
        // bottom edge of a horizontal grid and on the right edge of a vertical grid.
        outRect.set(0, 0, horizontalOffset, verticalOffset);
        outRect.bottom = orientation == RecyclerView.VERTICAL || !isBottomEdge ? verticalOffset : 0;
        outRect.right = orientation == RecyclerView.HORIZONTAL || !isRightEdge ? horizontalOffset : 0;

        // Replaces the base: the first row or column also gets a top or left offset, and every
        // item keeps full right and bottom offsets.
        if (includeEdges) {
            outRect.top = isTopEdge ? verticalOffset : 0;
            outRect.left = isLeftEdge ? horizontalOffset : 0;
            outRect.right = horizontalOffset;
            outRect.bottom = verticalOffset;
        }

        // With trimEdges off, the last row of a vertical grid or the last column of a horizontal
        // grid loses its trailing offset.
        if (!trimEdges) {
            if (orientation == RecyclerView.VERTICAL && isBottomEdge) {
                outRect.bottom = 0;
            } else if (orientation == RecyclerView.HORIZONTAL && isRightEdge) {
                outRect.right = 0;
            }
        }
    }

    /**
     * Returns horizontalSpacing when no providers exist; otherwise asks the provider for the
     * item's view type and falls back to 0 when that type has none.
     */
    private int getHorizontalOffset(RecyclerView parent, View child) {
        if (offsetProviders.size() == 0) {
            return horizontalSpacing;
        }
        int itemPosition = parent.getChildAdapterPosition(child);
        int itemType = parent.getAdapter().getItemViewType(itemPosition);

        OffsetProvider provider = offsetProviders.get(itemType);
        return provider != null ? provider.getHorizontalOffset(parent, itemPosition) : 0;
    }

    private int getVerticalOffset(RecyclerView parent, View child) {
        if (offsetProviders.size() == 0) {
            return verticalSpacing;
        }
        int itemPosition = parent.getChildAdapterPosition(child);

        int itemType = parent.getAdapter().getItemViewType(itemPosition);
        OffsetProvider provider = offsetProviders.get(itemType);

        return provider != null ? provider.getVerticalOffset(parent, itemPosition) : 0;
    }

    private boolean isLeftEdge(int itemPosition, int spanCount, int childCount) {
        // In horizontal grids items fill each column top to bottom, so the first column holds the
        // positions below spanCount.
        return orientation == RecyclerView.VERTICAL ? (itemPosition % spanCount == 0) : (itemPosition < spanCount);
    }

    private boolean isRightEdge(int itemPosition, int spanCount, int childCount) {
        // In a horizontal grid the last column holds the final childCount % spanCount items, or a
        // full spanCount when the count divides evenly: 9 items over 3 spans makes positions 6 to
        // 8 the right edge.
        return orientation == RecyclerView.VERTICAL ? ((itemPosition + 1) % spanCount == 0) : (itemPosition >= childCount - (childCount % spanCount != 0 ? childCount % spanCount : spanCount));
    }

    private boolean isTopEdge(int itemPosition, int spanCount, int childCount) {
        // Horizontal grids fill columns top to bottom, so the top row is every position that is a
        // multiple of spanCount.
        return orientation == RecyclerView.VERTICAL ? (itemPosition < spanCount) : (itemPosition % spanCount == 0);
    }

    private boolean isBottomEdge(int itemPosition, int spanCount, int childCount) {
        return orientation == RecyclerView.VERTICAL ? (itemPosition >= childCount - (childCount % spanCount != 0 ? childCount % spanCount : spanCount)) : ((itemPosition + 1) % spanCount == 0);
    }

    /**
     * Throws UnsupportedOperationException for any other layout manager, so getItemOffsets fails
     * with, for example, a LinearLayoutManager.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            throw new UnsupportedOperationException("the GridOffsetsItemDecoration can only be used in the RecyclerView which use a GridLayoutManager or StaggeredGridLayoutManager");
        }
    }

}
